package com.telvelix.report.model;

import java.util.Date;

/**
 * One row of the provident fund report: an employee's fund deductions at an outlet since the first
 * one (number of instalments, total, and the amount per instalment).
 */
public class ProvidentFundReportModel {
	private String employeeId;
	private String outletId;
	/**
	 * Date of the employee's first deduction at the outlet.
	 */
	private Date startDate;
	/**
	 * All of these fields are set and none is computed. For example, 12 instalments of 100 would
	 * total 1200. Boxed values may be null.
	 */
	private Long instalmentNo;
	private Double totalAmount;
	private Double providentFundAmount;

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Long getInstalmentNo() {
		return instalmentNo;
	}

	public void setInstalmentNo(Long instalmentNo) {
		this.instalmentNo = instalmentNo;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public Double getProvidentFundAmount() {
		return providentFundAmount;
	}

	public void setProvidentFundAmount(Double providentFundAmount) {
		this.providentFundAmount = providentFundAmount;
	}
}
