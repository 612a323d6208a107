/*
 * Holds a member credit book's stored fields: the customer and book type it refers to by id, its
 * amount and balance, the expired flag and its dates. Getters return fields as set, with no
 * defaults. Identity follows the id: equals accepts any BaseCreditBook subclass, hashCode caches a
 * value from the class name and id until setId clears it, and compareTo orders by that hash.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the CREDIT_BOOK table: a member's prepaid book of a credit book type, kept in step with Salesforce.
 */
public abstract class BaseCreditBook implements Comparable, Serializable {

	public static String REF = "CreditBook"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_ID = "customerId"; //$NON-NLS-1$
	public static String PROP_CREDIT_BOOK_TYPE_ID = "creditBookTypeId"; //$NON-NLS-1$
	public static String PROP_AMOUNT = "amount"; //$NON-NLS-1$
	public static String PROP_BALANCE = "balance"; //$NON-NLS-1$
	public static String PROP_EXPIRED = "expired"; //$NON-NLS-1$
	public static String PROP_EXPIRY_DATE = "expiryDate"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$
	public static String PROP_LAST_MODIFIED_DATE = "lastModifiedDate"; //$NON-NLS-1$

	public BaseCreditBook() {
	}

	public BaseCreditBook(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE marks the cached hash as not computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private String customerId;
	/**
	 * The book type is held as an id string, not as an object.
	 */
	private String creditBookTypeId;
	private Double amount;
	private Double balance;
	private Boolean expired;
	private Date expiryDate;
	private Date createdDate;
	private Date lastModifiedDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCreditBookTypeId() {
		return creditBookTypeId;
	}

	public void setCreditBookTypeId(String creditBookTypeId) {
		this.creditBookTypeId = creditBookTypeId;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	/**
	 * Returns the raw Boolean, which is null when unset, so unboxing it in a condition throws
	 * NullPointerException.
	 */
	public Boolean isExpired() {
		return expired;
	}

	public void setExpired(Boolean expired) {
		this.expired = expired;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	@Override
	public boolean equals(Object obj) {
		// The check is against the base class, so any subclass of it can match. A null argument
		// fails instanceof and gives false.
		if (!(obj instanceof BaseCreditBook)) {
			return false;
		}
		BaseCreditBook other = (BaseCreditBook) obj;
		// Ids decide when both are present, otherwise only the same instance is equal.
		return null == getId() || null == other.getId() ? this == obj : getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// The class name enters the hash, so the same id in another class hashes differently.
			// For id "7" the string is the class name plus ":55".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Descending by hash: returns 1 when the argument's hash is larger.
		return obj.hashCode() > hashCode() ? 1 : obj.hashCode() < hashCode() ? -1 : 0;
	}
}
