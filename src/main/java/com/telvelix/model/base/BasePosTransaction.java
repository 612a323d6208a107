/*
 * Holds the persisted state of one money transaction as plain properties: amounts, card details,
 * drawer, ticket, customer and account references, void and capture flags, and bookkeeping such as
 * version, deleted flag and sync times. Every field except the cached hash has a getter and a
 * setter. Some amount and flag getters turn null into 0 or FALSE, while the other getters return
 * the stored value as it is. Identity comes from the id alone, through a hash cached in a private
 * field that setId resets, and ordering compares those hashes. Constructors assign any values they
 * are given and then run the empty initialize hook.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of a transaction (root of every kind of transaction; the kind is the mapped
 * subclass).
 */
public abstract class BasePosTransaction implements Comparable, Serializable {

	/**
	 * Each PROP_ string is a property name: the getter/setter name without get/set, with its first
	 * letter lowered. For example, PROP_TIPS_AMOUNT is "tipsAmount", for getTipsAmount. These
	 * constants are static but not final.
	 */
	public static String PROP_ENTITY_NO = "entityNo"; //$NON-NLS-1$
	public static String PROP_MARKED_CAPTURED = "markedCaptured"; //$NON-NLS-1$
	/**
	 * REF holds the name of the PosTransaction type rather than the name of a property.
	 */
	public static String REF = "PosTransaction"; //$NON-NLS-1$
	public static String PROP_BATCH_NO = "batchNo"; //$NON-NLS-1$
	public static String PROP_MEMO_NO = "memoNo"; //$NON-NLS-1$
	public static String PROP_SOURCE_TYPE = "sourceType"; //$NON-NLS-1$
	public static String PROP_SERVER_ID = "serverId"; //$NON-NLS-1$
	public static String PROP_BANK_ACCOUNT_ID = "bankAccountId"; //$NON-NLS-1$
	public static String PROP_PROJECT_ID = "projectId"; //$NON-NLS-1$
	public static String PROP_REASON_ID = "reasonId"; //$NON-NLS-1$
	public static String PROP_SUB_REASON_ID = "subReasonId"; //$NON-NLS-1$
	public static String PROP_CUSTOM_PAYMENT_ID = "customPaymentId"; //$NON-NLS-1$
	public static String PROP_CUSTOM_PAYMENT_NAME = "customPaymentName"; //$NON-NLS-1$
	public static String PROP_CUSTOM_PAYMENT_REF = "customPaymentRef"; //$NON-NLS-1$
	public static String PROP_COA_ID = "coaId"; //$NON-NLS-1$
	public static String PROP_AMOUNT = "amount"; //$NON-NLS-1$
	public static String PROP_TENDER_AMOUNT = "tenderAmount"; //$NON-NLS-1$
	public static String PROP_CHANGE_AMOUNT = "changeAmount"; //$NON-NLS-1$
	public static String PROP_TOLERANCE_AMOUNT = "toleranceAmount"; //$NON-NLS-1$
	public static String PROP_CASH_DRAWER_ID = "cashDrawerId"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_ID = "customerId"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_NOTE = "note"; //$NON-NLS-1$
	public static String PROP_RECEPIENT_ID = "recepientId"; //$NON-NLS-1$
	public static String PROP_ACCOUNT_MANAGER_ID = "accountManagerId"; //$NON-NLS-1$
	public static String PROP_LINKED_BANK_ACCOUNT_ID = "linkedBankAccountId"; //$NON-NLS-1$
	public static String PROP_REVERT_REASON = "revertReason"; //$NON-NLS-1$
	public static String PROP_VOIDED = "voided"; //$NON-NLS-1$
	public static String PROP_ACCOUNT_PROCESSED = "accountProcessed"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_USER_ID = "userId"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_TIME = "transactionTime"; //$NON-NLS-1$
	public static String PROP_EVENT_TIME = "eventTime"; //$NON-NLS-1$
	public static String PROP_ENTITY_ID = "entityId"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_TYPE = "transactionType"; //$NON-NLS-1$
	public static String PROP_PAYMENT_TYPE_STRING = "paymentTypeString"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_REASON = "transactionReason"; //$NON-NLS-1$
	public static String PROP_TICKET = "ticket"; //$NON-NLS-1$
	public static String PROP_CARD_READER = "cardReader"; //$NON-NLS-1$
	public static String PROP_CARD_TYPE = "cardType"; //$NON-NLS-1$
	public static String PROP_CARD_MERCHANT_GATEWAY = "cardMerchantGateway"; //$NON-NLS-1$
	public static String PROP_CARD_NUMBER = "cardNumber"; //$NON-NLS-1$
	public static String PROP_CARD_HOLDER_NAME = "cardHolderName"; //$NON-NLS-1$
	public static String PROP_CARD_EXP_MONTH = "cardExpMonth"; //$NON-NLS-1$
	public static String PROP_CARD_EXP_YEAR = "cardExpYear"; //$NON-NLS-1$
	public static String PROP_CARD_TRANSACTION_ID = "cardTransactionId"; //$NON-NLS-1$
	public static String PROP_CARD_AUTH_CODE = "cardAuthCode"; //$NON-NLS-1$
	public static String PROP_AUTHORIZABLE = "authorizable"; //$NON-NLS-1$
	public static String PROP_CAPTURED = "captured"; //$NON-NLS-1$
	public static String PROP_REFUNDED = "refunded"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_EXTRA_PROPERTIES = "extraProperties"; //$NON-NLS-1$
	public static String PROP_DRAWER_RESETTED = "drawerResetted"; //$NON-NLS-1$
	public static String PROP_VOID_DATE = "voidDate"; //$NON-NLS-1$
	public static String PROP_TERMINAL_ID = "terminalId"; //$NON-NLS-1$
	public static String PROP_STORE_SESSION_ID = "storeSessionId"; //$NON-NLS-1$
	public static String PROP_TIPS_AMOUNT = "tipsAmount"; //$NON-NLS-1$
	public static String PROP_FEE_AMOUNT = "feeAmount"; //$NON-NLS-1$
	public static String PROP_TRANS_TICKET_IDS = "transTicketIds"; //$NON-NLS-1$
	public static String PROP_ENTITY_TYPE = "entityType"; //$NON-NLS-1$
	public static String PROP_COA_CODE = "coaCode"; //$NON-NLS-1$
	public static String PROP_VOIDED_BY_USER_ID = "voidedByUserId"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BasePosTransaction() {
		initialize();
	}

