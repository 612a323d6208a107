/*
 * Persistent base for a ticket (order). It holds ids of related records, dates, status flags,
 * money amounts, delivery details, the owning and voiding users, the ticket items and the table
 * numbers. Numeric and Boolean getters map a stored null to 0 or FALSE while the field keeps the
 * null. The exceptions are getTipAmount and getTicketServiceCharge, which can return null. Both
 * lists start as empty ArrayLists, and the addTo methods recreate a list that was set to null.
 * Equality follows the id, and the hash is cached until setId clears it. The class is not
 * Comparable.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of a ticket (order) (table TICKET, mapping hibernate/Ticket.hbm.xml).
 */
public abstract class BaseTicket implements Serializable {

	public static String PROP_GRATUITY = "gratuity"; //$NON-NLS-1$
	public static String PROP_STORE_SESSION_ID = "storeSessionId"; //$NON-NLS-1$
	public static String PROP_SHIFT_ID = "shiftId"; //$NON-NLS-1$
	public static String PROP_PROJECT_ID = "projectId"; //$NON-NLS-1$
	public static String PROP_SOURCE = "source"; //$NON-NLS-1$
	public static String PROP_SHIPMENT_STATUS = "shipmentStatus"; //$NON-NLS-1$
	public static String PROP_TICKET_SERVICE_CHARGE = "ticketServiceCharge"; //$NON-NLS-1$
	public static String PROP_ROUNDED_AMOUNT = "roundedAmount"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_TOKEN_NO = "tokenNo"; //$NON-NLS-1$
	public static String PROP_SHORT_ID = "shortId"; //$NON-NLS-1$
	public static String PROP_DISCOUNTS_PROPERTY = "discountsProperty"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_TERMINAL_ID = "terminalId"; //$NON-NLS-1$
	public static String PROP_ADMISSION_ID = "admissionId"; //$NON-NLS-1$
	public static String PROP_DOCTOR_ID = "doctorId"; //$NON-NLS-1$
	public static String REF = "Ticket"; //$NON-NLS-1$
	public static String PROP_ORDER_TYPE_ID = "orderTypeId"; //$NON-NLS-1$
	public static String PROP_TYPE = "type"; //$NON-NLS-1$
	public static String PROP_DELIVERY_DATE = "deliveryDate"; //$NON-NLS-1$
	public static String PROP_SALES_AREA_ID = "salesAreaId"; //$NON-NLS-1$
	public static String PROP_EXTRA_PROPERTIES = "extraProperties"; //$NON-NLS-1$
	public static String PROP_TAX_INCLUDED = "taxIncluded"; //$NON-NLS-1$
	public static String PROP_REFUND_AMOUNT = "refundAmount"; //$NON-NLS-1$
	public static String PROP_REFERRER_FEE_ON_NET_SALES = "referrerFeeOnNetSales"; //$NON-NLS-1$
	public static String PROP_TOLERANCE_FACTOR = "toleranceFactor"; //$NON-NLS-1$
	public static String PROP_ACCOUNT_PROCESSED = "accountProcessed"; //$NON-NLS-1$
	public static String PROP_RENTAL_LEASE_ID = "rentalLeaseId"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_DELIVERY_CHARGE = "deliveryCharge"; //$NON-NLS-1$
	public static String PROP_TITLE = "title"; //$NON-NLS-1$
	public static String PROP_CREATE_DATE = "createDate"; //$NON-NLS-1$
	public static String PROP_CLOSING_DATE = "closingDate"; //$NON-NLS-1$
	public static String PROP_ACTIVE_DATE = "activeDate"; //$NON-NLS-1$
	public static String PROP_MODIFIED_TIME = "modifiedTime"; //$NON-NLS-1$
	public static String PROP_CREATION_HOUR = "creationHour"; //$NON-NLS-1$
	public static String PROP_PAID = "paid"; //$NON-NLS-1$
	public static String PROP_VOIDED = "voided"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_CLOSED = "closed"; //$NON-NLS-1$
	public static String PROP_RE_OPENED = "reOpened"; //$NON-NLS-1$
	public static String PROP_WASTED = "wasted"; //$NON-NLS-1$
	public static String PROP_DRAWER_RESETTED = "drawerResetted"; //$NON-NLS-1$
	public static String PROP_TAX_EXEMPT = "taxExempt"; //$NON-NLS-1$
	public static String PROP_VOID_REASON = "voidReason"; //$NON-NLS-1$
	public static String PROP_SUBTOTAL_AMOUNT = "subtotalAmount"; //$NON-NLS-1$
	public static String PROP_DISCOUNT_AMOUNT = "discountAmount"; //$NON-NLS-1$
	public static String PROP_TAX_AMOUNT = "taxAmount"; //$NON-NLS-1$
	public static String PROP_TOTAL_AMOUNT = "totalAmount"; //$NON-NLS-1$
	public static String PROP_PAID_AMOUNT = "paidAmount"; //$NON-NLS-1$
	public static String PROP_DUE_AMOUNT = "dueAmount"; //$NON-NLS-1$
	public static String PROP_SERVICE_CHARGE = "serviceCharge"; //$NON-NLS-1$
	public static String PROP_OWNER = "owner"; //$NON-NLS-1$
	/**
	 * A dotted path through the owner association to the owner's id, rather than the name of a
	 * property held directly on this class.
	 */
	public static String PROP_OWNER_ID = "owner.id"; //$NON-NLS-1$
	public static String PROP_VOIDED_BY = "voidedBy"; //$NON-NLS-1$
	public static String PROP_TICKET_ITEMS = "ticketItems"; //$NON-NLS-1$
	public static String PROP_TABLE_NUMBERS = "tableNumbers"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_STORE_ID = "storeId"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_ID = "customerId"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_NAME = "customerName"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_EMAIL = "customerEmail"; //$NON-NLS-1$
	public static String PROP_DELIVERY_ADDRESS = "deliveryAddress"; //$NON-NLS-1$
	public static String PROP_ASSIGNED_DRIVER = "assignedDriver"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_WILL_PICKUP = "customerWillPickup"; //$NON-NLS-1$
	public static String PROP_DELIVERY_ZIP_CODE = "deliveryZipCode"; //$NON-NLS-1$
	public static String PROP_TIP_AMOUNT = "tipAmount"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$

