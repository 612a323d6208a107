/*
 * Carries one row of delivery summary data: ticket and ticket item identity, employee, customer,
 * driver, dates and money amounts. Each PROP_ constant holds the name of one field as a string.
 * Payments are kept as credit and debit pairs, and getCashPayment, getCreditCardPayment,
 * getOthersPayment and getMemberCharge each return credit minus debit. Many amount getters turn a
 * null field into 0.0, while others return the raw value, which may be null. getEmployeeName looks
 * up the name from the employee id through DataProvider and keeps it.
 */
package com.telvelix.report;

import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;

import java.sql.Timestamp;

import org.apache.commons.lang.StringUtils;

public class DeliverySummaryReportData {
	/**
	 * The value of each constant is exactly the name of the field it pairs with below, so renaming
	 * a field leaves its constant out of step until it is changed too.
	 */
	public static final String PROP_EMPLYOYEE_ID = "employeeId"; //$NON-NLS-1$
	public static final String PROP_EMPLYOYEE_NAME = "employeeName"; //$NON-NLS-1$
	public static final String PROP_CUSTOMER_ID = "customerId"; //$NON-NLS-1$
	public static final String PROP_MEMBER_ID = "memberId"; //$NON-NLS-1$
	public static final String PROP_CUSTOMER_NAME = "customerName";
	public static final String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static final String PROP_NET_AMOUNT = "netAmount";
	public static final String PROP_ADJUSTED_TAX_AMOUNT = "adjustedTaxAmount"; //$NON-NLS-1$
	public static final String PROP_SERVICE_CHARGE = "serviceCharge";
	public static final String PROP_TOTAL_AMOUNT = "totalAmount";
	public static final String PROP_DISCOUNT = "discount";
	public static final String PROP_GRATUITY_AMOUNT = "gratuityAmount";

	/**
	 * Credit side of each payment kind; the combined getters subtract the matching debit
	 * constant's field from these.
	 */
	public static final String PROP_MEMBER_CHARGE_CREDIT = "memberChargeCredit";
	public static final String PROP_CASH_PAYMENT_CREDIT = "cashPaymentCredit";
	public static final String PROP_CREDIT_CARD_PAYMENT_CREDIT = "creditCardPaymentCredit";
	public static final String PROP_OTHERS_PAYMENT_CREDIT = "othersPaymentCredit";

	public static final String PROP_MEMBER_CHARGE_DEBIT = "memberChargeDebit";
	public static final String PROP_CASH_PAYMENT_DEBIT = "cashPaymentDebit";
	public static final String PROP_CREDIT_CARD_PAYMENT_DEBIT = "creditCardPaymentDebit";
	public static final String PROP_OTHERS_PAYMENT_DEBIT = "othersPaymentDebit";

	public static final String PROP_CREATE_DATE = "createdDate";
	public static final String PROP_DELIVERY_DATE = "deliveryDate";
	public static final String PROP_DRIVER_ID = "assignedDriverId"; //$NON-NLS-1$
	public static final String PROP_DELIVERY_CHARGE = "deliveryCharge";
	public static final String PROP_PAID_AMOUNT = "paidAmount";
	public static final String PROP_DUE_AMOUNT = "dueAmount";
	public static final String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static final String PROP_TICKET_ITEM_NAME = "ticketItemName"; //$NON-NLS-1$
	public static final String PROP_SUBTOTAL_AMOUNT = "subTotalAmount";
	public static final String PROP_TICKET_ITEM_QUANTITY = "ticketItemQuantity"; //$NON-NLS-1$
	public static final String PROP_COMBO_ITEM = "comboItem"; //$NON-NLS-1$
	public static final String PROP_TICKET_ITEM_ID = "ticketItemId"; //$NON-NLS-1$

	private String employeeId;
	private String employeeName;
	private String properties;
	private String customerId;
	private String memberId;
	private String customerName;

	private String ticketId;
	private String ticketItemId;
	private String ticketItemName;
	/**
	 * Boxed so that an absent quantity stays null; getTicketItemQuantity passes it on unchanged.
	 */
	private Double ticketItemQuantity;

