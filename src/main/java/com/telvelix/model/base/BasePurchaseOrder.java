/*
 * Holds a purchase order's stored state as a serializable bean: vendor, inventory location,
 * terminal, order items, string properties, money totals, status, dates, user, project and ticket
 * references, and flags. Setters store values as given. The amount and status getters turn null
 * into zero, while the date, reference and most flag getters return the raw field. Identity rests
 * on the id: equals compares ids, hashCode caches a hash based on the id that setId resets, and
 * compareTo orders by the id's text.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of PurchaseOrder (table PURCHASE_ORDER).
 */
public abstract class BasePurchaseOrder implements Comparable<BasePurchaseOrder>, Serializable {

	/**
	 * Each PROP_ constant holds the name of its matching field below, PROP_VARIFICATION_DATE
	 * included.
	 */
	public static String PROP_ACCOUNT_PROCESSED = "accountProcessed"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_PROJECT_ID = "projectId"; //$NON-NLS-1$
	public static String PROP_PRODUCT_TYPE = "productType"; //$NON-NLS-1$
	public static String PROP_TERMS_AND_CONDITIONS_ID = "termsAndConditionsId"; //$NON-NLS-1$
	public static String PROP_CREATED_BY_USER_ID = "createdByUserId"; //$NON-NLS-1$
	public static String PROP_APPROVED_BY_USER_ID = "approvedByUserId"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_ORDER_ID = "orderId"; //$NON-NLS-1$
	public static String REF = "PurchaseOrder"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_VENDOR = "vendor"; //$NON-NLS-1$
	public static String PROP_INVENTORY_LOCATION = "inventoryLocation"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_SUBTOTAL_AMOUNT = "subtotalAmount"; //$NON-NLS-1$
	public static String PROP_DISCOUNT_AMOUNT = "discountAmount"; //$NON-NLS-1$
	public static String PROP_TAX_AMOUNT = "taxAmount"; //$NON-NLS-1$
	public static String PROP_TOTAL_AMOUNT = "totalAmount"; //$NON-NLS-1$
	public static String PROP_PAID_AMOUNT = "paidAmount"; //$NON-NLS-1$
	public static String PROP_DUE_AMOUNT = "dueAmount"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$
	public static String PROP_VARIFICATION_DATE = "varificationDate"; //$NON-NLS-1$
	public static String PROP_RECEIVING_DATE = "receivingDate"; //$NON-NLS-1$
	public static String PROP_EXPECTED_DATE = "expectedDate"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public static String PROP_ORDER_ITEMS = "orderItems"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_PURCHASE_ORDER_TYPE = "purchaseOrderType"; //$NON-NLS-1$
	public static String PROP_SHIP_DATE = "shipDate"; //$NON-NLS-1$
	public static String PROP_CLOSING_DATE = "closingDate"; //$NON-NLS-1$
	public static String PROP_INVOICE_NUMBER = "invoiceNumber"; //$NON-NLS-1$
	public static String PROP_SPECIAL_ORDER = "specialOrder"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_TERMINAL = "terminal"; //$NON-NLS-1$

	/**
	 * Cached hash. Integer.MIN_VALUE means it must be derived from the id again.
	 */
	private int hashCode = Integer.MIN_VALUE;

	/**
	 * The item list and properties map are held by reference, as passed to their setters, and stay
	 * null until set.
	 */
	private java.util.List<com.telvelix.model.PurchaseOrderItem> orderItems;
	private java.util.Map<String, String> properties;

	private java.lang.String id;
	private java.lang.Integer status;
	private java.lang.Double subtotalAmount;
	private java.lang.Double discountAmount;
	private java.lang.Double taxAmount;
	private java.lang.Double totalAmount;
	private java.lang.Double paidAmount;
	private java.lang.Double dueAmount;
	private java.util.Date createdDate;
	private java.util.Date varificationDate;
	private java.util.Date receivingDate;
	private java.util.Date expectedDate;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public BasePurchaseOrder() {
	}

	public BasePurchaseOrder(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resets the cached hash, so hashCode moves from the identity hash to one derived from the
		// new id. Set the id before the order goes into a hash-based collection.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getStatus() {
		// An unset status reads as 0, though the setter still stores null.
		return status == null ? Integer.valueOf(0) : status;
	}

	public void setStatus(java.lang.Integer status) {
		this.status = status;
	}

	public java.lang.Double getSubtotalAmount() {
		// Each amount getter turns null into 0.0, so sums over totals never meet null, but unset
		// and zero look the same.
		return subtotalAmount == null ? Double.valueOf(0) : subtotalAmount;
	}

	public void setSubtotalAmount(java.lang.Double subtotalAmount) {
		this.subtotalAmount = subtotalAmount;
	}

	public java.lang.Double getDiscountAmount() {
		return discountAmount == null ? Double.valueOf(0) : discountAmount;
	}

