package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the ACCESS_LOG table.
 */
public abstract class BaseAccessLog implements Comparable, Serializable {

	public static String REF = "AccessLog"; //$NON-NLS-1$
	public static String PROP_ACCESS_LOG_DATE = "accessLogDate"; //$NON-NLS-1$
	public static String PROP_PRODUCT_ID = "productId"; //$NON-NLS-1$
	public static String PROP_PRODUCT_NAME = "productName"; //$NON-NLS-1$
	public static String PROP_STORE_ID = "storeId"; //$NON-NLS-1$
	public static String PROP_STORE_NAME = "storeName"; //$NON-NLS-1$
	public static String PROP_STORE_URL = "storeUrl"; //$NON-NLS-1$
	public static String PROP_OUTLET_NAME = "outletName"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_EMAIL = "customerEmail"; //$NON-NLS-1$
	public static String PROP_USER_EMAIL = "userEmail"; //$NON-NLS-1$
	public static String PROP_ORDER_ID = "orderId"; //$NON-NLS-1$
	public static String PROP_IP_ADDRESS = "ipAddress"; //$NON-NLS-1$
	public static String PROP_COUNTRY = "country"; //$NON-NLS-1$
	public static String PROP_ACTION = "action"; //$NON-NLS-1$
	public static String PROP_TERMINAL_KEY = "terminalKey"; //$NON-NLS-1$
	public static String PROP_MARK_TEST_STORE = "markTestStore"; //$NON-NLS-1$
	public static String PROP_EXTRA_PROPERTIES = "extraProperties"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseAccessLog() {
		initialize();
	}

	public BaseAccessLog(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private Date accessLogDate;
	private Integer productId;
	private String productName;
	private String storeId;
	private String storeName;
	private String storeUrl;
	private String outletName;
	private String customerEmail;
	private String userEmail;
	private String orderId;
	private String ipAddress;
	private String country;
	private String action;
	private String terminalKey;
	private Boolean markTestStore;
	private String extraProperties;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public Date getAccessLogDate() {
		return accessLogDate;
	}

	public void setAccessLogDate(Date accessLogDate) {
		this.accessLogDate = accessLogDate;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public String getOutletName() {
		return outletName;
	}

	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	public String getCustomerEmail() {
		return customerEmail;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTerminalKey() {
		return terminalKey;
	}

	public void setTerminalKey(String terminalKey) {
		this.terminalKey = terminalKey;
	}

	public Boolean getMarkTestStore() {
		return markTestStore;
	}

	public void setMarkTestStore(Boolean markTestStore) {
		this.markTestStore = markTestStore;
	}

	public String getExtraProperties() {
		return extraProperties;
	}

	public void setExtraProperties(String extraProperties) {
		this.extraProperties = extraProperties;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.AccessLog)) {
			return false;
		}
		com.telvelix.model.AccessLog other = (com.telvelix.model.AccessLog) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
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
		return super.toString();
	}
}