	/**
	 * All amounts are boxed Doubles. Only the getters that check for null, such as
	 * getServiceCharge, turn a missing value into 0.0; getNetAmount, getTotalAmount, getDiscount
	 * and the like return null as stored.
	 */
	private Double netAmount;
	private Double adjustedTaxAmount;
	private Double serviceCharge;
	private Double gratuityAmount;
	private Double totalAmount;
	private Double discount;

	/**
	 * Read through getters that substitute 0.0 for null, so the combined payment getters never
	 * unbox a null.
	 */
	private Double memberChargeCredit;
	private Double cashPaymentCredit;
	private Double creditCardPaymentCredit;
	private Double othersPaymentCredit;

	/**
	 * Debit side, also defaulted to 0.0 by its getters before being subtracted from the credit.
	 */
	private Double memberChargeDebit;
	private Double cashPaymentDebit;
	private Double creditCardPaymentDebit;
	private Double othersPaymentDebit;

	private Timestamp createdDate;
	private Timestamp deliveryDate;
	/**
	 * Read through isComboItem, which reports null as false.
	 */
	private Boolean comboItem;
	private String assignedDriverId;

	private Double deliveryCharge;
	private Double paidAmount;
	private Double dueAmount;
	private Double subTotalAmount;

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Credit 30.0 and debit 5.0 give 25.0. A side that was never set counts as 0.0 because its
	 * getter defaults it.
	 */
	public Double getCreditCardPayment() {
		return getCreditCardPaymentCredit() - getCreditCardPaymentDebit();
	}

	public void setCreditCardPayment(Double creditCardPayment) {
	}

	/**
	 * Returns othersPaymentCredit minus othersPaymentDebit, each read as 0.0 when unset.
	 */
	public Double getOthersPayment() {
		return getOthersPaymentCredit() - getOthersPaymentDebit();
	}

	public Double getNetAmount() {
		return netAmount;
	}

