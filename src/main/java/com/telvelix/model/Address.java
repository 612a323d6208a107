/*
 * A serializable address record that also carries TimedModel bookkeeping: a last update time, a
 * last sync time and two transient flags. Because those flags are transient, Java serialization
 * does not keep them.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A postal address with its telephone number (table ADDRESS), kept in step with the cloud.
 */
public class Address implements Serializable, TimedModel {
	private static final long serialVersionUID = 1L;

	public static String REF = "Address"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	private String id;
	private String name;
	private String telephone;
	/**
	 * The boxed Long may be null, and getVersion() turns null into 0, so an address whose version
	 * was never set reads as version 0.
	 */
	private Long version;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	private transient boolean updateSyncTime;
	/**
	 * The initializer runs only on construction. Java deserialization does not run it for a
	 * Serializable class, so a deserialized address has this flag false.
	 */
	private transient boolean updateLastUpdateTime = true;

	public Address() {
	}

	public Address(String telephone) {
		this.telephone = telephone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getVersion() {
		return version == null ? 0 : version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	@Override
	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	@Override
	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public Date getLastSyncTime() {
		return lastSyncTime;
	}

	@Override
	public void setLastSyncTime(Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	/**
	 * XmlTransient on the getter keeps the flag out of JAXB XML, so it stays local to this process
	 * as well.
	 */
	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}
}
