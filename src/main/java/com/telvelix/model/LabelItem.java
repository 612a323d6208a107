package com.telvelix.model;

/**
 * One row of the label printing list: the item a barcode label is printed for and how many of its
 * labels to print.
 */
public class LabelItem {
	private MenuItem menuItem;
	private int printQuantity;

	public MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public int getPrintQuantity() {
		return printQuantity;
	}

	public void setPrintQuantity(int printQuantity) {
		this.printQuantity = printQuantity;
	}

	public String getBarcode() {
		// With no menu item set, the barcode and name are null.
		return menuItem == null ? null : menuItem.getBarcode();
	}

	public String getName() {
		return menuItem == null ? null : menuItem.getDisplayName();
	}

	/** The item's price (the members' price on the label). */
	public Double getMemberPrice() {
		// A missing item or price prints 0.0 instead of leaving the label without a price.
		return menuItem == null || menuItem.getPrice() == null ? 0.0 : menuItem.getPrice();
	}

	public Double getRetailPrice() {
		return menuItem == null || menuItem.getRetailPrice() == null ? 0.0 : menuItem.getRetailPrice();
	}
}