	/**
	 * Sets the id before initialize runs, so an overriding initialize can already read it.
	 */
	public BasePosTransaction(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Assigns the id and both type strings before initialize, so an overriding initialize already
	 * sees all three.
	 */
	public BasePosTransaction(java.lang.String id, java.lang.String transactionType, java.lang.String paymentTypeString) {
		this.setId(id);
		this.setTransactionType(transactionType);
		this.setPaymentTypeString(paymentTypeString);
		initialize();
	}

	/**
	 * Has no body here. Every constructor calls it as its final step, after its own fields are
	 * assigned.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not computed yet; setId restores this marker whenever
	 * the id changes.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	/**
	 * Stored as free strings; nothing in this class checks them against a fixed set of values.
	 */
	private java.lang.String transactionType;
	private java.lang.String paymentTypeString;
	private java.lang.String transactionReason;

	public java.lang.String getId() {
		return id;
	}

	/**
	 * Clearing the cached hash here keeps hashCode in step with the id. Without this, the hash of
	 * the old id would stay cached.
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(java.lang.String transactionType) {
		this.transactionType = transactionType;
	}

	public java.lang.String getPaymentTypeString() {
		return paymentTypeString;
	}

	public void setPaymentTypeString(java.lang.String paymentTypeString) {
		this.paymentTypeString = paymentTypeString;
	}

	public java.lang.String getTransactionReason() {
		return transactionReason;
	}

	public void setTransactionReason(java.lang.String transactionReason) {
		this.transactionReason = transactionReason;
	}

	/**
	 * Two separate dates; nothing in this class derives one from the other or keeps them in order.
	 */
	private java.util.Date transactionTime;
	private java.util.Date eventTime;

	/**
	 * Returns the stored Date object itself, so changing that object changes this transaction too.
	 */
	public java.util.Date getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(java.util.Date transactionTime) {
		this.transactionTime = transactionTime;
	}

	public java.util.Date getEventTime() {
		return eventTime;
	}

	public void setEventTime(java.util.Date eventTime) {
		this.eventTime = eventTime;
	}

	/**
	 * Id of what the transaction pays, where that is no ticket (e.g. a purchase order).
	 */
	private java.lang.String entityId;

	public java.lang.String getEntityId() {
		return entityId;
	}

	public void setEntityId(java.lang.String entityId) {
		this.entityId = entityId;
	}

	/**
	 * These Double fields stay null until they are set. Their getters below turn null into 0, so a
	 * reader cannot tell an unset amount from a zero one.
	 */
	private java.lang.Double amount;
	private java.lang.Double tenderAmount;
	private java.lang.Double changeAmount;
	private java.lang.Double toleranceAmount;
	private java.lang.String cashDrawerId;
	private java.lang.String customerId;
	private java.lang.String ticketId;
	private java.lang.String note;
	private java.lang.String recepientId;
	private java.lang.String accountManagerId;
	private java.lang.String linkedBankAccountId;
	private java.lang.String revertReason;
	private java.lang.Boolean voided;
	private java.lang.Boolean accountProcessed;
	private java.lang.String outletId;
	private java.lang.String userId;
	/**
	 * The ticket object and ticketId are stored separately. setTicket does not update ticketId,
	 * and setTicketId does not update the ticket.
	 */
	private com.telvelix.model.Ticket ticket;
	/**
	 * Card details, including expiry month and year, are plain strings, so no range or format
	 * check happens here.
	 */
	private java.lang.String cardReader;
	private java.lang.String cardType;
	private java.lang.String cardMerchantGateway;
	private java.lang.String cardNumber;
	private java.lang.String cardHolderName;
	private java.lang.String cardExpMonth;
	private java.lang.String cardExpYear;
	private java.lang.String cardTransactionId;
	private java.lang.String cardAuthCode;
	private java.lang.Boolean authorizable;
	private java.lang.Boolean captured;
	private java.lang.Boolean refunded;
	/**
	 * Both are kept as raw strings; nothing in this class parses or checks what they contain.
	 */
	private java.lang.String properties;
	private java.lang.String extraProperties;

	/**
	 * After setAmount(null), getAmount() returns 0.0, so sums over transactions never meet a null
	 * here.
	 */
	public java.lang.Double getAmount() {
		return amount == null ? Double.valueOf(0) : amount;
	}

	public void setAmount(java.lang.Double amount) {
		this.amount = amount;
	}

	public java.lang.Double getTenderAmount() {
		return tenderAmount == null ? Double.valueOf(0) : tenderAmount;
	}

	public void setTenderAmount(java.lang.Double tenderAmount) {
		this.tenderAmount = tenderAmount;
	}

	public java.lang.Double getChangeAmount() {
		return changeAmount == null ? Double.valueOf(0) : changeAmount;
	}

	public void setChangeAmount(java.lang.Double changeAmount) {
		this.changeAmount = changeAmount;
	}

	public java.lang.Double getToleranceAmount() {
		return toleranceAmount == null ? Double.valueOf(0) : toleranceAmount;
	}

	public void setToleranceAmount(java.lang.Double toleranceAmount) {
		this.toleranceAmount = toleranceAmount;
	}

	public java.lang.String getCashDrawerId() {
		return cashDrawerId;
	}

	public void setCashDrawerId(java.lang.String cashDrawerId) {
		this.cashDrawerId = cashDrawerId;
	}

	public java.lang.String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(java.lang.String customerId) {
		this.customerId = customerId;
	}

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}

