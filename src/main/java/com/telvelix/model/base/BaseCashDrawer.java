/*
 * Holds one cash drawer session's state: the terminal, outlet and register it belongs to, the
 * users who were assigned to it, assigned it and closed it, its start and report times, and a long
 * set of money totals. It also holds a per-currency list of CashBreakdown entries, a map of other
 * revenue by category, the owning StoreSession, a version number and a set of PosTransaction
 * objects. Identity follows the id, as in CashBreakdown: equals compares ids, and hashCode caches
 * a value derived from the class name and id that setId resets. Every Double getter maps null to
 * 0.0, and the two Integer getters map null to 0.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of CashDrawer, as stored by its mapping CashDrawer.hbm.xml.
 */
public abstract class BaseCashDrawer implements Comparable, Serializable {

	/**
	 * PROP_ constants give each stored property's name as a string. No constant names
	 * otherRevenueCategory, cashBreakdownList, storeOperationData or transactions.
	 */
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String REF = "CashDrawer"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TERMINAL_ID = "terminalId"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_CASH_REGISTER_ID = "cashRegisterId"; //$NON-NLS-1$
	public static String PROP_ASSIGNED_USER_ID = "assignedUserId"; //$NON-NLS-1$
	public static String PROP_ASSIGNED_BY_USER_ID = "assignedByUserId"; //$NON-NLS-1$
	public static String PROP_CLOSED_BY_USER_ID = "closedByUserId"; //$NON-NLS-1$
	public static String PROP_START_TIME = "startTime"; //$NON-NLS-1$
	public static String PROP_REPORT_TIME = "reportTime"; //$NON-NLS-1$
	public static String PROP_BEGIN_CASH = "beginCash"; //$NON-NLS-1$
	public static String PROP_NET_SALES = "netSales"; //$NON-NLS-1$
	public static String PROP_REFUND_AMOUNT = "refundAmount"; //$NON-NLS-1$
	public static String PROP_SALES_TAX = "salesTax"; //$NON-NLS-1$
	public static String PROP_TOTAL_DISCOUNT_AMOUNT = "totalDiscountAmount"; //$NON-NLS-1$
	public static String PROP_TOTAL_REVENUE = "totalRevenue"; //$NON-NLS-1$
	public static String PROP_GROSS_RECEIPTS = "grossReceipts"; //$NON-NLS-1$
	public static String PROP_CASH_TIPS = "cashTips"; //$NON-NLS-1$
	public static String PROP_CHARGED_TIPS = "chargedTips"; //$NON-NLS-1$
	public static String PROP_TIPS_PAID = "tipsPaid"; //$NON-NLS-1$
	public static String PROP_CASH_RECEIPT_AMOUNT = "cashReceiptAmount"; //$NON-NLS-1$
	public static String PROP_CREDIT_CARD_RECEIPT_AMOUNT = "creditCardReceiptAmount"; //$NON-NLS-1$
	public static String PROP_DEBIT_CARD_RECEIPT_AMOUNT = "debitCardReceiptAmount"; //$NON-NLS-1$
	public static String PROP_GIFT_CERT_RETURN_AMOUNT = "giftCertReturnAmount"; //$NON-NLS-1$
	public static String PROP_GIFT_CERT_CHANGE_AMOUNT = "giftCertChangeAmount"; //$NON-NLS-1$
	public static String PROP_CUSTOM_PAYMENT_AMOUNT = "customPaymentAmount"; //$NON-NLS-1$
	public static String PROP_ADVANCE_PAYMENT_AMOUNT = "advancePaymentAmount"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_PAYMENT_AMOUNT = "customerPaymentAmount"; //$NON-NLS-1$
	public static String PROP_RECEIPT_DIFFERENTIAL = "receiptDifferential"; //$NON-NLS-1$
	public static String PROP_TIPS_DIFFERENTIAL = "tipsDifferential"; //$NON-NLS-1$
	public static String PROP_PAY_OUT_AMOUNT = "payOutAmount"; //$NON-NLS-1$
	public static String PROP_CASH_BACK = "cashBack"; //$NON-NLS-1$
	public static String PROP_DRAWER_BLEED_AMOUNT = "drawerBleedAmount"; //$NON-NLS-1$
	public static String PROP_DRAWER_ACCOUNTABLE = "drawerAccountable"; //$NON-NLS-1$
	public static String PROP_TOTAL_VOID = "totalVoid"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BaseCashDrawer() {
		// initialize() runs after any id has been set, and an override of it runs before the
		// subclass's field initializers.
		initialize();
	}