	public void setNetAmount(Double netAmount) {
		this.netAmount = netAmount;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * Returns the stored name when it is non-empty. Otherwise it looks up the user by employeeId
	 * and stores the full name in the field, so later calls skip the lookup. Without an employee
	 * id the result is null. When no user is found, the field keeps its old value (null or empty)
	 * and the lookup runs again on the next call.
	 */
	public String getEmployeeName() {
		if (StringUtils.isNotEmpty(employeeName)) {
			return employeeName;
		}

		if (StringUtils.isEmpty(getEmployeeId())) {
			return null;
		}

		User user = DataProvider.get().getUserById(getEmployeeId());
		if (user != null) {
			employeeName = user.getFullName();
		}

		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	/**
	 * Cash credit minus cash debit: 100.0 and 12.5 give 87.5.
	 */
	public Double getCashPayment() {
		return getCashPaymentCredit() - getCashPaymentDebit();
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	/**
	 * Member charge credit minus debit, with unset sides counted as 0.0.
	 */
	public Double getMemberCharge() {
		return getMemberChargeCredit() - getMemberChargeDebit();
	}

	/**
	 * Null becomes 0.0, so callers can add this amount without a null check.
	 */
	public Double getGratuityAmount() {
		return gratuityAmount == null ? 0.0 : gratuityAmount;
	}

	public void setGratuityAmount(Double gratuityAmount) {
		this.gratuityAmount = gratuityAmount;
	}

	public Double getServiceCharge() {
		return serviceCharge == null ? 0.0 : serviceCharge;
	}

	public void setServiceCharge(Double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public Double getMemberChargeCredit() {
		return memberChargeCredit == null ? 0.0 : memberChargeCredit;
	}

	public void setMemberChargeCredit(Double memberChargeCredit) {
		this.memberChargeCredit = memberChargeCredit;
	}

	public Double getCashPaymentCredit() {
		return cashPaymentCredit == null ? 0.0 : cashPaymentCredit;
	}

	public void setCashPaymentCredit(Double cashPaymentCredit) {
		this.cashPaymentCredit = cashPaymentCredit;
	}

	public Double getCreditCardPaymentCredit() {
		return creditCardPaymentCredit == null ? 0.0 : creditCardPaymentCredit;
	}

	public void setCreditCardPaymentCredit(Double creditCardPaymentCredit) {
		this.creditCardPaymentCredit = creditCardPaymentCredit;
	}

	public Double getOthersPaymentCredit() {
		return othersPaymentCredit == null ? 0.0 : othersPaymentCredit;
	}

	public void setOthersPaymentCredit(Double othersPaymentCredit) {
		this.othersPaymentCredit = othersPaymentCredit;
	}

	public Double getMemberChargeDebit() {
		return memberChargeDebit == null ? 0.0 : memberChargeDebit;
	}

	public void setMemberChargeDebit(Double memberChargeDebit) {
		this.memberChargeDebit = memberChargeDebit;
	}

	public Double getCashPaymentDebit() {
		return cashPaymentDebit == null ? 0.0 : cashPaymentDebit;
	}

	public void setCashPaymentDebit(Double cashPaymentDebit) {
		this.cashPaymentDebit = cashPaymentDebit;
	}

	public Double getCreditCardPaymentDebit() {
		return creditCardPaymentDebit == null ? 0.0 : creditCardPaymentDebit;
	}

	public void setCreditCardPaymentDebit(Double creditCardPaymentDebit) {
		this.creditCardPaymentDebit = creditCardPaymentDebit;
	}

	public Double getOthersPaymentDebit() {
		return othersPaymentDebit == null ? 0.0 : othersPaymentDebit;
	}

	public void setOthersPaymentDebit(Double othersPaymentDebit) {
		this.othersPaymentDebit = othersPaymentDebit;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public Timestamp getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Timestamp createdDate) {
		this.createdDate = createdDate;
	}

	public Timestamp getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Timestamp deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getAssignedDriverId() {
		return assignedDriverId;
	}

	public void setAssignedDriverId(String assignedDriverId) {
		this.assignedDriverId = assignedDriverId;
	}

	/**
	 * Like the other charge getters, reports an unset charge as 0.0.
	 */
	public Double getDeliveryCharge() {
		return deliveryCharge == null ? 0.0 : deliveryCharge;
	}

	public void setDeliveryCharge(Double deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}

	/**
	 * Returned as stored, so it may be null, unlike the defaulted charge getters.
	 */
	public Double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public Double getDueAmount() {
		return dueAmount;
	}

	public void setDueAmount(Double dueAmount) {
		this.dueAmount = dueAmount;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getTicketItemName() {
		return ticketItemName;
	}

	public void setTicketItemName(String ticketItemName) {
		this.ticketItemName = ticketItemName;
	}

	public Double getSubTotalAmount() {
		return subTotalAmount;
	}

	public void setSubTotalAmount(Double subTotalAmount) {
		this.subTotalAmount = subTotalAmount;
	}

	public Double getTicketItemQuantity() {
		return ticketItemQuantity;
	}

	public void setTicketItemQuantity(Double ticketItemQuantity) {
		this.ticketItemQuantity = ticketItemQuantity;
	}

	/**
	 * The return type is a boxed Boolean, but the result is never null: an unset flag reads as
	 * false.
	 */
	public Boolean isComboItem() {
		return comboItem == null ? false : comboItem;
	}

	public void setComboItem(Boolean comboItem) {
		this.comboItem = comboItem;
	}

	public String getTicketItemId() {
		return ticketItemId;
	}

	public void setTicketItemId(String ticketItemId) {
		this.ticketItemId = ticketItemId;
	}

	/**
	 * May be null; there is no 0.0 default here.
	 */
	public Double getAdjustedTaxAmount() {
		return adjustedTaxAmount;
	}

	public void setAdjustedTaxAmount(Double adjustedTaxAmount) {
		this.adjustedTaxAmount = adjustedTaxAmount;
	}
}
