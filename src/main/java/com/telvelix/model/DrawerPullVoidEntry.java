/*
 * Plain mutable holder with no base class: the three-argument constructor fills every field at
 * once, while the empty one leaves reason null and quantity and amount zero until the setters run.
 */
package com.telvelix.model;

/**
 * One void reason and its amount on a drawer pull report.
 */
public class DrawerPullVoidEntry {
	private String reason;
	private int quantity;
	private double amount;

	public DrawerPullVoidEntry() {
	}

	public DrawerPullVoidEntry(String reason, int quantity, double amount) {
		this.reason = reason;
		this.quantity = quantity;
		this.amount = amount;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