	public BaseCashDrawer(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Cached hash. Integer.MIN_VALUE means not yet computed, and each setId call puts the marker
	 * back so the next hashCode call rebuilds it from the new id.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	/**
	 * terminalId is a number here, while outletId, cashRegisterId and the three user ids are
	 * strings.
	 */
	private java.lang.Integer terminalId;
	/**
	 * The drawer's type is kept only as an Integer. Nothing in this class gives meaning to its
	 * values.
	 */
	private java.lang.Integer type;
	private java.lang.String outletId;
	private java.lang.String cashRegisterId;
	// the drawer's transactions where a message carries them (not stored with the drawer)
	private java.util.Set<com.telvelix.model.PosTransaction> transactions;
	private java.lang.String assignedUserId;
	private java.lang.String assignedByUserId;
	private java.lang.String closedByUserId;
	private java.util.Date startTime;
	private java.util.Date reportTime;
	private java.lang.Double beginCash;
	private java.lang.Double netSales;
	private java.lang.Double refundAmount;
	private java.lang.Double salesTax;
	private java.lang.Double totalDiscountAmount;
	private java.lang.Double totalRevenue;
	private java.lang.Double grossReceipts;
	private java.lang.Double cashTips;
	private java.lang.Double chargedTips;
	private java.lang.Double tipsPaid;
	private java.lang.Double cashReceiptAmount;
	private java.lang.Double creditCardReceiptAmount;
	private java.lang.Double debitCardReceiptAmount;
	private java.lang.Double giftCertReturnAmount;
	private java.lang.Double giftCertChangeAmount;
	private java.lang.Double customPaymentAmount;
	private java.lang.Double advancePaymentAmount;
	private java.lang.Double customerPaymentAmount;
	private java.lang.Double receiptDifferential;
	private java.lang.Double tipsDifferential;
	private java.lang.Double payOutAmount;
	private java.lang.Double cashBack;
	private java.lang.Double drawerBleedAmount;
	private java.lang.Double drawerAccountable;
	private java.lang.Double totalVoid;
	/**
	 * Free-form properties kept as a single string. It is not parsed in this class.
	 */
	private java.lang.String properties;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Changing the id changes identity, so the cached hash is cleared. Without this, the
		// drawer would keep hashing under its old id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getTerminalId() {
		// Auto-boxing turns the literal 0 into Integer 0, so a drawer with no terminal set reports
		// terminal 0 rather than null.
		return terminalId == null ? 0 : terminalId;
	}

	public void setTerminalId(java.lang.Integer terminalId) {
		this.terminalId = terminalId;
	}

	public java.lang.Integer getType() {
		// Same null-to-0 rule as getTerminalId. A drawer whose type was never set reads as type 0.
		return type == null ? 0 : type;
	}

