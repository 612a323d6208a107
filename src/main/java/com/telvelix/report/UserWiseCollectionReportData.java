/*
 * Holds one row of the user-wise collection report as a mutable bean with a getter and setter per
 * field and no logic of its own. Every amount is a primitive double that reads 0.0 until set. No
 * field is derived from another here, so whoever fills the row keeps the amounts consistent.
 */
package com.telvelix.report;

import java.util.Date;

/**
 * One row of the user-wise collection report: what one user collected on one order, split into due collection (order of an earlier day) and advance.
 */
public class UserWiseCollectionReportData {
	/**
	 * Nothing in this class numbers the rows, so this stays 0 unless the filler sets it.
	 */
	private int serialNumber;
	private String userId;
	private String userName;
	private String orderId;
	/**
	 * A Date kept alongside the String orderDate below; neither is computed from the other here.
	 */
	private Date orderCreateDate;
	private String orderDate;
	private String patientName;
	private double subTotalAmount;
	private double vatAmount;
	private double discount;
	/**
	 * Stored as given, not computed from subTotalAmount, vatAmount and discount.
	 */
	private double totalAmount;
	private double dueColl;
	private double advancedAmount;
	/**
	 * Stored, not summed: the class never adds dueColl and advancedAmount, so this reads 0.0
	 * unless set directly.
	 */
	private double totalReceived;

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Date getOrderCreateDate() {
		return orderCreateDate;
	}

	public void setOrderCreateDate(Date orderCreateDate) {
		this.orderCreateDate = orderCreateDate;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public double getSubTotalAmount() {
		return subTotalAmount;
	}

	public void setSubTotalAmount(double subTotalAmount) {
		this.subTotalAmount = subTotalAmount;
	}

	public double getVatAmount() {
		return vatAmount;
	}

	public void setVatAmount(double vatAmount) {
		this.vatAmount = vatAmount;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getDueColl() {
		return dueColl;
	}

	public void setDueColl(double dueColl) {
		this.dueColl = dueColl;
	}

	public double getAdvancedAmount() {
		return advancedAmount;
	}

	public void setAdvancedAmount(double advancedAmount) {
		this.advancedAmount = advancedAmount;
	}

	public double getTotalReceived() {
		return totalReceived;
	}

	public void setTotalReceived(double totalReceived) {
		this.totalReceived = totalReceived;
	}
}
