/*
 * Carries one ticket's end-of-day figures as a plain bean that computes nothing: callers fill it
 * through the setters and the report reads it through the getters. Every numeric field starts at
 * zero and every text field at null, so unset amounts read as 0 rather than null until a setter
 * stores a null.
 */
package com.telvelix.report;

/**
 * One ticket's line of the end-of-day summary: who took it (employee and role), for whom, its
 * amounts (net of discount, service charge, gratuity, tax, total) and what was received for it by
 * kind of payment, with refunds apart.
 */
public class EndOfDayReportData {
	/**
	 * Text fields have no default and stay null until set; each is stored exactly as given, with
	 * no formatting or trimming here.
	 */
	private String orderTypeName;
	private String employeeNameWithParentId;
	private String employeeRole;
	private String customerNameWithId;
	private String ticketId;
	/**
	 * The create date is held as text the caller has already formatted; nothing here parses it, so
	 * its format and its sort order are whatever the caller produced.
	 */
	private String ticketCreateDateAsString;
	/**
	 * Numeric fields start at zero so a fresh row's getters return 0 or 0.0; being wrapper types,
	 * they can still be set to null.
	 */
	private Integer guestCount = 0;
	private Double netAmount = 0.0;
	private Double discount = 0.0;
	private Double serviceCharge = 0.0;
	private Double gratuityAmount = 0.0;
	private Double taxAmount = 0.0;
	private Double totalAmount = 0.0;
	private Double refundPaymentCredit = 0.0;
	private Double memberCharge = 0.0;
	private Double creditCardPaymentCredit = 0.0;
	private Double cashPayment = 0.0;
	private Double othersPayment = 0.0;

	public String getOrderTypeName() {
		return orderTypeName;
	}

	public void setOrderTypeName(String orderTypeName) {
		this.orderTypeName = orderTypeName;
	}

	public String getEmployeeNameWithParentId() {
		return employeeNameWithParentId;
	}

	public void setEmployeeNameWithParentId(String employeeNameWithParentId) {
		this.employeeNameWithParentId = employeeNameWithParentId;
	}

	public String getEmployeeRole() {
		return employeeRole;
	}

	public void setEmployeeRole(String employeeRole) {
		this.employeeRole = employeeRole;
	}

	public String getCustomerNameWithId() {
		return customerNameWithId;
	}

	public void setCustomerNameWithId(String customerNameWithId) {
		this.customerNameWithId = customerNameWithId;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getTicketCreateDateAsString() {
		return ticketCreateDateAsString;
	}

	public void setTicketCreateDateAsString(String ticketCreateDateAsString) {
		this.ticketCreateDateAsString = ticketCreateDateAsString;
	}

	public Integer getGuestCount() {
		return guestCount;
	}

	/**
	 * Accepts null, which replaces the zero default; code that sums guest counts across rows must
	 * then guard against unboxing a null.
	 */
	public void setGuestCount(Integer guestCount) {
		this.guestCount = guestCount;
	}

	public Double getNetAmount() {
		return netAmount;
	}

	public void setNetAmount(Double netAmount) {
		this.netAmount = netAmount;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(Double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public Double getGratuityAmount() {
		return gratuityAmount;
	}

	public void setGratuityAmount(Double gratuityAmount) {
		this.gratuityAmount = gratuityAmount;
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

	/**
	 * The refund is its own field, and no field here is derived from another, so totals and
	 * payment amounts agree only as far as the caller sets them to.
	 */
	public Double getRefundPaymentCredit() {
		return refundPaymentCredit;
	}

	public void setRefundPaymentCredit(Double refundPaymentCredit) {
		this.refundPaymentCredit = refundPaymentCredit;
	}

	public Double getMemberCharge() {
		return memberCharge;
	}

	public void setMemberCharge(Double memberCharge) {
		this.memberCharge = memberCharge;
	}

	public Double getCreditCardPaymentCredit() {
		return creditCardPaymentCredit;
	}

	public void setCreditCardPaymentCredit(Double creditCardPaymentCredit) {
		this.creditCardPaymentCredit = creditCardPaymentCredit;
	}

	public Double getCashPayment() {
		return cashPayment;
	}

	public void setCashPayment(Double cashPayment) {
		this.cashPayment = cashPayment;
	}

	public Double getOthersPayment() {
		return othersPayment;
	}

	public void setOthersPayment(Double othersPayment) {
		this.othersPayment = othersPayment;
	}
}
