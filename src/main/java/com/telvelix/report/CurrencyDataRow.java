package com.telvelix.report;

/**
 * One currency's line of a multi-currency receipt: the ticket's total and due amount in it.
 */
public class CurrencyDataRow {
	/**
	 * Values are fixed at construction.
	 */
	private final String currencyCode;
	private final double totalAmount;
	private final double dueAmount;

	public CurrencyDataRow(String currencyCode, double totalAmount, double dueAmount) {
		this.currencyCode = currencyCode;
		this.totalAmount = totalAmount;
		this.dueAmount = dueAmount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public double getDueAmount() {
		return dueAmount;
	}
}
