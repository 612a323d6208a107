package com.telvelix.model;

/**
 * One line of a drawer report's voids: the items voided for one reason, how many and their
 * amount.
 */
public class DrawerPullVoidEntry {
	private String reason;
	private double quantity;
	private double amount;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
