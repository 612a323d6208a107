package com.telvelix.report;

/**
 * One row of the grand total collection report: the net amount collected by one particular (a user, or online payments) at an outlet, in cash and in other payment types.
 */
public class GrandTotalCollectionReportData {
	private String particularId;
	private String particularName;
	private String outletId;
	private Double cashAmount;
	private Double othersAmount;
	private Double totalAmount;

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

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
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

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}
}
