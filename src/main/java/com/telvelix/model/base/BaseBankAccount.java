/*
 * Holds a bank account: its number, bank, branch, balance, outlet, a deleted flag and sync
 * timestamps. Identity follows the id: equals and hashCode read it, setId clears the cached hash,
 * and compareTo orders by hash code. The balance and deleted getters turn null into 0.0 and FALSE,
 * so callers can use them as plain numbers and booleans.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of BankAccount, as stored by its mapping BankAccount.hbm.xml.
 */
public abstract class BaseBankAccount implements Comparable, Serializable {

	public static String REF = "BankAccount"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ACCOUNT_NO = "accountNo"; //$NON-NLS-1$
	public static String PROP_BANK_NAME = "bankName"; //$NON-NLS-1$
	public static String PROP_BRANCH_NAME = "branchName"; //$NON-NLS-1$
	public static String PROP_BALANCE = "balance"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseBankAccount() {
		initialize();
	}

	public BaseBankAccount(java.lang.String id) {
		this.setId(id);
		// Runs after setId, so a subclass override of this hook already sees the id.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the cache as empty; setId restores it on every id change.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String accountNo;
	private java.lang.String bankName;
	private java.lang.String branchName;
	private java.lang.Double balance;
	private java.lang.String outletId;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(java.lang.String accountNo) {
		this.accountNo = accountNo;
	}

	public java.lang.String getBankName() {
		return bankName;
	}

	public void setBankName(java.lang.String bankName) {
		this.bankName = bankName;
	}

	public java.lang.String getBranchName() {
		return branchName;
	}

	public void setBranchName(java.lang.String branchName) {
		this.branchName = branchName;
	}

	public java.lang.Double getBalance() {
		// An unset balance reads as 0.0, so sums over accounts need no null check.
		return balance == null ? Double.valueOf(0) : balance;
	}

	public void setBalance(java.lang.Double balance) {
		this.balance = balance;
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

	/**
	 * Both accessors give the same value, FALSE when unset.
	 */
	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only BankAccount instances can match.
		if (!(obj instanceof com.telvelix.model.BankAccount)) return false;
		com.telvelix.model.BankAccount other = (com.telvelix.model.BankAccount) obj;
		// Without an id on either side, only the very same instance is equal.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is returned and not cached, so a later setId still
			// leads to the id-based value.
			if (null == this.getId()) return super.hashCode();
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Orders by descending hash: a larger hash on the argument returns 1, so hash 5 against 9
		// sorts this account after; account number and bank play no part.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Gives Object's default text: the class name, then '@', then the hex id-based hash.
		return super.toString();
	}

}
