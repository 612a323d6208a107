/*
 * Holds one recorded action: its name and text, when it happened, the performing user, the outlet,
 * terminal and transaction it belongs to, plus sync timestamps and a version. Identity rests on id
 * alone: equals, hashCode and compareTo all read it, and setId clears the cached hash so the three
 * stay in step. The version and terminal id getters turn null into 0, so callers can unbox them
 * directly.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of ActionHistory (table ACTION_HISTORY).
 */
public abstract class BaseActionHistory implements Comparable<BaseActionHistory>, Serializable {

	/**
	 * Property-name strings that match the field names below, so code can refer to a stored
	 * property by name.
	 */
	public static String REF = "ActionHistory"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_TICKET_ID = "ticketId"; //$NON-NLS-1$
	public static String PROP_ACTION_NAME = "actionName"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_ACTION_TIME = "actionTime"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public static String PROP_PERFORMER = "performer"; //$NON-NLS-1$

	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String PROP_TERMINAL_ID = "terminalId"; //$NON-NLS-1$
	public static String PROP_TRANSACTION_ID = "transactionId"; //$NON-NLS-1$

	/**
	 * Cached hash; Integer.MIN_VALUE marks it as not yet computed, so a real hash equal to that
	 * value is simply recomputed on each call.
	 */
	private int hashCode = Integer.MIN_VALUE;
	private java.lang.Long version;
	private java.lang.Integer terminalId;
	private java.lang.String transactionId;

	private com.telvelix.model.User performer;

	private java.lang.String id;
	private java.lang.String ticketId;
	private java.lang.String actionName;
	private java.lang.String description;
	private java.lang.String outletId;
	private java.util.Date actionTime;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

	public BaseActionHistory() {
	}

	public BaseActionHistory(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		// The hash is derived from the id, so the cache must be cleared; keeping the old value
		// would leave an object stored in a hash set under a stale hash after its id changes.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getTicketId() {
		return ticketId;
	}

	public void setTicketId(java.lang.String ticketId) {
		this.ticketId = ticketId;
	}

	public java.lang.String getActionName() {
		return actionName;
	}

	public void setActionName(java.lang.String actionName) {
		this.actionName = actionName;
	}

	public java.lang.String getDescription() {
		return description;
	}

	public void setDescription(java.lang.String description) {
		this.description = description;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.util.Date getActionTime() {
		return actionTime;
	}

	public void setActionTime(java.util.Date actionTime) {
		this.actionTime = actionTime;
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

	public com.telvelix.model.User getPerformer() {
		return performer;
	}

	public void setPerformer(com.telvelix.model.User performer) {
		this.performer = performer;
	}

	public java.lang.Long getVersion() {
		return version == null ? Long.valueOf(0) : version;
	}

	public void setVersion(java.lang.Long version) {
		this.version = version;
	}

	public java.lang.Integer getTerminalId() {
		return terminalId == null ? Integer.valueOf(0) : terminalId;
	}

	public void setTerminalId(java.lang.Integer terminalId) {
		this.terminalId = terminalId;
	}

	public java.lang.String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(java.lang.String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseActionHistory))
			return false;
		BaseActionHistory other = (BaseActionHistory) obj;
		// Without an id on either side, only the very same instance counts as equal, so two new
		// records with null ids stay distinct.
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId())
				return super.hashCode();
			// Hashes the text of the runtime class name, ':' and the id's own hash; for id "7",
			// whose String hash is 55, the hashed text is the class name followed by ":55".
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BaseActionHistory obj) {
		// Orders by id as text, with a null id read as the string "null"; the comparison is
		// lexicographic, so "10" sorts before "9". The argument must not be null.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
