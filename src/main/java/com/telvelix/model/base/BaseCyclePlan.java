/*
 * Holds a cycle plan's couple id, doctor and protocol names, update and sync times and a deletion
 * flag, plus three child sets (protocol phases, embryos and stage logs). The sets start null and
 * are created on the first addTo call. Identity follows the id: equals compares ids, hashCode
 * caches a value from the runtime class name and the id's hash, and compareTo orders by that hash.
 * setId clears the cached hash so a new id gives a new hash. isDeleted reads an unset flag as
 * false.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * An IVF treatment cycle of a couple: its protocol phases, embryos and stage log.
 */
public abstract class BaseCyclePlan implements Comparable, Serializable {

	public static String REF = "CyclePlan"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_COUPLE_ID = "coupleId"; //$NON-NLS-1$
	public static String PROP_DOCTOR_NAME = "doctorName"; //$NON-NLS-1$
	public static String PROP_PROTOCOL_NAME = "protocolName"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_PROTOCOL_PHASES = "protocolPhases"; //$NON-NLS-1$
	public static String PROP_EMBRYOS = "embryos"; //$NON-NLS-1$
	public static String PROP_CYCLE_STAGE_LOGS = "cycleStageLogs"; //$NON-NLS-1$

	public BaseCyclePlan() {
	}

	public BaseCyclePlan(String id) {
		setId(id);
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not computed; setId resets it to this value.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	private String coupleId;
	private String doctorName;
	private String protocolName;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	private Boolean deleted;
	/**
	 * These three sets stay null until a setter or the matching addTo call fills them, so callers
	 * of the getters must allow for null.
	 */
	private java.util.Set<com.telvelix.model.ProtocolPhase> protocolPhases;
	private java.util.Set<com.telvelix.model.Embryo> embryos;
	private java.util.Set<com.telvelix.model.CycleStageLog> cycleStageLogs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getCoupleId() {
		return coupleId;
	}

	public void setCoupleId(String coupleId) {
		this.coupleId = coupleId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public Date getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public Boolean isDeleted() {
		// An unset flag reads as Boolean.FALSE, so this getter never returns null even though the
		// field can be.
		return deleted == null ? Boolean.FALSE : deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public java.util.Set<com.telvelix.model.ProtocolPhase> getProtocolPhases() {
		return protocolPhases;
	}

	public void setProtocolPhases(java.util.Set<com.telvelix.model.ProtocolPhase> protocolPhases) {
		this.protocolPhases = protocolPhases;
	}

	public void addToprotocolPhases(com.telvelix.model.ProtocolPhase item) {
		// The set is created lazily as a TreeSet, which orders items by their compareTo and does
		// not add an item that compares as 0 to one already present. A set passed to
		// setProtocolPhases keeps its own type and rules.
		if (null == getProtocolPhases()) setProtocolPhases(new java.util.TreeSet<com.telvelix.model.ProtocolPhase>());
		getProtocolPhases().add(item);
	}

	public java.util.Set<com.telvelix.model.Embryo> getEmbryos() {
		return embryos;
	}

	public void setEmbryos(java.util.Set<com.telvelix.model.Embryo> embryos) {
		this.embryos = embryos;
	}

	public void addToembryos(com.telvelix.model.Embryo item) {
		// Same lazy TreeSet creation as for protocol phases; any earlier set given to setEmbryos
		// is used as is.
		if (null == getEmbryos()) setEmbryos(new java.util.TreeSet<com.telvelix.model.Embryo>());
		getEmbryos().add(item);
	}

	public java.util.Set<com.telvelix.model.CycleStageLog> getCycleStageLogs() {
		return cycleStageLogs;
	}

	public void setCycleStageLogs(java.util.Set<com.telvelix.model.CycleStageLog> cycleStageLogs) {
		this.cycleStageLogs = cycleStageLogs;
	}

	public void addTocycleStageLogs(com.telvelix.model.CycleStageLog item) {
		if (null == getCycleStageLogs()) setCycleStageLogs(new java.util.TreeSet<com.telvelix.model.CycleStageLog>());
		// Same lazy TreeSet creation; the first stage log added creates the set.
		getCycleStageLogs().add(item);
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so this also covers a null argument.
		if (!(obj instanceof com.telvelix.model.CyclePlan)) {
			return false;
		}
		com.telvelix.model.CyclePlan other = (com.telvelix.model.CyclePlan) obj;
		if (null == this.getId() || null == other.getId()) {
			// When either id is null, only the same object counts as equal.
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
			// Example: id "7" hashes to 55, so the cached value is the hash of the runtime class
			// name plus ":55".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// The arguments are reversed: other hash 10 and this hash 3 give 1, so higher hashes sort
		// first. Equal hashes give 0, and a null argument throws NullPointerException.
		return Integer.compare(obj.hashCode(), hashCode());
	}
}
