/*
 * Holds the fields of one balance update transaction as a mutable bean keyed by a string id, with
 * a property-name constant for each field. Each constructor sets the values it is given and then
 * calls the initialize hook, so a subclass sees those values there. Identity rests on the id:
 * equals compares ids, and hashCode derives from the class name and id and caches the result until
 * setId clears it. compareTo orders by those hash codes. A few getters turn a null field into a
 * default when read.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to balance update transactions.
 */

public abstract class BaseBalanceUpdateTransaction implements Comparable, Serializable {

	/**
	 * Entity name; each PROP_ constant after it holds one field name spelled exactly as in the
	 * field declarations and accessors below.
	 */
	public static String REF = "BalanceUpdateTransaction";
	public static String PROP_TRANSACTION_TYPE = "transactionType";
	public static String PROP_PERFORMER_ID = "performerId";
	public static String PROP_BATCH_NO = "batchNo";
	public static String PROP_RECEPIENT_ID = "recepientId";
	public static String PROP_SUB_REASON_ID = "subReasonId";
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static String PROP_EXTRA_PROPERTIES = "extraProperties";
	public static String PROP_PAYMENT_TYPE_STRING = "paymentTypeString";
	public static String PROP_REASON_ID = "reasonId";
	public static String PROP_MEMO_NO = "memoNo";
	public static String PROP_VOIDED = "voided";
	public static String PROP_OUTLET_ID = "outletId";
	public static String PROP_AMOUNT = "amount";
	public static String PROP_ACCOUNT_PROCESSED = "accountProcessed";
	public static String PROP_PROJECT_ID = "projectId";
	public static String PROP_TRANSACTION_SUB_TYPE = "transactionSubType";
	public static String PROP_BALANCE_TYPE_STRING = "balanceTypeString";
	public static String PROP_ACCOUNT_NUMBER = "accountNumber";
	public static String PROP_TRANSACTION_ID = "transactionId";
	public static String PROP_TRANSACTION_TIME = "transactionTime";
	public static String PROP_FROM_CASHDRAWER_ID = "fromCashdrawerId";
	public static String PROP_TICKET_ID = "ticketId";
	public static String PROP_EVENT_TIME = "eventTime";
	public static String PROP_BANK_ACCOUNT_ID = "bankAccountId";
	public static String PROP_RECIPIENT_TYPE = "recipientType";
	public static String PROP_FROM_ACCOUNT_ID = "fromAccountId";
	public static String PROP_FROM_ACCOUNT_TYPE = "fromAccountType";
	public static String PROP_COA_ID = "coaId";
	public static String PROP_COA_CODE = "coaCode";
	public static String PROP_ID = "id";


	// constructors
	public BaseBalanceUpdateTransaction () {
		// Runs the subclass hook while every field is still null or zero and the hash is marked as
		// not computed.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseBalanceUpdateTransaction (java.lang.String id) {
		// The id is set before initialize so the hook can read it; setId also leaves the cached
		// hash marked as not computed.
		this.setId(id);
		initialize();
	}

	/**
	 * Constructor for required fields
	 */
	public BaseBalanceUpdateTransaction (
		java.lang.String id,
		java.lang.String balanceTypeString,
		java.lang.String paymentTypeString,
		java.lang.String transactionType,
		java.lang.String transactionSubType) {

		// All five required values are stored before initialize runs, so the hook can rely on
		// them; none of them is checked for null here.
		this.setId(id);
		this.setBalanceTypeString(balanceTypeString);
		this.setPaymentTypeString(paymentTypeString);
		this.setTransactionType(transactionType);
		this.setTransactionSubType(transactionSubType);
		initialize();
	}

	/**
	 * Empty hook for subclasses, called as the last step of every constructor.
	 */
	protected void initialize () {}



