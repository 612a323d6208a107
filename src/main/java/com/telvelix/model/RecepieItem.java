package com.telvelix.model;

/**
 * One ingredient of a recipe: the inventory item and how much of it one yield of the recipe uses.
 */
public class RecepieItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private Double quantity;
	private MenuItem inventoryItem;
	private Recepie recepie;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getQuantity() {
		return quantity == null ? Double.valueOf(0) : quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public MenuItem getInventoryItem() {
		return inventoryItem;
	}

	public void setInventoryItem(MenuItem inventoryItem) {
		this.inventoryItem = inventoryItem;
	}

	public Recepie getRecepie() {
		return recepie;
	}

	public void setRecepie(Recepie recepie) {
		this.recepie = recepie;
	}
}