	public void setType(java.lang.Integer type) {
		this.type = type;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getCashRegisterId() {
		return cashRegisterId;
	}

	public void setCashRegisterId(java.lang.String cashRegisterId) {
		this.cashRegisterId = cashRegisterId;
	}

	public java.lang.String getAssignedUserId() {
		return assignedUserId;
	}

	public void setAssignedUserId(java.lang.String assignedUserId) {
		this.assignedUserId = assignedUserId;
	}

	public java.lang.String getAssignedByUserId() {
		return assignedByUserId;
	}

	public void setAssignedByUserId(java.lang.String assignedByUserId) {
		this.assignedByUserId = assignedByUserId;
	}

	public java.lang.String getClosedByUserId() {
		return closedByUserId;
	}

	public void setClosedByUserId(java.lang.String closedByUserId) {
		this.closedByUserId = closedByUserId;
	}

	public java.util.Date getStartTime() {
		return startTime;
	}

	public void setStartTime(java.util.Date startTime) {
		this.startTime = startTime;
	}

	public java.util.Date getReportTime() {
		return reportTime;
	}

	public void setReportTime(java.util.Date reportTime) {
		this.reportTime = reportTime;
	}

	public java.lang.Double getBeginCash() {
		// This and every other Double getter below replaces null with 0.0. Sums over these getters
		// are therefore null-safe, but a getter cannot show whether the field was never set or was
		// set to zero.
		return beginCash == null ? Double.valueOf(0) : beginCash;
	}

	public void setBeginCash(java.lang.Double beginCash) {
		this.beginCash = beginCash;
	}

	public java.lang.Double getNetSales() {
		return netSales == null ? Double.valueOf(0) : netSales;
	}

	public void setNetSales(java.lang.Double netSales) {
		this.netSales = netSales;
	}

	public java.lang.Double getRefundAmount() {
		return refundAmount == null ? Double.valueOf(0) : refundAmount;
	}

	public void setRefundAmount(java.lang.Double refundAmount) {
		this.refundAmount = refundAmount;
	}

	public java.lang.Double getSalesTax() {
		return salesTax == null ? Double.valueOf(0) : salesTax;
	}

	public void setSalesTax(java.lang.Double salesTax) {
		this.salesTax = salesTax;
	}

	public java.lang.Double getTotalDiscountAmount() {
		return totalDiscountAmount == null ? Double.valueOf(0) : totalDiscountAmount;
	}

	public void setTotalDiscountAmount(java.lang.Double totalDiscountAmount) {
		this.totalDiscountAmount = totalDiscountAmount;
	}

	public java.lang.Double getTotalRevenue() {
		return totalRevenue == null ? Double.valueOf(0) : totalRevenue;
	}

	public void setTotalRevenue(java.lang.Double totalRevenue) {
		this.totalRevenue = totalRevenue;
	}

	public java.lang.Double getGrossReceipts() {
		return grossReceipts == null ? Double.valueOf(0) : grossReceipts;
	}

	public void setGrossReceipts(java.lang.Double grossReceipts) {
		this.grossReceipts = grossReceipts;
	}

	public java.lang.Double getCashTips() {
		return cashTips == null ? Double.valueOf(0) : cashTips;
	}

	public void setCashTips(java.lang.Double cashTips) {
		this.cashTips = cashTips;
	}

	public java.lang.Double getChargedTips() {
		return chargedTips == null ? Double.valueOf(0) : chargedTips;
	}

	public void setChargedTips(java.lang.Double chargedTips) {
		this.chargedTips = chargedTips;
	}

	public java.lang.Double getTipsPaid() {
		return tipsPaid == null ? Double.valueOf(0) : tipsPaid;
	}

	public void setTipsPaid(java.lang.Double tipsPaid) {
		this.tipsPaid = tipsPaid;
	}

	public java.lang.Double getCashReceiptAmount() {
		return cashReceiptAmount == null ? Double.valueOf(0) : cashReceiptAmount;
	}

	public void setCashReceiptAmount(java.lang.Double cashReceiptAmount) {
		this.cashReceiptAmount = cashReceiptAmount;
	}

	public java.lang.Double getCreditCardReceiptAmount() {
		return creditCardReceiptAmount == null ? Double.valueOf(0) : creditCardReceiptAmount;
	}

	public void setCreditCardReceiptAmount(java.lang.Double creditCardReceiptAmount) {
		this.creditCardReceiptAmount = creditCardReceiptAmount;
	}

	public java.lang.Double getDebitCardReceiptAmount() {
		return debitCardReceiptAmount == null ? Double.valueOf(0) : debitCardReceiptAmount;
	}

	public void setDebitCardReceiptAmount(java.lang.Double debitCardReceiptAmount) {
		this.debitCardReceiptAmount = debitCardReceiptAmount;
	}

	public java.lang.Double getGiftCertReturnAmount() {
		return giftCertReturnAmount == null ? Double.valueOf(0) : giftCertReturnAmount;
	}

	public void setGiftCertReturnAmount(java.lang.Double giftCertReturnAmount) {
		this.giftCertReturnAmount = giftCertReturnAmount;
	}

	public java.lang.Double getGiftCertChangeAmount() {
		return giftCertChangeAmount == null ? Double.valueOf(0) : giftCertChangeAmount;
	}

	public void setGiftCertChangeAmount(java.lang.Double giftCertChangeAmount) {
		this.giftCertChangeAmount = giftCertChangeAmount;
	}

	public java.lang.Double getCustomPaymentAmount() {
		return customPaymentAmount == null ? Double.valueOf(0) : customPaymentAmount;
	}

	public void setCustomPaymentAmount(java.lang.Double customPaymentAmount) {
		this.customPaymentAmount = customPaymentAmount;
	}

	public java.lang.Double getAdvancePaymentAmount() {
		return advancePaymentAmount == null ? Double.valueOf(0) : advancePaymentAmount;
	}

	public void setAdvancePaymentAmount(java.lang.Double advancePaymentAmount) {
		this.advancePaymentAmount = advancePaymentAmount;
	}

	public java.lang.Double getCustomerPaymentAmount() {
		return customerPaymentAmount == null ? Double.valueOf(0) : customerPaymentAmount;
	}

	public void setCustomerPaymentAmount(java.lang.Double customerPaymentAmount) {
		this.customerPaymentAmount = customerPaymentAmount;
	}

	public java.lang.Double getReceiptDifferential() {
		// Stored exactly as it was set. This class does not compute the differential from the
		// receipt totals.
		return receiptDifferential == null ? Double.valueOf(0) : receiptDifferential;
	}

	public void setReceiptDifferential(java.lang.Double receiptDifferential) {
		this.receiptDifferential = receiptDifferential;
	}

	public java.lang.Double getTipsDifferential() {
		return tipsDifferential == null ? Double.valueOf(0) : tipsDifferential;
	}

	public void setTipsDifferential(java.lang.Double tipsDifferential) {
		this.tipsDifferential = tipsDifferential;
	}

	public java.lang.Double getPayOutAmount() {
		return payOutAmount == null ? Double.valueOf(0) : payOutAmount;
	}

	public void setPayOutAmount(java.lang.Double payOutAmount) {
		this.payOutAmount = payOutAmount;
	}

	public java.lang.Double getCashBack() {
		return cashBack == null ? Double.valueOf(0) : cashBack;
	}

	public void setCashBack(java.lang.Double cashBack) {
		this.cashBack = cashBack;
	}

	public java.lang.Double getDrawerBleedAmount() {
		// Like the other totals, this bleed amount is a plain stored value with no link to the
		// other fields in this class.
		return drawerBleedAmount == null ? Double.valueOf(0) : drawerBleedAmount;
	}

	public void setDrawerBleedAmount(java.lang.Double drawerBleedAmount) {
		this.drawerBleedAmount = drawerBleedAmount;
	}

	public java.lang.Double getDrawerAccountable() {
		return drawerAccountable == null ? Double.valueOf(0) : drawerAccountable;
	}

	public void setDrawerAccountable(java.lang.Double drawerAccountable) {
		this.drawerAccountable = drawerAccountable;
	}

	public java.lang.Double getTotalVoid() {
		return totalVoid == null ? Double.valueOf(0) : totalVoid;
	}

	public void setTotalVoid(java.lang.Double totalVoid) {
		this.totalVoid = totalVoid;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * Unlike the Double totals, these two have getters that return null until something is set.
	 */
	private java.util.Map<java.lang.String, java.lang.Double> otherRevenueCategory;
	private java.util.List<com.telvelix.model.CashBreakdown> cashBreakdownList;

	/**
	 * Revenue of the drawer's session that is no sale, by category (e.g. gift card balance added).
	 */
	public java.util.Map<java.lang.String, java.lang.Double> getOtherRevenueCategory() {
		return otherRevenueCategory;
	}

	public void setOtherRevenueCategory(java.util.Map<java.lang.String, java.lang.Double> otherRevenueCategory) {
		this.otherRevenueCategory = otherRevenueCategory;
	}

	/**
	 * The cash counted in the drawer per currency.
	 */
	public java.util.List<com.telvelix.model.CashBreakdown> getCashBreakdownList() {
		// Returns the live list, or null if nothing was set or added. Callers that iterate must
		// check for null or add through addTocashBreakdownList first.
		return cashBreakdownList;
	}

	public void setCashBreakdownList(java.util.List<com.telvelix.model.CashBreakdown> cashBreakdownList) {
		this.cashBreakdownList = cashBreakdownList;
	}

	/**
	 * Appends one breakdown, creating an ArrayList on first use. It does not set the breakdown's
	 * cashDrawer, so the back-link must be set separately.
	 */
	public void addTocashBreakdownList(com.telvelix.model.CashBreakdown cashBreakdown) {
		if (null == getCashBreakdownList()) {
			// Lazy creation lets a drawer start with a null list and still accept entries. For
			// example, the first call on a new drawer builds an empty list and the entry becomes
			// element 0.
			setCashBreakdownList(new java.util.ArrayList<com.telvelix.model.CashBreakdown>());
		}
		// No duplicate check: adding the same breakdown twice stores it twice.
		getCashBreakdownList().add(cashBreakdown);
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.CashDrawer)) return false;
		com.telvelix.model.CashDrawer other = (com.telvelix.model.CashDrawer) obj;
		// With no id on either side, equality falls back to identity, so two unsaved drawers are
		// always distinct.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// An unsaved drawer hashes by identity, and that result is not cached, so it cannot
			// conflict with the id-based hash computed once the id is set.
			if (null == this.getId()) return super.hashCode();
			// For example, id "1" has "1".hashCode() = 49, so the hashed string is the runtime
			// class name followed by ":49".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Ordering follows hash values, not times or amounts. It returns 1 when obj's hash is
		// larger, and 0 when the hashes are equal even for different drawers.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}

	/**
	 * Version value with getter and setter only. Nothing in this class reads or changes it.
	 */
	private Long version;
	/**
	 * Reference to the owning StoreSession, kept under the property name storeOperationData, which
	 * has no PROP_ constant.
	 */
	private com.telvelix.model.StoreSession storeOperationData;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public com.telvelix.model.StoreSession getStoreOperationData() {
		return storeOperationData;
	}

	public void setStoreOperationData(com.telvelix.model.StoreSession storeOperationData) {
		this.storeOperationData = storeOperationData;
	}

	public java.util.Set<com.telvelix.model.PosTransaction> getTransactions() {
		// Returns the set as it was given, which is null until setTransactions is called.
		return transactions;
	}

	public void setTransactions(java.util.Set<com.telvelix.model.PosTransaction> transactions) {
		this.transactions = transactions;
	}
}
