/*
 * Holds one gift card's data: number, owner, batch, balance and face value, active, disabled and
 * deleted flags, issue, activation, expiry and deactivation dates, sync timestamps and a version.
 * The accessors store and return values without checks or defaults, so every wrapper-typed field
 * can be null. Identity rests on id: equals compares ids among GiftCard instances, hashCode caches
 * a value built from the class name and id, and setId resets that cache. compareTo orders by hash
 * code, and both constructors end by calling the initialize hook.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the GIFT_CARD table.
 */
public abstract class BaseGiftCard implements Comparable, Serializable {

	/**
	 * Each PROP_ constant is the bean property name of its field; for example,
	 * PROP_DE_ACTIVATION_DATE is deActivationDate.
	 */
	public static String REF = "GiftCard"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_CARD_NUMBER = "cardNumber"; //$NON-NLS-1$
	public static String PROP_OWNER_NAME = "ownerName"; //$NON-NLS-1$
	public static String PROP_BATCH_NO = "batchNo"; //$NON-NLS-1$
	public static String PROP_BALANCE = "balance"; //$NON-NLS-1$
	public static String PROP_FACE_VALUE = "faceValue"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_DISABLE = "disable"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_ISSUE_DATE = "issueDate"; //$NON-NLS-1$
	public static String PROP_ACTIVATION_DATE = "activationDate"; //$NON-NLS-1$
	public static String PROP_EXPIRY_DATE = "expiryDate"; //$NON-NLS-1$
	public static String PROP_DE_ACTIVATION_DATE = "deActivationDate"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$

	public BaseGiftCard() {
		initialize();
	}

	/**
	 * The id is set before initialize runs, so an override of initialize can read it.
	 */
	public BaseGiftCard(String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * This hook is empty here. Because a superclass constructor calls it, a subclass override runs
	 * before that subclass's own field initializers.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String cardNumber;
	private String ownerName;
	private String batchNo;
	/**
	 * getBalance and getFaceValue return null, not 0, while unset.
	 */
	private Double balance;
	private Double faceValue;
	/**
	 * These three flags are set independently; no setter here changes another flag.
	 */
	private Boolean active;
	private Boolean disable;
	private Boolean deleted;
	private java.util.Date issueDate;
	private java.util.Date activationDate;
	private java.util.Date expiryDate;
	private java.util.Date deActivationDate;
	private java.util.Date lastSyncTime;
	private java.util.Date lastUpdateTime;
	/**
	 * version is a primitive long, so it starts at 0 and can never be null, unlike the other
	 * fields.
	 */
	private long version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Clearing the cache makes hashCode follow the new id, but a card already stored in a hash
		// set or map under the old hash will not be found there again.
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Double getFaceValue() {
		return faceValue;
	}

	public void setFaceValue(Double faceValue) {
		this.faceValue = faceValue;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Boolean getDisable() {
		return disable;
	}

	public void setDisable(Boolean disable) {
		this.disable = disable;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public java.util.Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(java.util.Date issueDate) {
		this.issueDate = issueDate;
	}

	public java.util.Date getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(java.util.Date activationDate) {
		this.activationDate = activationDate;
	}

	public java.util.Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(java.util.Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public java.util.Date getDeActivationDate() {
		return deActivationDate;
	}

	public void setDeActivationDate(java.util.Date deActivationDate) {
		this.deActivationDate = deActivationDate;
	}

	public java.util.Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public java.util.Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	@Override
	public boolean equals(Object obj) {
		// Only GiftCard instances can be equal.
		if (null == obj || !(obj instanceof com.telvelix.model.GiftCard)) {
			return false;
		}
		com.telvelix.model.GiftCard other = (com.telvelix.model.GiftCard) obj;
		// When either id is null, only the same instance is equal.
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				// With no id, the identity hash is returned and not cached.
				return super.hashCode();
			}
			// For example, the id "7" has hash 55, so the hashed string is the runtime class name
			// followed by ":55".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// This orders by descending hash code. If obj's hash is larger, the result is 1 and this
		// sorts after obj; equal hashes give 0.
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		// Object.toString prints the class name, "@" and the hex form of hashCode(), which is the
		// id-based hash once an id is set.
		return super.toString();
	}
}
