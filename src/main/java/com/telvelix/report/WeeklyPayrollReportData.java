package com.telvelix.report;

/**
 * One row of the payroll report: an employee's (userId, the person's root user) hours and pay in
 * one role over the period, with the role's tips.
 */
public class WeeklyPayrollReportData {
	/**
	 * The person's root user id, so every role row of one person has the same id.
	 */
	private String userId;
	private String userName;
	private String role;
	private double regularHour;
	private double overtimeHour;
	private double regularPay;
	private double overtimePay;
	private double declaredTips;
	private double otherTips;

	/** The key the report's rows are sorted by: the employee's id, so a person's roles stand together. */
	public String getUserIdSortKey() {
		return userId;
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

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public double getRegularHour() {
		return regularHour;
	}

	public void setRegularHour(double regularHour) {
		this.regularHour = regularHour;
	}

	public double getOvertimeHour() {
		return overtimeHour;
	}

	public void setOvertimeHour(double overtimeHour) {
		this.overtimeHour = overtimeHour;
	}

	public double getRegularPay() {
		return regularPay;
	}

	public void setRegularPay(double regularPay) {
		this.regularPay = regularPay;
	}

	public double getOvertimePay() {
		return overtimePay;
	}

	public void setOvertimePay(double overtimePay) {
		this.overtimePay = overtimePay;
	}

	/**
	 * Derived, with no setter: 30 regular and 5 overtime hours give 35.
	 */
	public double getTotalHour() {
		return regularHour + overtimeHour;
	}

	/**
	 * Derived in the same way; tips are left out here and added by getTotal.
	 */
	public double getTotalPay() {
		return regularPay + overtimePay;
	}

	public double getDeclaredTips() {
		return declaredTips;
	}

	public void setDeclaredTips(double declaredTips) {
		this.declaredTips = declaredTips;
	}

	public double getOtherTips() {
		return otherTips;
	}

	public void setOtherTips(double otherTips) {
		this.otherTips = otherTips;
	}

	/** Pay and tips together. */
	public double getTotal() {
		// For example, 400 pay with 20 declared and 15 other tips gives 435.
		return getTotalPay() + declaredTips + otherTips;
	}
}
