package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the ONLINE_STORE table.
 */
public abstract class BaseOnlineStore implements Comparable, Serializable {

	public static String REF = "OnlineStore"; //$NON-NLS-1$
	public static String PROP_STORE_ID = "storeId"; //$NON-NLS-1$
	public static String PROP_STORE_NAME = "storeName"; //$NON-NLS-1$
	public static String PROP_FRIENDLY_URL = "friendlyUrl"; //$NON-NLS-1$
	public static String PROP_OUTLET_NAME = "outletName"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseOnlineStore() {
		initialize();
	}

	public BaseOnlineStore(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String storeId;
	private String storeName;
	private String friendlyUrl;
	private String outletName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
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

	public String getFriendlyUrl() {
		return friendlyUrl;
	}

	public void setFriendlyUrl(String friendlyUrl) {
		this.friendlyUrl = friendlyUrl;
	}

	public String getOutletName() {
		return outletName;
	}

	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.OnlineStore)) {
			return false;
		}
		com.telvelix.model.OnlineStore other = (com.telvelix.model.OnlineStore) obj;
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