	/**
	 * Cached hash code; Integer.MIN_VALUE marks it as not yet computed, which hashCode checks and
	 * setId restores whenever the id changes.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	long version;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.util.Date eventTime;
	private java.util.Date transactionTime;
	private java.lang.String balanceTypeString;
	private java.lang.String accountNumber;
	private java.lang.Double amount;
	private java.lang.String transactionId;
	private java.lang.String ticketId;
	private java.lang.String outletId;
	private java.lang.String performerId;
	private java.lang.String paymentTypeString;
	private java.lang.String transactionType;
	private java.lang.String batchNo;
	private java.lang.String projectId;
	private java.lang.String recepientId;
	private java.lang.String reasonId;
	private java.lang.String subReasonId;
	private java.lang.String fromCashdrawerId;
	private java.lang.Boolean accountProcessed;
	private java.lang.String extraProperties;
	private java.lang.Boolean voided;
	private java.lang.String transactionSubType;
	private java.lang.String memoNo;
	private java.lang.String bankAccountId;
	private java.lang.String recipientType;
	private java.lang.String fromAccountId;
	private java.lang.String fromAccountType;
	private java.lang.String coaId;
	private java.lang.String coaCode;


	/**
	 * Return the unique identifier of this class
     */
	public java.lang.String getId () {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId (java.lang.String id) {
		this.id = id;
		// Clears the cached hash because it was derived from the old id; without this, hashCode
		// would keep returning the value for the previous id.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Returns 0 until set, the default for a long field.
	 */
	public long getVersion () {
		return version;
	}

	public void setVersion (long version) {
		this.version = version;
	}


	public java.util.Date getLastUpdateTime () {
		return lastUpdateTime;
	}

	public void setLastUpdateTime (java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}



	public java.util.Date getLastSyncTime () {
		return lastSyncTime;
	}

	public void setLastSyncTime (java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}



	public java.util.Date getEventTime () {
		return eventTime;
	}

	public void setEventTime (java.util.Date eventTime) {
		this.eventTime = eventTime;
	}



	public java.util.Date getTransactionTime () {
		return transactionTime;
	}

	public void setTransactionTime (java.util.Date transactionTime) {
		this.transactionTime = transactionTime;
	}



	public java.lang.String getBalanceTypeString () {
		return balanceTypeString;
	}

	public void setBalanceTypeString (java.lang.String balanceTypeString) {
		this.balanceTypeString = balanceTypeString;
	}



	public java.lang.String getAccountNumber () {
		return accountNumber;
	}

	public void setAccountNumber (java.lang.String accountNumber) {
		this.accountNumber = accountNumber;
	}



	public java.lang.Double getAmount () {
		// A null amount reads as 0.0, so this getter cannot tell an unset amount from a zero one;
		// the field itself stays null until setAmount stores a value.
		return amount == null ? 0.0 : amount;
	}

	public void setAmount (java.lang.Double amount) {
		this.amount = amount;
	}



	public java.lang.String getTransactionId () {
		return transactionId;
	}

	public void setTransactionId (java.lang.String transactionId) {
		this.transactionId = transactionId;
	}



	public java.lang.String getTicketId () {
		return ticketId;
	}

	public void setTicketId (java.lang.String ticketId) {
		this.ticketId = ticketId;
	}



	public java.lang.String getOutletId () {
		return outletId;
	}

	public void setOutletId (java.lang.String outletId) {
		this.outletId = outletId;
	}



	public java.lang.String getPerformerId () {
		return performerId;
	}

	public void setPerformerId (java.lang.String performerId) {
		this.performerId = performerId;
	}



	public java.lang.String getPaymentTypeString () {
		return paymentTypeString;
	}

	public void setPaymentTypeString (java.lang.String paymentTypeString) {
		this.paymentTypeString = paymentTypeString;
	}



	public java.lang.String getTransactionType () {
		return transactionType;
	}

	public void setTransactionType (java.lang.String transactionType) {
		this.transactionType = transactionType;
	}



	public java.lang.String getBatchNo () {
		return batchNo;
	}

	public void setBatchNo (java.lang.String batchNo) {
		this.batchNo = batchNo;
	}



	public java.lang.String getProjectId () {
		return projectId;
	}

	public void setProjectId (java.lang.String projectId) {
		this.projectId = projectId;
	}



	public java.lang.String getRecepientId () {
		return recepientId;
	}

	public void setRecepientId (java.lang.String recepientId) {
		this.recepientId = recepientId;
	}



	public java.lang.String getReasonId () {
		return reasonId;
	}

	public void setReasonId (java.lang.String reasonId) {
		this.reasonId = reasonId;
	}



	public java.lang.String getSubReasonId () {
		return subReasonId;
	}

	public void setSubReasonId (java.lang.String subReasonId) {
		this.subReasonId = subReasonId;
	}



	public java.lang.String getFromCashdrawerId () {
		return fromCashdrawerId;
	}

	public void setFromCashdrawerId (java.lang.String fromCashdrawerId) {
		this.fromCashdrawerId = fromCashdrawerId;
	}



	public java.lang.Boolean isAccountProcessed () {
		// Same null-to-FALSE rule as getAccountProcessed, so both accessors always agree.
		return accountProcessed == null ? Boolean.FALSE : accountProcessed;
	}

	public java.lang.Boolean getAccountProcessed () {
		return accountProcessed == null ? Boolean.FALSE : accountProcessed;
	}

	/**
	 * Stores null as given; the getters substitute FALSE only when reading.
	 */
	public void setAccountProcessed (java.lang.Boolean accountProcessed) {
		this.accountProcessed = accountProcessed;
	}



	public java.lang.String getExtraProperties () {
		return extraProperties;
	}

	public void setExtraProperties (java.lang.String extraProperties) {
		this.extraProperties = extraProperties;
	}



	public java.lang.Boolean isVoided () {
		// Same null-to-FALSE rule as getVoided, so an unset flag counts as not voided.
		return voided == null ? Boolean.FALSE : voided;
	}

	public java.lang.Boolean getVoided () {
		return voided == null ? Boolean.FALSE : voided;
	}

	public void setVoided (java.lang.Boolean voided) {
		this.voided = voided;
	}



	public java.lang.String getTransactionSubType () {
		return transactionSubType;
	}

	public void setTransactionSubType (java.lang.String transactionSubType) {
		this.transactionSubType = transactionSubType;
	}



	public java.lang.String getMemoNo () {
		return memoNo;
	}

	public void setMemoNo (java.lang.String memoNo) {
		this.memoNo = memoNo;
	}



	public java.lang.String getBankAccountId () {
		return bankAccountId;
	}

	public void setBankAccountId (java.lang.String bankAccountId) {
		this.bankAccountId = bankAccountId;
	}



	public java.lang.String getRecipientType () {
		return recipientType;
	}

	public void setRecipientType (java.lang.String recipientType) {
		this.recipientType = recipientType;
	}



	public java.lang.String getFromAccountId () {
		return fromAccountId;
	}

	public void setFromAccountId (java.lang.String fromAccountId) {
		this.fromAccountId = fromAccountId;
	}



	public java.lang.String getFromAccountType () {
		return fromAccountType;
	}

	public void setFromAccountType (java.lang.String fromAccountType) {
		this.fromAccountType = fromAccountType;
	}



	public java.lang.String getCoaId () {
		return coaId;
	}

	public void setCoaId (java.lang.String coaId) {
		this.coaId = coaId;
	}



	public java.lang.String getCoaCode () {
		return coaCode;
	}

	public void setCoaCode (java.lang.String coaCode) {
		this.coaCode = coaCode;
	}



	/**
	 * Two objects are equal when the other is a BalanceUpdateTransaction and both ids are non-null
	 * and equal, e.g. two records with id "T1" are equal even if every other field differs. If
	 * either id is null, only the very same instance is equal.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.BalanceUpdateTransaction)) return false;
		else {
			com.telvelix.model.BalanceUpdateTransaction balanceUpdateTransaction = (com.telvelix.model.BalanceUpdateTransaction) obj;
			if (null == this.getId() || null == balanceUpdateTransaction.getId()) return this == obj;
			else return (this.getId().equals(balanceUpdateTransaction.getId()));
		}
	}

	/**
	 * With no id, this falls back to Object's identity hash and caches nothing. With an id, it
	 * hashes the string made of the class name, a colon and the id's own hash, e.g. id "A" gives
	 * "<class name>:65", and keeps that result until setId resets it. An object held in a HashSet
	 * or HashMap key must not have its id changed while stored, since its hash moves with the id.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	/**
	 * Orders by hash code, not by id or time. It returns 1 when the other object's hash is larger,
	 * e.g. this hash 5 against another of 9 gives 1, so larger hashes sort first. Different
	 * records with the same hash compare as 0, and a null argument throws NullPointerException at
	 * obj.hashCode().
	 */
	public int compareTo (Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}


	public String toString () {
		// Object's toString prints the class name, '@' and the hex of hashCode(), so once an id is
		// set the output follows the id-based hash rather than the identity one.
		return super.toString();
	}


}
