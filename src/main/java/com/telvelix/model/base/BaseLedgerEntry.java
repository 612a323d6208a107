/*
 * Keeps one ledger entry's persistent state: the account id, an integer direction, an amount,
 * description, creation date, a group id with a sort order, an entry type, ids of the related
 * ticket, transaction, purchase order, cash drawer, accounts manager, payout recepient, patient
 * and outlet, timestamps and a deleted flag. The direction, amount and sort-order getters read a
 * null field as zero and the deleted getters read null as false; the other getters return the
 * stored value. Identity is the id alone: equals compares ids, hashCode is cached from the runtime
 * class name and id until setId resets it, and compareTo orders by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of LedgerEntry, as stored by its mapping LedgerEntry.hbm.xml.
 */
public abstract class BaseLedgerEntry implements Comparable, Serializable {

	/**
	 * Property-name strings matching the fields below, for naming a property without a literal.
	 */
	public static String REF = "LedgerEntry"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ACCOUNT_ID = "accountId"; //$NON-NLS-1$
	public static String PROP_DIRECTION = "direction"; //$NON-NLS-1$
	public static String PROP_AMOUNT = "amount"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$
	public static String PROP_CREATE_DATE = "createDate"; //$NON-NLS-1$
	public static String PROP_GROUP_ID = "groupId"; //$NON-NLS-1$
	public static String PROP_SORT_ORDER = "sortOrder"; //$NON-NLS-1$
	public static String PROP_LEDGER_ENTRY_TYPE = "ledgerEntryType"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_ID = "transactionId"; //$NON-NLS-1$
	public static String PROP_PURCHASE_ORDER_ID = "purchaseOrderId"; //$NON-NLS-1$
	public static String PROP_CASH_DRAWER_ID = "cashDrawerId"; //$NON-NLS-1$
	public static String PROP_ACCOUNTS_MANAGER_ID = "accountsManagerId"; //$NON-NLS-1$
	public static String PROP_PAYOUT_RECEPIENT_ID = "payoutRecepientId"; //$NON-NLS-1$
	public static String PROP_PATIENT_ID = "patientId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseLedgerEntry() {
		initialize();
	}

	/**
	 * Assigns the id before initialize runs, so an overriding hook can read it.
	 */
	public BaseLedgerEntry(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook both constructors call last; an override runs before the subclass's own field
	 * initializers, which can overwrite what it set.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE here means the hash is not yet computed for the current id.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	/**
	 * The related-record fields below hold ids as strings, not object references, so nothing here
	 * loads or checks the records they name.
	 */
	private java.lang.String accountId;
	private java.lang.Integer direction;
	private java.lang.Double amount;
	private java.lang.String description;
	private java.util.Date createDate;
	private java.lang.String groupId;
	private java.lang.Integer sortOrder;
	private java.lang.String ledgerEntryType;
	private java.lang.String ticketId;
	private java.lang.String transactionId;
	private java.lang.String purchaseOrderId;
	private java.lang.String cashDrawerId;
	private java.lang.String accountsManagerId;
	private java.lang.String payoutRecepientId;
	private java.lang.String patientId;
	private java.lang.String outletId;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resets the cached hash so the next hashCode call rebuilds it from the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getAccountId() {
		return accountId;
	}

	public void setAccountId(java.lang.String accountId) {
		this.accountId = accountId;
	}

	public java.lang.Integer getDirection() {
		// An unset direction reads as 0, so callers cannot tell an unset value from an explicit 0.
		return direction == null ? 0 : direction;
	}

	public void setDirection(java.lang.Integer direction) {
		this.direction = direction;
	}

	public java.lang.Double getAmount() {
		// A null amount reads as 0.0, so adding amounts never unboxes a null.
		return amount == null ? Double.valueOf(0) : amount;
	}

	public void setAmount(java.lang.Double amount) {
		this.amount = amount;
	}

	public java.lang.String getDescription() {
		return description;
	}

	public void setDescription(java.lang.String description) {
		this.description = description;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	public java.lang.String getGroupId() {
		return groupId;
	}

	public void setGroupId(java.lang.String groupId) {
		this.groupId = groupId;
	}

	public java.lang.Integer getSortOrder() {
		// A null sort order reads as 0, so unset entries sort alongside those explicitly given 0.
		return sortOrder == null ? 0 : sortOrder;
	}

	public void setSortOrder(java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public java.lang.String getLedgerEntryType() {
		return ledgerEntryType;
	}

	public void setLedgerEntryType(java.lang.String ledgerEntryType) {
		this.ledgerEntryType = ledgerEntryType;
	}

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}

	public java.lang.String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(java.lang.String transactionId) {
		this.transactionId = transactionId;
	}

	public java.lang.String getPurchaseOrderId() {
		return purchaseOrderId;
	}

	public void setPurchaseOrderId(java.lang.String purchaseOrderId) {
		this.purchaseOrderId = purchaseOrderId;
	}

	public java.lang.String getCashDrawerId() {
		return cashDrawerId;
	}

	public void setCashDrawerId(java.lang.String cashDrawerId) {
		this.cashDrawerId = cashDrawerId;
	}

	public java.lang.String getAccountsManagerId() {
		return accountsManagerId;
	}

	public void setAccountsManagerId(java.lang.String accountsManagerId) {
		this.accountsManagerId = accountsManagerId;
	}

	public java.lang.String getPayoutRecepientId() {
		return payoutRecepientId;
	}

	public void setPayoutRecepientId(java.lang.String payoutRecepientId) {
		this.payoutRecepientId = payoutRecepientId;
	}

	public java.lang.String getPatientId() {
		return patientId;
	}

	public void setPatientId(java.lang.String patientId) {
		this.patientId = patientId;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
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

	public java.lang.Boolean isDeleted() {
		// A deleted flag left null reads as Boolean.FALSE.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		// Same value as isDeleted under the get- name.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.LedgerEntry)) return false;
		com.telvelix.model.LedgerEntry other = (com.telvelix.model.LedgerEntry) obj;
		// With no id on either side only the same instance is equal.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// Example: id "A" hashes to 65, so the hash of the runtime class name followed by
			// ":65" is cached.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Larger hash sorts first: with this hash 5 and the other 9 the result is 1, so this sorts
		// after it.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Object.toString prints the class name, @ and the overridden hashCode in hex, so entries
		// sharing an id print alike.
		return super.toString();
	}

}
