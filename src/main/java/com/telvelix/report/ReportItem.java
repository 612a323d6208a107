/*
 * Holds one sales report row as plain fields, filled through its setters. The profit, cost-percent
 * and profit-percent figures have getters but no setters; only calculate() writes them, from
 * netTotal and cost. Set both amounts first, then call calculate(). The derived figures do not
 * follow later changes to netTotal or cost on their own.
 */
package com.telvelix.report;

import java.util.Date;

/**
 * One row of a sales report: an item, a day or a month with its sales figures. Discount and return
 * amounts are kept negative, so the net total is their plain sum with the gross sale.
 */
public class ReportItem {
	private String id;
	private String name;
	private String groupName;
	private String unit;
	private String barcode;
	private String taxName;
	private Date date;
	private boolean comboChildItem;
	private double price;
	private double adjustedPrice;
	private double taxRate;
	private double quantity;
	private double grossSale;
	private double discount;
	private double returnAmount;
	private double netTotal;
	private double serviceCharge;
	private double taxTotal;
	private double total;
	private double cost;
	/**
	 * Cost as a percentage of netTotal; it stays 0 until calculate() runs.
	 */
	private double costPer;
	private double profit;
	/**
	 * Profit as a percentage of netTotal; it stays 0 until calculate() runs, like costPer and
	 * profit.
	 */
	private double profitPer;

	/**
	 * Works out the cost and profit figures from the amounts set: profit = net total - cost; cost
	 * and profit in percent of the net total (0 where there are no net sales).
	 */
	public void calculate() {
		// Example: netTotal 200 and cost 50 give profit 150. A cost above netTotal gives a
		// negative profit.
		profit = netTotal - cost;
		// Without the zero check, a row with no net sales would get Infinity or NaN. Example: cost
		// 50 of netTotal 200 gives 25.
		costPer = netTotal == 0 ? 0 : cost * 100 / netTotal;
		// In the same example, profit 150 of netTotal 200 gives 75, so costPer and profitPer add
		// up to 100 whenever netTotal is not 0.
		profitPer = netTotal == 0 ? 0 : profit * 100 / netTotal;
	}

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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getTaxName() {
		return taxName;
	}

	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isComboChildItem() {
		return comboChildItem;
	}

	public void setComboChildItem(boolean comboChildItem) {
		this.comboChildItem = comboChildItem;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getAdjustedPrice() {
		return adjustedPrice;
	}

	public void setAdjustedPrice(double adjustedPrice) {
		this.adjustedPrice = adjustedPrice;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(double taxRate) {
		this.taxRate = taxRate;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getGrossSale() {
		return grossSale;
	}

	public void setGrossSale(double grossSale) {
		this.grossSale = grossSale;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getReturnAmount() {
		return returnAmount;
	}

	public void setReturnAmount(double returnAmount) {
		this.returnAmount = returnAmount;
	}

	public double getNetTotal() {
		return netTotal;
	}

	/**
	 * Changing netTotal after calculate() leaves profit, costPer and profitPer stale until
	 * calculate() runs again.
	 */
	public void setNetTotal(double netTotal) {
		this.netTotal = netTotal;
	}

	public double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public double getTaxTotal() {
		return taxTotal;
	}

	public void setTaxTotal(double taxTotal) {
		this.taxTotal = taxTotal;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getCost() {
		return cost;
	}

	/**
	 * Changing cost after calculate() leaves the derived figures stale in the same way, so call
	 * calculate() again.
	 */
	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getCostPer() {
		return costPer;
	}

	public double getProfit() {
		return profit;
	}

	public double getProfitPer() {
		return profitPer;
	}
}