	public static String PROP_REFERRER_ID = "referrerId"; //$NON-NLS-1$
	public static String PROP_LAB_DOCTOR_FEE_PAID = "labDoctorFeePaid"; //$NON-NLS-1$
	public static String PROP_REFERRER_FEE_PAID = "referrerFeePaid"; //$NON-NLS-1$

	/**
	 * Cached hash for hashCode(). Integer.MIN_VALUE means it is not computed yet.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private java.lang.String referrerId;

	private java.lang.String id;
	private java.lang.Double deliveryCharge;
	private java.lang.String title;
	private java.util.Date createDate;
	private java.util.Date deliveryDate;
	private java.lang.String salesAreaId;
	private java.lang.String extraProperties;
	private java.lang.Boolean taxIncluded;
	private java.util.Date closingDate;
	private java.util.Date activeDate;
	private java.util.Date modifiedTime;
	private java.lang.Integer creationHour;
	private java.lang.Boolean paid;
	/**
	 * A new ticket starts with voided FALSE, as do closed and taxExempt. A later setVoided(null)
	 * still reads as FALSE through isVoided.
	 */
	private java.lang.Boolean voided = Boolean.FALSE;
	private java.lang.Boolean deleted;
	private java.lang.Integer splitOrder;
	private java.lang.Boolean cloudSynced;
	private java.lang.Boolean closed = Boolean.FALSE;
	private java.lang.Boolean reOpened;
	private java.lang.Boolean wasted;
	private java.lang.Boolean drawerResetted;
	private java.lang.Boolean taxExempt = Boolean.FALSE;
	private java.lang.String voidReason;
	private java.lang.Double subtotalAmount;
	private java.lang.Double discountAmount;
	private java.lang.Double taxAmount;
	private java.lang.Double totalAmount;
	private java.lang.Double paidAmount;
	private java.lang.Double dueAmount;
	private java.lang.Double serviceCharge;
	private com.telvelix.model.User owner;
	private com.telvelix.model.User voidedBy;
	/**
	 * Starts as an empty list, so items can be added to a new ticket without a null check.
	 * setTicketItems can replace the list or set it to null.
	 */
	private java.util.List<com.telvelix.model.TicketItem> ticketItems = new java.util.ArrayList<>();
	/**
	 * Starts empty like ticketItems. addTotableNumbers rebuilds it if it was set to null.
	 */
	private java.util.List<java.lang.Integer> tableNumbers = new java.util.ArrayList<>();
	private java.lang.String outletId;
	private java.lang.String storeId;
	private java.lang.String customerId;
	private java.lang.String customerName;
	private java.lang.String customerEmail;
	private java.lang.String deliveryAddress;
	private java.lang.String deliveryZipCode;
	private java.lang.Double tipAmount;
	private java.lang.String properties;