	public void setDiscountAmount(java.lang.Double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public java.lang.Double getTaxAmount() {
		return taxAmount == null ? Double.valueOf(0) : taxAmount;
	}

	public void setTaxAmount(java.lang.Double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public java.lang.Double getTotalAmount() {
		return totalAmount == null ? Double.valueOf(0) : totalAmount;
	}

	public void setTotalAmount(java.lang.Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public java.lang.Double getPaidAmount() {
		return paidAmount == null ? Double.valueOf(0) : paidAmount;
	}

	public void setPaidAmount(java.lang.Double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public java.lang.Double getDueAmount() {
		return dueAmount == null ? Double.valueOf(0) : dueAmount;
	}

	public void setDueAmount(java.lang.Double dueAmount) {
		this.dueAmount = dueAmount;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	public java.util.Date getVarificationDate() {
		return varificationDate;
	}

	public void setVarificationDate(java.util.Date varificationDate) {
		this.varificationDate = varificationDate;
	}

	public java.util.Date getReceivingDate() {
		return receivingDate;
	}

	public void setReceivingDate(java.util.Date receivingDate) {
		this.receivingDate = receivingDate;
	}

	public java.util.Date getExpectedDate() {
		return expectedDate;
	}

	public void setExpectedDate(java.util.Date expectedDate) {
		this.expectedDate = expectedDate;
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

	public java.util.List<com.telvelix.model.PurchaseOrderItem> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(java.util.List<com.telvelix.model.PurchaseOrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public java.util.Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(java.util.Map<String, String> properties) {
		this.properties = properties;
	}

	/** The kind of order (a PurchaseOrderType name). */
	private java.lang.String purchaseOrderType;

	public java.lang.String getPurchaseOrderType() {
		return purchaseOrderType;
	}

	public void setPurchaseOrderType(java.lang.String purchaseOrderType) {
		this.purchaseOrderType = purchaseOrderType;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof rejects null and accepts any BasePurchaseOrder subclass.
		if (null == obj || !(obj instanceof BasePurchaseOrder))
			return false;
		BasePurchaseOrder other = (BasePurchaseOrder) obj;
		// Orders lacking an id match only themselves.
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			// For id "A" the hashed text is the class name plus ":65". The value stays cached
			// until setId.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BasePurchaseOrder obj) {
		// Compares the ids as text, so "10" sorts before "9". A null id becomes the text "null",
		// so two orders without ids compare as 0 even though equals holds only for the same
		// instance. A null argument throws NullPointerException.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

	/**
	 * These string references are stored as given, with no check on format or existence.
	 */
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	private String outletId;

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String approvedByUserId;

	public String getApprovedByUserId() {
		return approvedByUserId;
	}

	public void setApprovedByUserId(String approvedByUserId) {
		this.approvedByUserId = approvedByUserId;
	}

	private String createdByUserId;

	public String getCreatedByUserId() {
		return createdByUserId;
	}

	public void setCreatedByUserId(String createdByUserId) {
		this.createdByUserId = createdByUserId;
	}

	private String termsAndConditionsId;

	public String getTermsAndConditionsId() {
		return termsAndConditionsId;
	}

	public void setTermsAndConditionsId(String termsAndConditionsId) {
		this.termsAndConditionsId = termsAndConditionsId;
	}

	private String productType;

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	private String projectId;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	private Long version;

	public Long getVersion() {
		// Null until set; no default is applied.
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	private Boolean deleted;

	public Boolean getDeleted() {
		// Unlike the amount getters, this returns the raw field, so it may be null.
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	private Boolean accountProcessed;

	public Boolean getAccountProcessed() {
		// Returns null when never set, so callers must handle three states.
		return accountProcessed;
	}

	public void setAccountProcessed(Boolean accountProcessed) {
		this.accountProcessed = accountProcessed;
	}

	/**
	 * Vendor and location objects are held as given and stay null until set.
	 */
	private com.telvelix.model.InventoryVendor vendor;
	private com.telvelix.model.InventoryLocation inventoryLocation;

	public com.telvelix.model.InventoryVendor getVendor() {
		return vendor;
	}

	public void setVendor(com.telvelix.model.InventoryVendor vendor) {
		this.vendor = vendor;
	}

	public com.telvelix.model.InventoryLocation getInventoryLocation() {
		return inventoryLocation;
	}

	public void setInventoryLocation(com.telvelix.model.InventoryLocation inventoryLocation) {
		this.inventoryLocation = inventoryLocation;
	}

	/**
	 * Dates are stored as given; no order between ship and closing dates is enforced.
	 */
	private java.util.Date shipDate;
	private java.util.Date closingDate;
	private String invoiceNumber;
	/** An order placed for customers' tickets (a special order). */
	private Boolean specialOrder;
	private String ticketId;
	private com.telvelix.model.Terminal terminal;

	public java.util.Date getShipDate() {
		return shipDate;
	}

	public void setShipDate(java.util.Date shipDate) {
		this.shipDate = shipDate;
	}

	public java.util.Date getClosingDate() {
		return closingDate;
	}

	public void setClosingDate(java.util.Date closingDate) {
		this.closingDate = closingDate;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public boolean isSpecialOrder() {
		// A null flag reads as false, so an order is special only when set true.
		return Boolean.TRUE.equals(specialOrder);
	}

	public void setSpecialOrder(boolean specialOrder) {
		// Takes a primitive, which is boxed, so this setter never stores null. The field is null
		// only before any call.
		this.specialOrder = specialOrder;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public com.telvelix.model.Terminal getTerminal() {
		// Returns the terminal object as stored, null until set.
		return terminal;
	}

	public void setTerminal(com.telvelix.model.Terminal terminal) {
		this.terminal = terminal;
	}
}
