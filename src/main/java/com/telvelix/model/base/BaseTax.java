package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the TAX table.
 */
public abstract class BaseTax implements Comparable, Serializable {

	public static String REF = "Tax"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_RATE = "rate"; //$NON-NLS-1$
	public static String PROP_ENABLE = "enable"; //$NON-NLS-1$

	public BaseTax() {
		initialize();
	}

	public BaseTax(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private String name;
	private Double rate;
	private Boolean enable;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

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

	/**
	 * The rate in percent.
	 */
	public Double getRate() {
		// An unset rate reads as 0 rather than null, so arithmetic on it never meets a null.
		return rate == null ? Double.valueOf(0) : rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

	public boolean isEnable() {
		// A tax with no stored flag counts as enabled.
		return enable == null ? true : enable;
	}

	/**
	 * Takes a primitive, so once set the flag cannot be returned to the unset state through this
	 * setter.
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public boolean equals(Object obj) {
		// Only Tax instances can be equal; with no id on either side, identity decides.
		if (null == obj || !(obj instanceof com.telvelix.model.Tax)) {
			return false;
		}
		com.telvelix.model.Tax other = (com.telvelix.model.Tax) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// No id: the identity hash is used and not cached.
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Ordered by hash value alone; equal hashes compare as 0.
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

	private java.lang.Long version;
	private String outletId;

	public long getVersion() {
		// An unset version reads as 0.
		return version == null ? 0 : version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getOutletId() {
		return outletId;
	}

	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}
}
