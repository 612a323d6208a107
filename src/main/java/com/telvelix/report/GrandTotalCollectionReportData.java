/*
 * Holds one row of grouped collection and sales sums as a plain bean: the query's columns are
 * copied into it by their property names and the reports read them back through the getters, with
 * no calculation in between.
 */
package com.telvelix.report;

/**
 * One row of the grand total collection and sales reports: a particular (item, user, service) and its sums.
 * Filled by name from report queries (the quantity under the query alias "qunatity").
 */
public class GrandTotalCollectionReportData {
	/**
	 * No field has a default, so any column a query leaves out reads as null, amounts included;
	 * code that adds these Doubles must check for null first.
	 */
	private String serviceType;
	private String reportGroupId;
	private String particularId;
	private String particularName;
	private String categoryId;
	private String categoryName;
	/**
	 * The field and its accessors keep the spelling qunatity to match the query alias; renaming
	 * them would stop the quantity from being filled by name.
	 */
	private Double qunatity;
	/**
	 * Subtotal, discount, doctor charge, tax and total are each stored as given; the total is not
	 * recomputed from the others.
	 */
	private Double subTotalAmount;
	private Double discountAmount;
	private Double doctorCharge;
	private Double taxAmount;
	private Double totalAmount;
	private Double cashAmount;
	private Double othersAmount;
	/**
	 * The outlet id is only carried with the sums; nothing here groups or filters by it.
	 */
	private String outletId;

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public String getReportGroupId() {
		return reportGroupId;
	}

	public void setReportGroupId(String reportGroupId) {
		this.reportGroupId = reportGroupId;
	}

	public String getParticularId() {
		return particularId;
	}

	public void setParticularId(String particularId) {
		this.particularId = particularId;
	}

	public String getParticularName() {
		return particularName;
	}

	public void setParticularName(String particularName) {
		this.particularName = particularName;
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

	public Double getQunatity() {
		return qunatity;
	}

	public void setQunatity(Double qunatity) {
		this.qunatity = qunatity;
	}

	public Double getSubTotalAmount() {
		return subTotalAmount;
	}

	public void setSubTotalAmount(Double subTotalAmount) {
		this.subTotalAmount = subTotalAmount;
	}

	public Double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(Double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public Double getDoctorCharge() {
		return doctorCharge;
	}

	public void setDoctorCharge(Double doctorCharge) {
		this.doctorCharge = doctorCharge;
	}

	public Double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Double getCashAmount() {
		return cashAmount;
	}

	public void setCashAmount(Double cashAmount) {
		this.cashAmount = cashAmount;
	}

	public Double getOthersAmount() {
		return othersAmount;
	}

	public void setOthersAmount(Double othersAmount) {
		this.othersAmount = othersAmount;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}
}
