package com.telvelix.model;

/**
 * An equipment item used in a surgery, with its quantity. Kept in the surgery's JSON lists.
 */
public class SurgeryEquipmentItem {
	private String id;
	private String name;
	/**
	 * A Double, so an item read without a quantity holds null, not zero.
	 */
	private Double quantity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}
}