	/**
	 * There is no initialize hook here. The field initializers set the starting state: FALSE for
	 * voided, closed and taxExempt, and empty lists for items and tables.
	 */
	public BaseTicket() {
	}

	public BaseTicket(java.lang.String id) {
		this.setId(id);
	}

	public java.lang.Double getDeliveryCharge() {
		// A null charge reads as 0.0, so arithmetic on the result needs no null check.
		return deliveryCharge == null ? Double.valueOf(0) : deliveryCharge;
	}

	public void setDeliveryCharge(java.lang.Double deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		// Changing the id clears the cached hash, so the next hashCode call recomputes it. A
		// ticket already stored in a HashSet, or used as a HashMap key, stays filed under its old
		// hash.
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getTitle() {
		return title;
	}

	public void setTitle(java.lang.String title) {
		this.title = title;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	public java.util.Date getClosingDate() {
		return closingDate;
	}

	public void setClosingDate(java.util.Date closingDate) {
		this.closingDate = closingDate;
	}

	public java.util.Date getActiveDate() {
		return activeDate;
	}

	public void setActiveDate(java.util.Date activeDate) {
		this.activeDate = activeDate;
	}

	public java.util.Date getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(java.util.Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public java.lang.Integer getCreationHour() {
		// A null hour reads as 0, the same value a stored 0 gives.
		return creationHour == null ? Integer.valueOf(0) : creationHour;
	}

	public void setCreationHour(java.lang.Integer creationHour) {
		this.creationHour = creationHour;
	}

	public java.lang.Boolean isPaid() {
		// An unset paid flag reads as FALSE.
		return paid == null ? Boolean.FALSE : paid;
	}

	public void setPaid(java.lang.Boolean paid) {
		this.paid = paid;
	}

	public java.lang.Integer getSplitOrder() {
		// An unset split order reads as 0.
		return splitOrder == null ? Integer.valueOf(0) : splitOrder;
	}

	public void setSplitOrder(java.lang.Integer splitOrder) {
		this.splitOrder = splitOrder;
	}

	public java.lang.Boolean isCloudSynced() {
		// An unset sync flag reads as FALSE.
		return cloudSynced == null ? Boolean.FALSE : cloudSynced;
	}

	public void setCloudSynced(java.lang.Boolean cloudSynced) {
		this.cloudSynced = cloudSynced;
	}

	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public java.lang.Boolean isVoided() {
		// voided starts FALSE, but setVoided(null) is accepted, and this getter still reports
		// FALSE for it.
		return voided == null ? Boolean.FALSE : voided;
	}

	public void setVoided(java.lang.Boolean voided) {
		this.voided = voided;
	}

	public java.lang.Boolean isClosed() {
		// closed starts FALSE. A null set later also reads as FALSE.
		return closed == null ? Boolean.FALSE : closed;
	}

	public void setClosed(java.lang.Boolean closed) {
		this.closed = closed;
	}

	public java.lang.Boolean isReOpened() {
		return reOpened == null ? Boolean.FALSE : reOpened;
	}

	public void setReOpened(java.lang.Boolean reOpened) {
		this.reOpened = reOpened;
	}

	public java.lang.Boolean isWasted() {
		return wasted == null ? Boolean.FALSE : wasted;
	}

	public void setWasted(java.lang.Boolean wasted) {
		this.wasted = wasted;
	}

	public java.lang.Boolean isDrawerResetted() {
		return drawerResetted == null ? Boolean.FALSE : drawerResetted;
	}

	public void setDrawerResetted(java.lang.Boolean drawerResetted) {
		this.drawerResetted = drawerResetted;
	}

	public java.lang.Boolean isTaxExempt() {
		// taxExempt starts FALSE, and a null reads as FALSE too.
		return taxExempt == null ? Boolean.FALSE : taxExempt;
	}

	public void setTaxExempt(java.lang.Boolean taxExempt) {
		this.taxExempt = taxExempt;
	}

	public java.lang.String getVoidReason() {
		return voidReason;
	}

	public void setVoidReason(java.lang.String voidReason) {
		this.voidReason = voidReason;
	}

	public java.lang.Double getSubtotalAmount() {
		// Returns the stored subtotal, or 0.0 when it is null. The field itself keeps the null
		// until the setter changes it.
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
		// Not computed here from subtotal, discount and tax. Only the value passed to
		// setTotalAmount, or 0.0, is returned.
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
		// Not derived here from totalAmount and paidAmount. It returns what setDueAmount stored,
		// or 0.0 when nothing was stored.
		return dueAmount == null ? Double.valueOf(0) : dueAmount;
	}

	public void setDueAmount(java.lang.Double dueAmount) {
		this.dueAmount = dueAmount;
	}

	public java.lang.Double getServiceCharge() {
		// Returns 0.0 when unset. getTicketServiceCharge is a separate field with no default.
		return serviceCharge == null ? Double.valueOf(0) : serviceCharge;
	}

	public void setServiceCharge(java.lang.Double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public com.telvelix.model.User getOwner() {
		return owner;
	}

	public void setOwner(com.telvelix.model.User owner) {
		this.owner = owner;
	}

	public com.telvelix.model.User getVoidedBy() {
		return voidedBy;
	}

	public void setVoidedBy(com.telvelix.model.User voidedBy) {
		this.voidedBy = voidedBy;
	}

	public java.util.List<com.telvelix.model.TicketItem> getTicketItems() {
		return ticketItems;
	}

	public void setTicketItems(java.util.List<com.telvelix.model.TicketItem> ticketItems) {
		// Stores the given reference itself, so the ticket and the caller share one list. Passing
		// null is repaired only by a later addToticketItems.
		this.ticketItems = ticketItems;
	}

	public void addToticketItems(com.telvelix.model.TicketItem obj) {
		// Recreates the list only when it is null. The item is appended even if the list already
		// holds it, because a List accepts duplicates.
		if (null == getTicketItems()) {
			setTicketItems(new java.util.ArrayList<com.telvelix.model.TicketItem>());
		}
		getTicketItems().add(obj);
	}

	public java.util.List<java.lang.Integer> getTableNumbers() {
		return tableNumbers;
	}

	public void setTableNumbers(java.util.List<java.lang.Integer> tableNumbers) {
		this.tableNumbers = tableNumbers;
	}

	public void addTotableNumbers(java.lang.Integer obj) {
		// Same lazy rebuild as addToticketItems. Duplicate table numbers are kept.
		if (null == getTableNumbers()) {
			setTableNumbers(new java.util.ArrayList<java.lang.Integer>());
		}
		getTableNumbers().add(obj);
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getStoreId() {
		return storeId;
	}

	public void setStoreId(java.lang.String storeId) {
		this.storeId = storeId;
	}

	public java.lang.String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(java.lang.String customerId) {
		this.customerId = customerId;
	}

	public java.lang.String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(java.lang.String customerName) {
		this.customerName = customerName;
	}

	public java.lang.String getCustomerEmail() {
		return customerEmail;
	}

	public void setCustomerEmail(java.lang.String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public java.lang.String getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(java.lang.String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	/** The driver a delivery order is out with; its status (e.g. "Driving") and extra delivery notes. */
	private com.telvelix.model.User assignedDriver;
	private java.lang.String status;
	private java.lang.Boolean customerWillPickup;
	private java.lang.String extraDeliveryInfo;

	public com.telvelix.model.User getAssignedDriver() {
		return assignedDriver;
	}

	public void setAssignedDriver(com.telvelix.model.User assignedDriver) {
		this.assignedDriver = assignedDriver;
	}

	public java.lang.String getStatus() {
		return status;
	}

	public void setStatus(java.lang.String status) {
		this.status = status;
	}

	public java.lang.Boolean isCustomerWillPickup() {
		// An unset pickup flag reads as FALSE.
		return customerWillPickup == null ? Boolean.FALSE : customerWillPickup;
	}

	public void setCustomerWillPickup(java.lang.Boolean customerWillPickup) {
		this.customerWillPickup = customerWillPickup;
	}

	public java.lang.String getExtraDeliveryInfo() {
		return extraDeliveryInfo;
	}

	public void setExtraDeliveryInfo(java.lang.String extraDeliveryInfo) {
		this.extraDeliveryInfo = extraDeliveryInfo;
	}

	public java.lang.String getDeliveryZipCode() {
		return deliveryZipCode;
	}

	public void setDeliveryZipCode(java.lang.String deliveryZipCode) {
		this.deliveryZipCode = deliveryZipCode;
	}

	public java.lang.Double getTipAmount() {
		// Unlike the other amounts, this returns null when unset, so arithmetic on it needs a null
		// check first.
		return tipAmount;
	}

	public void setTipAmount(java.lang.Double tipAmount) {
		this.tipAmount = tipAmount;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	private java.lang.Integer type;
	private java.lang.Double refundAmount;
	private java.lang.Double referrerFeeOnNetSales;
	private java.lang.Double toleranceFactor;
	private java.lang.Boolean accountProcessed;
	private java.lang.String rentalLeaseId;

	public java.lang.Integer getType() {
		// Autoboxes 0 when unset, so this getter never returns null.
		return type == null ? 0 : type;
	}

	public void setType(java.lang.Integer type) {
		this.type = type;
	}

	public java.lang.Double getRefundAmount() {
		// An unset refund reads as 0.0.
		return refundAmount == null ? Double.valueOf(0) : refundAmount;
	}

	public void setRefundAmount(java.lang.Double refundAmount) {
		this.refundAmount = refundAmount;
	}

	public java.lang.Double getReferrerFeeOnNetSales() {
		// An unset referrer fee reads as 0.0.
		return referrerFeeOnNetSales == null ? Double.valueOf(0) : referrerFeeOnNetSales;
	}

	public void setReferrerFeeOnNetSales(java.lang.Double referrerFeeOnNetSales) {
		this.referrerFeeOnNetSales = referrerFeeOnNetSales;
	}

	public java.lang.Double getToleranceFactor() {
		// An unset tolerance factor reads as 0.0.
		return toleranceFactor == null ? Double.valueOf(0) : toleranceFactor;
	}

	public void setToleranceFactor(java.lang.Double toleranceFactor) {
		this.toleranceFactor = toleranceFactor;
	}

	public java.lang.Boolean isAccountProcessed() {
		// isAccountProcessed and getAccountProcessed both return the stored flag, or FALSE when it
		// is null.
		return accountProcessed == null ? Boolean.FALSE : accountProcessed;
	}

	public java.lang.Boolean getAccountProcessed() {
		return accountProcessed == null ? Boolean.FALSE : accountProcessed;
	}

	public void setAccountProcessed(java.lang.Boolean accountProcessed) {
		this.accountProcessed = accountProcessed;
	}

	public java.lang.String getRentalLeaseId() {
		return rentalLeaseId;
	}

	public void setRentalLeaseId(java.lang.String rentalLeaseId) {
		this.rentalLeaseId = rentalLeaseId;
	}

	private java.lang.String orderTypeId;

	public java.lang.String getOrderTypeId() {
		return orderTypeId;
	}

	public void setOrderTypeId(java.lang.String orderTypeId) {
		this.orderTypeId = orderTypeId;
	}

	public java.lang.String getReferrerId() {
		return referrerId;
	}

	public void setReferrerId(java.lang.String referrerId) {
		this.referrerId = referrerId;
	}

	@Override
	public boolean equals(Object obj) {
		// Only com.telvelix.model.Ticket instances can be equal. A null argument fails the same
		// test.
		if (null == obj || !(obj instanceof com.telvelix.model.Ticket)) {
			return false;
		}
		com.telvelix.model.Ticket other = (com.telvelix.model.Ticket) obj;
		// If either ticket has no id, only the same object counts as equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// A ticket without an id returns its identity hash and leaves the cache unset.
				return super.hashCode();
			}
			// Example: for id "T1", "T1".hashCode() is 84*31+49 = 2653, so the runtime class name
			// plus ":2653" is hashed and then cached.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	private String doctorId;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	private String admissionId;

	public String getAdmissionId() {
		return admissionId;
	}

	public void setAdmissionId(String admissionId) {
		this.admissionId = admissionId;
	}

	private Integer terminalId;

	public Integer getTerminalId() {
		// A null terminal id reads as 0.
		return terminalId == null ? Integer.valueOf(0) : terminalId;
	}

	public void setTerminalId(Integer terminalId) {
		this.terminalId = terminalId;
	}

	private java.util.Date lastUpdateTime;

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	private String discountsProperty;

	public String getDiscountsProperty() {
		return discountsProperty;
	}

	public void setDiscountsProperty(String discountsProperty) {
		this.discountsProperty = discountsProperty;
	}

	private String shortId;

	public String getShortId() {
		return shortId;
	}

	public void setShortId(String shortId) {
		this.shortId = shortId;
	}

	private Integer tokenNo;

	public Integer getTokenNo() {
		// An unset token number reads as 0.
		return tokenNo == null ? Integer.valueOf(0) : tokenNo;
	}

	public void setTokenNo(Integer tokenNo) {
		this.tokenNo = tokenNo;
	}

	private Long version;

	/** A ticket no version was given is at version 0. */
	public Long getVersion() {
		return version == null ? Long.valueOf(0) : version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	private java.util.Date lastSyncTime;
	private java.lang.String storeSessionId;
	private com.telvelix.model.Department department;
	private com.telvelix.model.Gratuity gratuity;

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public java.lang.String getStoreSessionId() {
		return storeSessionId;
	}

	public void setStoreSessionId(java.lang.String storeSessionId) {
		this.storeSessionId = storeSessionId;
	}

	public com.telvelix.model.Department getDepartment() {
		return department;
	}

	public void setDepartment(com.telvelix.model.Department department) {
		this.department = department;
	}

	public com.telvelix.model.Gratuity getGratuity() {
		return gratuity;
	}

	public void setGratuity(com.telvelix.model.Gratuity gratuity) {
		this.gratuity = gratuity;
	}

	private java.lang.String shiftId;
	private java.lang.String projectId;
	private java.lang.String source;
	private java.lang.String shipmentStatus;
	private java.lang.Double ticketServiceCharge;
	private java.lang.Double roundedAmount;

	public java.lang.String getShiftId() {
		return shiftId;
	}

	public void setShiftId(java.lang.String shiftId) {
		this.shiftId = shiftId;
	}

	public java.lang.String getProjectId() {
		return projectId;
	}

	public void setProjectId(java.lang.String projectId) {
		this.projectId = projectId;
	}

	public java.lang.String getSource() {
		return source;
	}

	public void setSource(java.lang.String source) {
		this.source = source;
	}

	public java.lang.String getShipmentStatus() {
		return shipmentStatus;
	}

	public void setShipmentStatus(java.lang.String shipmentStatus) {
		this.shipmentStatus = shipmentStatus;
	}

	public java.lang.Double getTicketServiceCharge() {
		// Can return null, unlike getServiceCharge, which defaults to 0.0.
		return ticketServiceCharge;
	}

	public void setTicketServiceCharge(java.lang.Double ticketServiceCharge) {
		this.ticketServiceCharge = ticketServiceCharge;
	}

	public java.lang.Double getRoundedAmount() {
		// An unset rounded amount reads as 0.0.
		return roundedAmount == null ? Double.valueOf(0) : roundedAmount;
	}

	public void setRoundedAmount(java.lang.Double roundedAmount) {
		this.roundedAmount = roundedAmount;
	}
	public java.util.Date getDeliveryDate() {
		// Returned as stored, with no default, so it can be null.
		return deliveryDate;
	}

	public void setDeliveryDate(java.util.Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public java.lang.String getSalesAreaId() {
		return salesAreaId;
	}

	public void setSalesAreaId(java.lang.String salesAreaId) {
		this.salesAreaId = salesAreaId;
	}

	public java.lang.String getExtraProperties() {
		return extraProperties;
	}

	public void setExtraProperties(java.lang.String extraProperties) {
		this.extraProperties = extraProperties;
	}

	public java.lang.Boolean isTaxIncluded() {
		// An unset tax-included flag reads as FALSE.
		return taxIncluded == null ? Boolean.FALSE : taxIncluded;
	}

	public void setTaxIncluded(java.lang.Boolean taxIncluded) {
		this.taxIncluded = taxIncluded;
	}

}