	public java.lang.String getNote() {
		return note;
	}

	public void setNote(java.lang.String note) {
		this.note = note;
	}

	public java.lang.String getRecepientId() {
		return recepientId;
	}

	public void setRecepientId(java.lang.String recepientId) {
		this.recepientId = recepientId;
	}

	public java.lang.String getAccountManagerId() {
		return accountManagerId;
	}

	public void setAccountManagerId(java.lang.String accountManagerId) {
		this.accountManagerId = accountManagerId;
	}

	public java.lang.String getLinkedBankAccountId() {
		return linkedBankAccountId;
	}

	public void setLinkedBankAccountId(java.lang.String linkedBankAccountId) {
		this.linkedBankAccountId = linkedBankAccountId;
	}

	public java.lang.String getRevertReason() {
		return revertReason;
	}

	public void setRevertReason(java.lang.String revertReason) {
		this.revertReason = revertReason;
	}

	/**
	 * isVoided and getVoided return the same value; each maps a null field to FALSE.
	 */
	public java.lang.Boolean isVoided() {
		return voided == null ? Boolean.FALSE : voided;
	}

	public java.lang.Boolean getVoided() {
		return voided == null ? Boolean.FALSE : voided;
	}

	public void setVoided(java.lang.Boolean voided) {
		this.voided = voided;
	}

