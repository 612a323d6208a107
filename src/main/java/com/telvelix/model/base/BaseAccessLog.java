/*
 * Holds the stored properties of one access-log row, each with a PROP_ name constant for building
 * queries. Identity rests only on the id: equals, hashCode and compareTo all read getId. The hash
 * is cached in a field that setId resets, so changing the id never leaves a stale hash. Null
 * markTestStore reads as false, and extra properties are kept as a single String.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of AccessLog (table ACCESS_LOG).
 */
public abstract class BaseAccessLog implements Comparable<BaseAccessLog>, Serializable {

	/**
	 * REF names the entity and each PROP_ constant names one mapped property, for use in query
	 * criteria.
	 */
	public static String REF = "AccessLog"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ACCESS_LOG_DATE = "accessLogDate"; //$NON-NLS-1$
	public static String PROP_PRODUCT_ID = "productId"; //$NON-NLS-1$
	public static String PROP_PRODUCT_NAME = "productName"; //$NON-NLS-1$
	public static String PROP_STORE_ID = "storeId"; //$NON-NLS-1$
	public static String PROP_STORE_NAME = "storeName"; //$NON-NLS-1$
	public static String PROP_STORE_URL = "storeUrl"; //$NON-NLS-1$
	public static String PROP_OUTLET_NAME = "outletName"; //$NON-NLS-1$
	public static String PROP_TERMINAL_KEY = "terminalKey"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_EMAIL = "customerEmail"; //$NON-NLS-1$
	public static String PROP_USER_EMAIL = "userEmail"; //$NON-NLS-1$
	public static String PROP_IP_ADDRESS = "ipAddress"; //$NON-NLS-1$
	public static String PROP_COUNTRY = "country"; //$NON-NLS-1$
	public static String PROP_ORDER_ID = "orderId"; //$NON-NLS-1$
	public static String PROP_ACTION = "action"; //$NON-NLS-1$
	public static String PROP_MARK_TEST_STORE = "markTestStore"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$

	/**
	 * Cached hash; Integer.MIN_VALUE marks it as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.util.Date accessLogDate;
	private java.lang.String productId;
	private java.lang.String productName;
	private java.lang.String storeId;
	private java.lang.String storeName;
	private java.lang.String storeUrl;
	private java.lang.String outletName;
	private java.lang.String terminalKey;
	private java.lang.String customerEmail;
	private java.lang.String userEmail;
	private java.lang.String ipAddress;
	private java.lang.String country;
	private java.lang.String orderId;
	private java.lang.String action;
	private java.lang.Boolean markTestStore;
	private java.lang.String properties;

	public BaseAccessLog() {
	}

	/**
	 * Goes through setId so that the cached hash is reset along with the id.
	 */
	public BaseAccessLog(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resets the cache because the hash is derived from the id; without this, an object whose
		// id changes would keep the old hash.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.util.Date getAccessLogDate() {
		return accessLogDate;
	}

	public void setAccessLogDate(java.util.Date accessLogDate) {
		this.accessLogDate = accessLogDate;
	}

	public java.lang.String getProductId() {
		return productId;
	}

	public void setProductId(java.lang.String productId) {
		this.productId = productId;
	}

	public java.lang.String getProductName() {
		return productName;
	}

	public void setProductName(java.lang.String productName) {
		this.productName = productName;
	}

	public java.lang.String getStoreId() {
		return storeId;
	}

	public void setStoreId(java.lang.String storeId) {
		this.storeId = storeId;
	}

	public java.lang.String getStoreName() {
		return storeName;
	}

	public void setStoreName(java.lang.String storeName) {
		this.storeName = storeName;
	}

	public java.lang.String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(java.lang.String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public java.lang.String getOutletName() {
		return outletName;
	}

	public void setOutletName(java.lang.String outletName) {
		this.outletName = outletName;
	}

	public java.lang.String getTerminalKey() {
		return terminalKey;
	}

	public void setTerminalKey(java.lang.String terminalKey) {
		this.terminalKey = terminalKey;
	}

	public java.lang.String getCustomerEmail() {
		return customerEmail;
	}

	public void setCustomerEmail(java.lang.String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public java.lang.String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(java.lang.String userEmail) {
		this.userEmail = userEmail;
	}

	public java.lang.String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(java.lang.String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public java.lang.String getCountry() {
		return country;
	}

	public void setCountry(java.lang.String country) {
		this.country = country;
	}

	public java.lang.String getOrderId() {
		return orderId;
	}

	public void setOrderId(java.lang.String orderId) {
		this.orderId = orderId;
	}

	public java.lang.String getAction() {
		return action;
	}

	public void setAction(java.lang.String action) {
		this.action = action;
	}

	/**
	 * A null flag reads as FALSE, so callers can test it directly without a null check.
	 */
	public java.lang.Boolean isMarkTestStore() {
		return markTestStore == null ? Boolean.FALSE : markTestStore;
	}

	public void setMarkTestStore(java.lang.Boolean markTestStore) {
		this.markTestStore = markTestStore;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	/**
	 * Two logs are equal when their ids match; if either id is null, only the same instance counts
	 * as equal, so two unsaved logs stay distinct.
	 */
	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseAccessLog))
			return false;
		BaseAccessLog other = (BaseAccessLog) obj;
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// Computed once and then reused, until setId resets the cache.
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, the identity hash is returned and nothing is cached, so a hash is
			// computed only after an id is assigned.
			if (null == this.getId())
				return super.hashCode();
			// Hashes the class name joined by a colon to the id's hash, so objects of the same
			// class with equal ids hash alike.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BaseAccessLog obj) {
		// Orders logs by their ids as text; String.valueOf turns a null id into "null", so for
		// example an unsaved log sorts after one with id "abc" because 'n' comes after 'a'.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
