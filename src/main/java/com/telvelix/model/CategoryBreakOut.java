package com.telvelix.model;

/**
 * Sales of one menu category on a drawer or sales report: the amount, and the discounts,
 * returns and included tax taken from it.
 */
public class CategoryBreakOut {
	private String categoryId;
	private String categoryName;
	private double breakOutAmt;
	private double discountAmount;
	private double returnAmount;
	private double taxIncludedAmount;
	/**
	 * Gross sales and the deductions start at 0, so calculating before they are set gives 0.
	 */
	private double grossSales;

	public CategoryBreakOut() {
	}

	/**
	 * Sets the amount directly. Calling calculateBreakoutAmount overwrites it from gross sales and
	 * deductions.
	 */
	public CategoryBreakOut(String categoryId, String categoryName, double breakOutAmt) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.breakOutAmt = breakOutAmt;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public double getBreakOutAmt() {
		return breakOutAmt;
	}

	public void setBreakOutAmt(double breakOutAmt) {
		this.breakOutAmt = breakOutAmt;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public double getReturnAmount() {
		return returnAmount;
	}

	public void setReturnAmount(double returnAmount) {
		this.returnAmount = returnAmount;
	}

	public double getTaxIncludedAmount() {
		return taxIncludedAmount;
	}

	public void setTaxIncludedAmount(double taxIncludedAmount) {
		this.taxIncludedAmount = taxIncludedAmount;
	}

	public double getGrossSales() {
		return grossSales;
	}

	public void setGrossSales(double grossSales) {
		this.grossSales = grossSales;
	}

	/**
	 * The category's net amount: gross sales less the tax included in them, the discounts and the
	 * returns (with their included tax).
	 */
	public void calculateBreakoutAmount() {
		// Discounts and returns may be stored with either sign, and abs makes both subtract.
		// Example: gross 100, included tax 5, discount -10, return 3 gives 100 - 5 - 10 - 3 = 82.
		breakOutAmt = grossSales - taxIncludedAmount - Math.abs(discountAmount) - Math.abs(returnAmount);
	}
}
