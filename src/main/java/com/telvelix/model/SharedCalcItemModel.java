package com.telvelix.model;

/**
 * A shared item's use in a period: its menu item, how many ticket items used it and their summed quantity.
 */
public class SharedCalcItemModel {
	/**
	 * All fields start null; nothing in this class fills them.
	 */
	private String menuItemId;
	/**
	 * Holds the count of ticket items; quantity holds their summed amount.
	 */
	private Long usedQuantity;
	private Double quantity;

	public String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public Long getUsedQuantity() {
		return usedQuantity;
	}

	public void setUsedQuantity(Long usedQuantity) {
		this.usedQuantity = usedQuantity;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}
}
