/*
 * One entry of a status history, holding six values that the constructor sets and that only
 * getters read; Serializable, so an entry can be stored or sent with the history it belongs to.
 */
package com.telvelix.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One change of a round schedule's status, as kept in its history: who, from what, to what,
 * when, and why.
 */
public class StatusChangeEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private String performerId;
	private String performerName;
	/**
	 * Statuses are kept as plain strings without any check against a set of known values.
	 */
	private String fromStatus;
	private String toStatus;
	/**
	 * The Date is kept and returned as passed, so a caller that changes it afterwards changes the
	 * entry.
	 */
	private Date changeTime;
	private String note;

	public StatusChangeEntry(String performerId, String performerName, String fromStatus, String toStatus, Date changeTime, String note) {
		this.performerId = performerId;
		this.performerName = performerName;
		this.fromStatus = fromStatus;
		this.toStatus = toStatus;
		this.changeTime = changeTime;
		this.note = note;
	}

	public String getPerformerId() {
		return performerId;
	}

	public String getPerformerName() {
		return performerName;
	}

	public String getFromStatus() {
		return fromStatus;
	}

	public String getToStatus() {
		return toStatus;
	}

	public Date getChangeTime() {
		return changeTime;
	}

	public String getNote() {
		return note;
	}
}
