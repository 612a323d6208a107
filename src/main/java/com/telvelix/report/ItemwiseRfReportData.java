package com.telvelix.report;

import com.telvelix.model.TicketItem;

/**
 * One row of the item-wise referrer fee (RF) report: an item with its price, discount, tax, net sales (price less
 * discount), RF, RF on net sales, non-RF amount and lab doctor fee; or a total row.
 */
public class ItemwiseRfReportData {
	private String orderId;
	private String itemName;
	private double itemPrice;
	private double itemDiscount;
	private double itemTax;
	private double net;
	private double rf;
	private double rfOnNetSales;
	private double nonRf;
	private double labDoctorFee;

	/**
	 * Fills the row from the item. An item the RF does not apply to counts whole as non-RF.
	 */
	public void populateTicketItemData(TicketItem ticketItem) {
		itemName = ticketItem.getName();
		// Null amounts count as 0, so a row with missing values still sums.
		itemPrice = value(ticketItem.getSubtotalAmount());
		itemDiscount = value(ticketItem.getDiscountAmount());
		itemTax = value(ticketItem.getTaxAmount());
		labDoctorFee = value(ticketItem.getLabDoctorFee());
		// For example, price 100 and discount 10 give net 90.
		net = itemPrice - itemDiscount;
		// Each row counts on one side only. Applicable items fill rf and rfOnNetSales and leave
		// nonRf at 0. The others put their whole net into nonRf and leave both RF fields at 0.
		if (ticketItem.isRFCalculationApplicable()) {
			rf = value(ticketItem.getReferrerFeeOnReport());
			rfOnNetSales = value(ticketItem.getReferrerFeeOnNetSales());
		}
		else {
			nonRf = net;
		}
	}

	/**
	 * Turns null into 0 so the double fields and the report sums never unbox a null.
	 */
	private static double value(Double value) {
		return value == null ? 0 : value;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public double getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(double itemPrice) {
		this.itemPrice = itemPrice;
	}

	public double getItemDiscount() {
		return itemDiscount;
	}

	public void setItemDiscount(double itemDiscount) {
		this.itemDiscount = itemDiscount;
	}

	public double getItemTax() {
		return itemTax;
	}

	public void setItemTax(double itemTax) {
		this.itemTax = itemTax;
	}

	public double getNet() {
		return net;
	}

	public void setNet(double net) {
		this.net = net;
	}

	public double getRf() {
		return rf;
	}

	public void setRf(double rf) {
		this.rf = rf;
	}

	public double getRfOnNetSales() {
		return rfOnNetSales;
	}

	public void setRfOnNetSales(double rfOnNetSales) {
		this.rfOnNetSales = rfOnNetSales;
	}

	public double getNonRf() {
		return nonRf;
	}

	public void setNonRf(double nonRf) {
		this.nonRf = nonRf;
	}

	public double getLabDoctorFee() {
		return labDoctorFee;
	}

	public void setLabDoctorFee(double labDoctorFee) {
		this.labDoctorFee = labDoctorFee;
	}
}
