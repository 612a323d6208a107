package com.telvelix.model;

/**
 * Sales of one category in a drawer report: returns, discounts and the amount with tax.
 */
public class CategoryBreakOut {
	private Double returnAmount;
	private Double discountAmount;
	private Double taxIncludedAmount;

	public Double getReturnAmount() {
		return returnAmount == null ? 0 : returnAmount;
	}

	public void setReturnAmount(Double returnAmount) {
		this.returnAmount = returnAmount;
	}

	public Double getDiscountAmount() {
		return discountAmount == null ? 0 : discountAmount;
	}

	public void setDiscountAmount(Double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public Double getTaxIncludedAmount() {
		return taxIncludedAmount == null ? 0 : taxIncludedAmount;
	}

	public void setTaxIncludedAmount(Double taxIncludedAmount) {
		this.taxIncludedAmount = taxIncludedAmount;
	}
}
