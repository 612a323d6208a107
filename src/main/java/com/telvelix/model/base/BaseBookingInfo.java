/*
 * Holds a booking: its booking id, dates and times, status and closed flag, guest count, the
 * tables and beds it holds, the customer, doctor, referrer, user and outlet, a note and properties
 * string, and update, sync and deleted markers. Closed, guestCount and deleted have getters that
 * turn null into FALSE or 0, while the hour and minute fields return null when unset. The tables
 * and beds lists are stored and returned as the same references. Identity is keyed on the id, with
 * a cached hash that setId clears and that compareTo and toString depend on.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of BookingInfo, as stored by its mapping BookingInfo.hbm.xml.
 */
public abstract class BaseBookingInfo implements Comparable, Serializable {

	public static String REF = "BookingInfo"; //$NON-NLS-1$
	/**
	 * Each PROP_ constant is the matching field name as text; for example, PROP_GUEST_COUNT is
	 * "guestCount".
	 */
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_BOOKING_ID = "bookingId"; //$NON-NLS-1$
	public static String PROP_DATE = "date"; //$NON-NLS-1$
	public static String PROP_FROM_DATE = "fromDate"; //$NON-NLS-1$
	public static String PROP_TO_DATE = "toDate"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$
	public static String PROP_STATUS = "status"; //$NON-NLS-1$
	public static String PROP_CLOSED = "closed"; //$NON-NLS-1$
	public static String PROP_GUEST_COUNT = "guestCount"; //$NON-NLS-1$
	public static String PROP_START_HOUR = "startHour"; //$NON-NLS-1$
	public static String PROP_TABLES = "tables"; //$NON-NLS-1$
	public static String PROP_START_MIN = "startMin"; //$NON-NLS-1$
	public static String PROP_END_HOUR = "endHour"; //$NON-NLS-1$
	public static String PROP_END_MIN = "endMin"; //$NON-NLS-1$
	public static String PROP_CUSTOMER_ID = "customerId"; //$NON-NLS-1$
	public static String PROP_DOCTOR_ID = "doctorId"; //$NON-NLS-1$
	public static String PROP_REFERRER_ID = "referrerId"; //$NON-NLS-1$
	public static String PROP_USER_ID = "userId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_NOTE = "note"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	public BaseBookingInfo() {
		// initialize() runs last in each constructor, and after setId when an id is given.
		initialize();
	}

	public BaseBookingInfo(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE stands for a hash that has not been computed yet.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;

	private java.lang.String bookingId;
	private java.util.Date date;
	private java.util.Date fromDate;
	private java.util.Date toDate;
	private java.util.Date createdDate;
	private java.lang.String status;
	private java.lang.Boolean closed;
	private java.lang.Integer guestCount;
	private java.lang.String customerId;
	private java.lang.String doctorId;
	private java.lang.String referrerId;
	private java.lang.String userId;
	private java.lang.String outletId;
	private java.lang.String note;
	private java.lang.String properties;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getBookingId() {
		return bookingId;
	}

	public void setBookingId(java.lang.String bookingId) {
		this.bookingId = bookingId;
	}

	public java.util.Date getDate() {
		return date;
	}

	public void setDate(java.util.Date date) {
		this.date = date;
	}

	public java.util.Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(java.util.Date fromDate) {
		this.fromDate = fromDate;
	}

	public java.util.Date getToDate() {
		return toDate;
	}

	public void setToDate(java.util.Date toDate) {
		this.toDate = toDate;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	public java.lang.String getStatus() {
		return status;
	}

	public void setStatus(java.lang.String status) {
		this.status = status;
	}

	public java.lang.Boolean isClosed() {
		// Both closed getters turn a stored null into FALSE, so a booking that was never marked
		// reads as open.
		return closed == null ? Boolean.FALSE : closed;
	}

	public java.lang.Boolean getClosed() {
		return closed == null ? Boolean.FALSE : closed;
	}

	public void setClosed(java.lang.Boolean closed) {
		this.closed = closed;
	}

	/** The shop tables the booking holds. */
	private java.util.List<com.telvelix.model.ShopTable> tables;

	/**
	 * Returns the stored list itself. Changes made through it change this booking's tables, and
	 * the result is null until setTables is called.
	 */
	public java.util.List<com.telvelix.model.ShopTable> getTables() {
		return tables;
	}

	public void setTables(java.util.List<com.telvelix.model.ShopTable> tables) {
		this.tables = tables;
	}

	/** The booking's start and end as hour of day and minute (kept beside its dates). */
	private java.lang.Integer startHour;
	private java.lang.Integer startMin;
	private java.lang.Integer endHour;
	private java.lang.Integer endMin;

	public java.lang.Integer getStartHour() {
		// The hour and minute getters return null when unset. Callers that do arithmetic on them
		// must check for null first.
		return startHour;
	}

	public void setStartHour(java.lang.Integer startHour) {
		this.startHour = startHour;
	}

	public java.lang.Integer getStartMin() {
		return startMin;
	}

	public void setStartMin(java.lang.Integer startMin) {
		this.startMin = startMin;
	}

	public java.lang.Integer getEndHour() {
		return endHour;
	}

	public void setEndHour(java.lang.Integer endHour) {
		this.endHour = endHour;
	}

	public java.lang.Integer getEndMin() {
		return endMin;
	}

	public void setEndMin(java.lang.Integer endMin) {
		this.endMin = endMin;
	}

	public java.lang.Integer getGuestCount() {
		// A null guest count reads as 0.
		return guestCount == null ? 0 : guestCount;
	}

	public void setGuestCount(java.lang.Integer guestCount) {
		this.guestCount = guestCount;
	}

	public java.lang.String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(java.lang.String customerId) {
		this.customerId = customerId;
	}

	public java.lang.String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(java.lang.String doctorId) {
		this.doctorId = doctorId;
	}

	public java.lang.String getReferrerId() {
		return referrerId;
	}

	public void setReferrerId(java.lang.String referrerId) {
		this.referrerId = referrerId;
	}

	public java.lang.String getUserId() {
		return userId;
	}

	public void setUserId(java.lang.String userId) {
		this.userId = userId;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getNote() {
		return note;
	}

	public void setNote(java.lang.String note) {
		this.note = note;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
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
		// Both deleted getters map a stored null to FALSE.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Null until setBeds is called; setBeds stores the given list, not a copy.
	 */
	private java.util.List<com.telvelix.model.Bed> beds;

	/**
	 * The beds the patient of this booking is admitted to.
	 */
	public java.util.List<com.telvelix.model.Bed> getBeds() {
		// Returns the same list reference that setBeds stored.
		return beds;
	}

	public void setBeds(java.util.List<com.telvelix.model.Bed> beds) {
		this.beds = beds;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		// Only com.telvelix.model.BookingInfo instances can be equal, and a booking with no id
		// equals only itself.
		if (!(obj instanceof com.telvelix.model.BookingInfo)) return false;
		com.telvelix.model.BookingInfo other = (com.telvelix.model.BookingInfo) obj;
		if (null == this.getId() || null == other.getId()) return (this == obj);
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// Built from the class name, ":" and the id's hash, and kept until setId resets it.
			// With no id, the identity hash is returned each time without being cached.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Bookings are ordered by hashCode, highest first. With this hash at 2 and the other's at
		// 8, the result is 1. Equal hashes give 0.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		// Object's toString prints hashCode() in hex, so the text depends on the id once one is
		// set.
		return super.toString();
	}

}
