package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an object that contains data related to the STORE table.
 */
public abstract class BaseStore implements Comparable, Serializable {

	public static String REF = "Store"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_UUID = "uuid"; //$NON-NLS-1$
	public static String PROP_FRIENDLY_UID = "friendlyUid"; //$NON-NLS-1$
	public static String PROP_DEFAULT_OUTLET_ID = "defaultOutletId"; //$NON-NLS-1$
	public static String PROP_OUTLET_NAME = "outletName"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_EXTRA_PROPERTIES = "extraProperties"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseStore() {
		initialize();
	}

	public BaseStore(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private String uuid;
	private String friendlyUid;
	private String defaultOutletId;
	private String outletName;
	private Date lastUpdateTime;
	private String extraProperties;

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

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFriendlyUid() {
		return friendlyUid;
	}

	public void setFriendlyUid(String friendlyUid) {
		this.friendlyUid = friendlyUid;
	}

	public String getDefaultOutletId() {
		return defaultOutletId;
	}

	public void setDefaultOutletId(String defaultOutletId) {
		this.defaultOutletId = defaultOutletId;
	}

	public String getOutletName() {
		return outletName;
	}

	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getExtraProperties() {
		return extraProperties;
	}

	public void setExtraProperties(String extraProperties) {
		this.extraProperties = extraProperties;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.Store)) {
			return false;
		}
		com.telvelix.model.Store other = (com.telvelix.model.Store) obj;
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
