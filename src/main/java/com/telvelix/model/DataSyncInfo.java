package com.telvelix.model;

import java.util.Date;

/**
 * One entity's sync state sent to and read from the cloud server: the entity name (ref), the
 * last update time known here, and how many rows the server holds that are newer.
 */
public class DataSyncInfo {
	private String ref;
	private Date lastUpdateTime;
	private Long rowCount;
	/**
	 * Stays 0 until the server's answer sets it.
	 */
	private int responseCode;
	private String msg;
	/**
	 * Transient, so neither is serialized. A copy read back carries only ref and the server's
	 * fields, and getBeanClass rebuilds the class from ref.
	 */
	private transient Class<?> beanClass;
	private transient String outletId;

	public DataSyncInfo() {
	}

	/**
	 * A type to sync, under its name on the server.
	 */
	public DataSyncInfo(Class<?> beanClass, String ref) {
		this(beanClass, ref, null);
	}

	/**
	 * A type whose rows belong to one outlet, synced for that outlet only.
	 */
	public DataSyncInfo(Class<?> beanClass, String ref, String outletId) {
		this.beanClass = beanClass;
		this.ref = ref;
		this.outletId = outletId;
	}

	/**
	 * The model class; an info read back from the server carries only its ref, the class's simple
	 * name in this package.
	 */
	public Class<?> getBeanClass() {
		if (beanClass == null && ref != null) {
			try {
				// The ref must be a class's simple name in this package. A failed lookup leaves
				// the field null, so it is tried again on the next call.
				beanClass = Class.forName(DataSyncInfo.class.getPackage().getName() + "." + ref); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				// no model class of that name: left unset
			}
		}
		return beanClass;
	}

	public String getOutletId() {
		return outletId;
	}

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Long getRowCount() {
		return rowCount;
	}

	public void setRowCount(Long rowCount) {
		this.rowCount = rowCount;
	}

	/**
	 * 1 when the server took the rows sent.
	 */
	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * The server's reason when it did not take them.
	 */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
