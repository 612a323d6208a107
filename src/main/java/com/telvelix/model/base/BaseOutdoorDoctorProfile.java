/*
 * Holds a doctor's outdoor profile: doctor and outlet ids, name, fees and charge settings, a
 * revisit rule, consultation schedules stored as a JSON string, sync timestamps and flags. Getters
 * for the numeric fields and flags replace null with zero or FALSE, so callers can do arithmetic
 * without null checks, while the stored fields stay null. Schedules reach callers through
 * getSchedules and setSchedules, which convert to and from schedulesJson with GsonUtil. Identity,
 * hashing and ordering depend only on the string id, and the hash is cached until setId resets it.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of OutdoorDoctorProfile, as stored by its mapping OutdoorDoctorProfile.hbm.xml.
 */
public abstract class BaseOutdoorDoctorProfile implements Comparable, Serializable {

	/**
	 * Each PROP_ string matches a field name below, and REF holds the entity name.
	 */
	public static String REF = "OutdoorDoctorProfile"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_DOCTOR_ID = "doctorId"; //$NON-NLS-1$
	public static String PROP_DOCTOR_NAME = "doctorName"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_ACTIVE = "active"; //$NON-NLS-1$
	public static String PROP_CREATE_DATE = "createDate"; //$NON-NLS-1$
	public static String PROP_DOCTOR_CHARGE_RATE = "doctorChargeRate"; //$NON-NLS-1$
	public static String PROP_DOCTOR_CHARGE_TYPE = "doctorChargeType"; //$NON-NLS-1$
	public static String PROP_OUTDOOR_FEE = "outdoorFee"; //$NON-NLS-1$
	public static String PROP_REVISIT_DURATION_TYPE = "revisitDurationType"; //$NON-NLS-1$
	public static String PROP_REVISIT_FEE = "revisitFee"; //$NON-NLS-1$
	public static String PROP_REVISIT_INTERVAL = "revisitInterval"; //$NON-NLS-1$
	public static String PROP_SCHEDULES_JSON = "schedulesJson"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseOutdoorDoctorProfile() {
		initialize();
	}

	public BaseOutdoorDoctorProfile(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook run at the end of both constructors. An override runs before the subclass's own
	 * field initializers.
	 */
	protected void initialize() {
	}

	/**
	 * Cached hash, where Integer.MIN_VALUE means it has not been computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String doctorId;
	private java.lang.String doctorName;
	private java.lang.String outletId;
	private java.lang.Boolean active;
	private java.util.Date createDate;
	private java.lang.Double doctorChargeRate;
	private java.lang.String doctorChargeType;
	private java.lang.Double outdoorFee;
	private java.lang.String revisitDurationType;
	private java.lang.Double revisitFee;
	private java.lang.Integer revisitInterval;
	private java.lang.String schedulesJson;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// Resets the cached hash since it derives from the id.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(java.lang.String doctorId) {
		this.doctorId = doctorId;
	}

	public java.lang.String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(java.lang.String doctorName) {
		this.doctorName = doctorName;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.Boolean isActive() {
		// isActive and getActive both turn a null field into FALSE. The field itself stays null
		// until setActive is called.
		return active == null ? Boolean.FALSE : active;
	}

	public java.lang.Boolean getActive() {
		return active == null ? Boolean.FALSE : active;
	}

	public void setActive(java.lang.Boolean active) {
		this.active = active;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
	}

	public java.lang.Double getDoctorChargeRate() {
		// A null rate reads as 0.0. The same rule applies to outdoorFee and revisitFee, so unset
		// fees add nothing to a sum.
		return doctorChargeRate == null ? Double.valueOf(0) : doctorChargeRate;
	}

	public void setDoctorChargeRate(java.lang.Double doctorChargeRate) {
		this.doctorChargeRate = doctorChargeRate;
	}

	public java.lang.String getDoctorChargeType() {
		return doctorChargeType;
	}

	public void setDoctorChargeType(java.lang.String doctorChargeType) {
		this.doctorChargeType = doctorChargeType;
	}

	public java.lang.Double getOutdoorFee() {
		return outdoorFee == null ? Double.valueOf(0) : outdoorFee;
	}

	public void setOutdoorFee(java.lang.Double outdoorFee) {
		this.outdoorFee = outdoorFee;
	}

	public java.lang.String getRevisitDurationType() {
		return revisitDurationType;
	}

	public void setRevisitDurationType(java.lang.String revisitDurationType) {
		this.revisitDurationType = revisitDurationType;
	}

	public java.lang.Double getRevisitFee() {
		return revisitFee == null ? Double.valueOf(0) : revisitFee;
	}

	public void setRevisitFee(java.lang.Double revisitFee) {
		this.revisitFee = revisitFee;
	}

	public java.lang.Integer getRevisitInterval() {
		// Because the branches are 0 and an Integer, the result is an int that is boxed back. The
		// null case takes the 0 branch, so callers never receive null.
		return revisitInterval == null ? 0 : revisitInterval;
	}

	public void setRevisitInterval(java.lang.Integer revisitInterval) {
		this.revisitInterval = revisitInterval;
	}

	public java.lang.String getSchedulesJson() {
		// Returns the stored text as is, and this field backs getSchedules.
		return schedulesJson;
	}

	public void setSchedulesJson(java.lang.String schedulesJson) {
		this.schedulesJson = schedulesJson;
	}

	/**
	 * The consultation schedules, kept as a JSON array beside the profile.
	 */
	public java.util.List<com.telvelix.model.DoctorTimeSchedule> getSchedules() {
		// Decodes schedulesJson through GsonUtil on each call. The returned list is separate from
		// the stored string, so edits to it are kept only after the list is passed to
		// setSchedules.
		return com.telvelix.util.GsonUtil.convertJSONToList(schedulesJson, com.telvelix.model.DoctorTimeSchedule.class);
	}

	public void setSchedules(java.util.List<com.telvelix.model.DoctorTimeSchedule> schedules) {
		// Writes the same field as setSchedulesJson, so whichever is called last wins. A null list
		// stores null, and any other list is serialized with a fresh Gson from createGson.
		this.schedulesJson = schedules == null ? null : com.telvelix.util.GsonUtil.createGson().toJson(schedules);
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

	public java.lang.Boolean isDeleted() {
		// A deleted flag that was never set reads as FALSE.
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
		if (!(obj instanceof com.telvelix.model.OutdoorDoctorProfile)) return false;
		com.telvelix.model.OutdoorDoctorProfile other = (com.telvelix.model.OutdoorDoctorProfile) obj;
		// Profiles without ids are equal only to themselves.
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// A null id returns the identity hash without caching it.
			if (null == this.getId()) return super.hashCode();
			// Hashes the class name plus ":" plus the id's hash. For id "abc" that is the class
			// name followed by ":96354".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Sorts higher hashes first: an argument hash of 9 against this hash of 5 returns 1. Equal
		// hashes give 0.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Object.toString prints the hex of hashCode(), so the output changes once an id is set.
		return super.toString();
	}

}