	/**
	 * The same null-to-FALSE pair as voided.
	 */
	public java.lang.Boolean isAccountProcessed() {
		return accountProcessed == null ? Boolean.FALSE : accountProcessed;
	}

	public java.lang.Boolean getAccountProcessed() {
		return accountProcessed == null ? Boolean.FALSE : accountProcessed;
	}

	public void setAccountProcessed(java.lang.Boolean accountProcessed) {
		this.accountProcessed = accountProcessed;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getUserId() {
		return userId;
	}

	public void setUserId(java.lang.String userId) {
		this.userId = userId;
	}

	/**
	 * The ticket this transaction pays (written by its ticket id, not as an object: the ticket holds its transactions).
	 */
	@javax.xml.bind.annotation.XmlTransient
	public com.telvelix.model.Ticket getTicket() {
		return ticket;
	}

	public void setTicket(com.telvelix.model.Ticket ticket) {
		this.ticket = ticket;
	}

	public java.lang.String getCardReader() {
		return cardReader;
	}

	public void setCardReader(java.lang.String cardReader) {
		this.cardReader = cardReader;
	}

	public java.lang.String getCardType() {
		return cardType;
	}

	/**
	 * The name of the card gateway that took the payment.
	 */
	public java.lang.String getCardMerchantGateway() {
		return cardMerchantGateway;
	}

	public void setCardMerchantGateway(java.lang.String cardMerchantGateway) {
		this.cardMerchantGateway = cardMerchantGateway;
	}

	public void setCardType(java.lang.String cardType) {
		this.cardType = cardType;
	}

	public java.lang.String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(java.lang.String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public java.lang.String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(java.lang.String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public java.lang.String getCardExpMonth() {
		return cardExpMonth;
	}

	public void setCardExpMonth(java.lang.String cardExpMonth) {
		this.cardExpMonth = cardExpMonth;
	}

	public java.lang.String getCardExpYear() {
		return cardExpYear;
	}

	public void setCardExpYear(java.lang.String cardExpYear) {
		this.cardExpYear = cardExpYear;
	}

	public java.lang.String getCardTransactionId() {
		return cardTransactionId;
	}

	public void setCardTransactionId(java.lang.String cardTransactionId) {
		this.cardTransactionId = cardTransactionId;
	}

	public java.lang.String getCardAuthCode() {
		return cardAuthCode;
	}

	public void setCardAuthCode(java.lang.String cardAuthCode) {
		this.cardAuthCode = cardAuthCode;
	}

	/**
	 * Unlike voided, the authorizable, captured and refunded getters return the stored Boolean,
	 * which may be null. Unboxing such a result straight into a boolean throws
	 * NullPointerException when the value was never set.
	 */
	public java.lang.Boolean getAuthorizable() {
		return authorizable;
	}

	public void setAuthorizable(java.lang.Boolean authorizable) {
		this.authorizable = authorizable;
	}

	public java.lang.Boolean getCaptured() {
		return captured;
	}

	public void setCaptured(java.lang.Boolean captured) {
		this.captured = captured;
	}

	public java.lang.Boolean getRefunded() {
		return refunded;
	}

	public void setRefunded(java.lang.Boolean refunded) {
		this.refunded = refunded;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public java.lang.String getExtraProperties() {
		return extraProperties;
	}

	public void setExtraProperties(java.lang.String extraProperties) {
		this.extraProperties = extraProperties;
	}

	/**
	 * Reference ids and numbers kept as strings, each with a plain getter and setter and with no
	 * default value.
	 */
	private java.lang.String batchNo;
	private java.lang.String memoNo;
	private java.lang.String sourceType;
	private java.lang.String serverId;
	private java.lang.String bankAccountId;
	private java.lang.String projectId;
	private java.lang.String reasonId;
	private java.lang.String subReasonId;
	private java.lang.String customPaymentId;
	private java.lang.String customPaymentName;
	private java.lang.String customPaymentRef;
	private java.lang.String coaId;

	public java.lang.String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(java.lang.String batchNo) {
		this.batchNo = batchNo;
	}

	public java.lang.String getMemoNo() {
		return memoNo;
	}

	public void setMemoNo(java.lang.String memoNo) {
		this.memoNo = memoNo;
	}

	public java.lang.String getSourceType() {
		return sourceType;
	}

	public void setSourceType(java.lang.String sourceType) {
		this.sourceType = sourceType;
	}

	public java.lang.String getServerId() {
		return serverId;
	}

	public void setServerId(java.lang.String serverId) {
		this.serverId = serverId;
	}

	public java.lang.String getBankAccountId() {
		return bankAccountId;
	}

	public void setBankAccountId(java.lang.String bankAccountId) {
		this.bankAccountId = bankAccountId;
	}

	public java.lang.String getProjectId() {
		return projectId;
	}

	public void setProjectId(java.lang.String projectId) {
		this.projectId = projectId;
	}

	public java.lang.String getReasonId() {
		return reasonId;
	}

	public void setReasonId(java.lang.String reasonId) {
		this.reasonId = reasonId;
	}

	public java.lang.String getSubReasonId() {
		return subReasonId;
	}

	public void setSubReasonId(java.lang.String subReasonId) {
		this.subReasonId = subReasonId;
	}

	public java.lang.String getCustomPaymentId() {
		return customPaymentId;
	}

	public void setCustomPaymentId(java.lang.String customPaymentId) {
		this.customPaymentId = customPaymentId;
	}

	public java.lang.String getCustomPaymentName() {
		return customPaymentName;
	}

	public void setCustomPaymentName(java.lang.String customPaymentName) {
		this.customPaymentName = customPaymentName;
	}

	public java.lang.String getCustomPaymentRef() {
		return customPaymentRef;
	}

	public void setCustomPaymentRef(java.lang.String customPaymentRef) {
		this.customPaymentRef = customPaymentRef;
	}

	public java.lang.String getCoaId() {
		return coaId;
	}

	public void setCoaId(java.lang.String coaId) {
		this.coaId = coaId;
	}

	/**
	 * terminalId is an Integer and may be null, so unboxing it without a check throws
	 * NullPointerException.
	 */
	private java.lang.Integer terminalId;
	private java.lang.String storeSessionId;
	private java.lang.Double tipsAmount;
	private java.lang.Double feeAmount;
	/**
	 * A single string; any list it holds is not split or parsed in this class.
	 */
	private java.lang.String transTicketIds;
	private java.lang.String entityType;
	private java.lang.String coaCode;
	private java.lang.String voidedByUserId;
	/**
	 * A primitive long, so a new object starts at 0 rather than null.
	 */
	private long version;
	/**
	 * Plain dates set by callers; no setter in this class stamps them automatically.
	 */
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.Integer getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(java.lang.Integer terminalId) {
		this.terminalId = terminalId;
	}

	public java.lang.String getStoreSessionId() {
		return storeSessionId;
	}

	public void setStoreSessionId(java.lang.String storeSessionId) {
		this.storeSessionId = storeSessionId;
	}

	/**
	 * Like amount, a null tips or fee amount reads as 0.
	 */
	public java.lang.Double getTipsAmount() {
		return tipsAmount == null ? Double.valueOf(0) : tipsAmount;
	}

	public void setTipsAmount(java.lang.Double tipsAmount) {
		this.tipsAmount = tipsAmount;
	}

	public java.lang.Double getFeeAmount() {
		return feeAmount == null ? Double.valueOf(0) : feeAmount;
	}

	public void setFeeAmount(java.lang.Double feeAmount) {
		this.feeAmount = feeAmount;
	}

	public java.lang.String getTransTicketIds() {
		return transTicketIds;
	}

	public void setTransTicketIds(java.lang.String transTicketIds) {
		this.transTicketIds = transTicketIds;
	}

	public java.lang.String getEntityType() {
		return entityType;
	}

	public void setEntityType(java.lang.String entityType) {
		this.entityType = entityType;
	}

	public java.lang.String getCoaCode() {
		return coaCode;
	}

	public void setCoaCode(java.lang.String coaCode) {
		this.coaCode = coaCode;
	}

	public java.lang.String getVoidedByUserId() {
		return voidedByUserId;
	}

	public void setVoidedByUserId(java.lang.String voidedByUserId) {
		this.voidedByUserId = voidedByUserId;
	}

	public long getVersion() {
		return version;
	}

	/**
	 * Stored as given; nothing in this class increments the version.
	 */
	public void setVersion(long version) {
		this.version = version;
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
	 * Returns the stored value, which is null when never set, unlike drawerResetted, which reads
	 * null as FALSE.
	 */
	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	/** Whether the drawer the transaction was taken in has since been reset. */
	private java.lang.Boolean drawerResetted;

	public java.lang.Boolean getDrawerResetted() {
		return drawerResetted == null ? Boolean.FALSE : drawerResetted;
	}

	/**
	 * Passing null here makes getDrawerResetted return FALSE afterwards.
	 */
	public void setDrawerResetted(java.lang.Boolean drawerResetted) {
		this.drawerResetted = drawerResetted;
	}

	// the vendor paid, and the record the transaction came from
	private java.lang.String vendorId;
	private java.lang.String sourceId;

	public java.lang.String getVendorId() {
		return vendorId;
	}

	public void setVendorId(java.lang.String vendorId) {
		this.vendorId = vendorId;
	}

	public java.lang.String getSourceId() {
		return sourceId;
	}

	public void setSourceId(java.lang.String sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * Only PosTransaction instances can match. When either id is null, the result is object
	 * identity, so two unsaved transactions differ even when every other field is equal. Once both
	 * have ids, the ids alone decide.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.PosTransaction)) return false;
		com.telvelix.model.PosTransaction other = (com.telvelix.model.PosTransaction) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	/**
	 * Without an id, the identity hash is returned and nothing is cached. The value can therefore
	 * change once an id is set, which matters for any hash-based collection that already holds the
	 * object.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// For id "A1", "A1".hashCode() is 2064, so the string hashed is the runtime class name
			// followed by ":2064".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	/**
	 * Compares hashes only, not ids, amounts or times. With this hash 5 and obj's hash 9 the
	 * result is 1, so an ascending sort puts larger hashes first. Equal hashes give 0, and a null
	 * obj throws NullPointerException.
	 */
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	/**
	 * Kept apart from captured: setting one leaves the other unchanged, and both can read null.
	 */
	private Boolean markedCaptured;

	public Boolean getMarkedCaptured() {
		return markedCaptured;
	}

	public void setMarkedCaptured(Boolean markedCaptured) {
		this.markedCaptured = markedCaptured;
	}

	private String entityNo;

	public String getEntityNo() {
		return entityNo;
	}

	public void setEntityNo(String entityNo) {
		this.entityNo = entityNo;
	}
}
