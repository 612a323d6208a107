package com.telvelix.model.base;

import com.telvelix.model.CyclePlan;

import java.io.Serializable;

/**
 * Base for one phase of a cycle plan. It holds a direct reference to its CyclePlan and a set of
 * stage logs. It uses the same id-based equals, hashCode and compareTo rules as the other base
 * entities.
 */
public abstract class BaseProtocolPhase  implements Comparable, Serializable
{
	/**
	 * Property names used to look up fields by string. Each must stay identical to its field name.
	 */
	public static String REF = "ProtocolPhase";
	public static String PROP_STATUS = "status";
	public static String PROP_OUTLET_ID = "outletId";
	public static String PROP_ACTUAL_END_DATE = "actualEndDate";
	public static String PROP_MEDICATIONS_JSON = "medicationsJson";
	public static String PROP_DESCRIPTION = "description";
	public static String PROP_SORT_ORDER = "sortOrder";
	public static String PROP_PROPERTIES = "properties";
	public static String PROP_PHASE_NAME = "phaseName";
	public static String PROP_ACTUAL_START_DATE = "actualStartDate";
	public static String PROP_ESTIMATED_START_DAY = "estimatedStartDay";
	public static String PROP_CYCLE_PLAN = "cyclePlan";
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static String PROP_ESTIMATED_DURATION_DAYS = "estimatedDurationDays";
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static String PROP_CREATED_DATE = "createdDate";
	public static String PROP_DELETED = "deleted";
	public static String PROP_ID = "id";
	public static String PROP_MONITORING_TASKS_JSON = "monitoringTasksJson";


	public BaseProtocolPhase() {
		initialize();
	}

	public BaseProtocolPhase(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Sets id, then the owning plan, then calls initialize(), so the hook sees both.
	 */
	public BaseProtocolPhase(
		java.lang.String id,
		CyclePlan cyclePlan) {

		this.setId(id);
		this.setCyclePlan(cyclePlan);
		initialize();
	}

	protected void initialize() {}



	/**
	 * Cached hash. Integer.MIN_VALUE marks it as not yet computed; setId resets it.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String outletId;
	private java.util.Date createdDate;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.String properties;
	private java.lang.Boolean deleted;
	private java.lang.String phaseName;
	private java.lang.String description;
	/**
	 * estimatedStartDay and estimatedDurationDays are day counts with no date attached. Actual
	 * dates are kept separately in actualStartDate and actualEndDate.
	 */
	private java.lang.Integer estimatedStartDay;
	private java.lang.Integer estimatedDurationDays;
	private java.lang.Integer sortOrder;
	private java.util.Date actualStartDate;
	private java.util.Date actualEndDate;
	private java.lang.String status;
	/**
	 * Medications and monitoring tasks are stored as raw JSON text. No parsing or validation
	 * happens in this class.
	 */
	private java.lang.String medicationsJson;
	private java.lang.String monitoringTasksJson;

	// many to one
	private CyclePlan cyclePlan;

	// collections
	private java.util.Set<com.telvelix.model.CycleStageLog> cycleStageLogs;



	/**
	 * Return the unique identifier of this class
	 */
    public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		// Clearing the cache is required so the next hashCode() uses the new id. A stale hash
		// would strand this object in any HashSet or HashMap it is already in.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: outletId
	 */
	public java.lang.String getOutletId () {
		return outletId;
	}

	/**
	 * Set the value related to the column: outletId
	 * @param outletId the outletId value
	 */
	public void setOutletId (java.lang.String outletId) {
		this.outletId = outletId;
	}



	/**
	 * Return the value associated with the column: createdDate
	 */
	public java.util.Date getCreatedDate () {
		return createdDate;
	}

	/**
	 * Set the value related to the column: createdDate
	 * @param createdDate the createdDate value
	 */
	public void setCreatedDate (java.util.Date createdDate) {
		this.createdDate = createdDate;
	}



	/**
	 * Return the value associated with the column: lastUpdateTime
	 */
	public java.util.Date getLastUpdateTime () {
		return lastUpdateTime;
	}

	/**
	 * Set the value related to the column: lastUpdateTime
	 * @param lastUpdateTime the lastUpdateTime value
	 */
	public void setLastUpdateTime (java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}



	/**
	 * Return the value associated with the column: lastSyncTime
	 */
	public java.util.Date getLastSyncTime () {
		return lastSyncTime;
	}

	/**
	 * Set the value related to the column: lastSyncTime
	 * @param lastSyncTime the lastSyncTime value
	 */
	public void setLastSyncTime (java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}



	/**
	 * Return the value associated with the column: properties
	 */
	public java.lang.String getProperties () {
		return properties;
	}

	/**
	 * Set the value related to the column: properties
	 * @param properties the properties value
	 */
	public void setProperties (java.lang.String properties) {
		this.properties = properties;
	}



	/**
	 * Return the value associated with the column: deleted
	 */
	public java.lang.Boolean isDeleted () {
		// Null is read as false. Both accessors never return null.
		return (this.deleted == null  ? false : this.deleted);
	}

	/**
	 * Return the value associated with the column: deleted
	 */
	public java.lang.Boolean getDeleted () {
		return (this.deleted == null  ? false : this.deleted);
	}

	/**
	 * Set the value related to the column: deleted
	 * @param deleted the deleted value
	 */
	public void setDeleted (java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public static java.lang.String getDeletedDefaultValue() {
		return "false";
	}



	/**
	 * Return the value associated with the column: phaseName
	 */
	public java.lang.String getPhaseName () {
		return phaseName;
	}

	/**
	 * Set the value related to the column: phaseName
	 * @param phaseName the phaseName value
	 */
	public void setPhaseName (java.lang.String phaseName) {
		this.phaseName = phaseName;
	}



	/**
	 * Return the value associated with the column: description
	 */
	public java.lang.String getDescription () {
		return description;
	}

	/**
	 * Set the value related to the column: description
	 * @param description the description value
	 */
	public void setDescription (java.lang.String description) {
		this.description = description;
	}



	/**
	 * Return the value associated with the column: estimatedStartDay
	 */
	public java.lang.Integer getEstimatedStartDay () {
		// Null reads as 0, so an unset start day behaves like day 0. The setter still stores null.
		return (this.estimatedStartDay == null  ? 0 : this.estimatedStartDay); 
	}

	/**
	 * Set the value related to the column: estimatedStartDay
	 * @param estimatedStartDay the estimatedStartDay value
	 */
	public void setEstimatedStartDay (java.lang.Integer estimatedStartDay) {
		this.estimatedStartDay = estimatedStartDay;
	}




	/**
	 * Return the value associated with the column: estimatedDurationDays
	 */
	public java.lang.Integer getEstimatedDurationDays () {
		return (this.estimatedDurationDays == null  ? 0 : this.estimatedDurationDays); 
	}

	/**
	 * Set the value related to the column: estimatedDurationDays
	 * @param estimatedDurationDays the estimatedDurationDays value
	 */
	public void setEstimatedDurationDays (java.lang.Integer estimatedDurationDays) {
		this.estimatedDurationDays = estimatedDurationDays;
	}




	/**
	 * Return the value associated with the column: sortOrder
	 */
	public java.lang.Integer getSortOrder () {
		// A null sortOrder reads as 0. Phases without an order therefore tie with a phase
		// explicitly set to 0.
		return (this.sortOrder == null  ? 0 : this.sortOrder); 
	}

	/**
	 * Set the value related to the column: sortOrder
	 * @param sortOrder the sortOrder value
	 */
	public void setSortOrder (java.lang.Integer sortOrder) {
		this.sortOrder = sortOrder;
	}




	/**
	 * Return the value associated with the column: actualStartDate
	 */
	public java.util.Date getActualStartDate () {
		return actualStartDate;
	}

	/**
	 * Set the value related to the column: actualStartDate
	 * @param actualStartDate the actualStartDate value
	 */
	public void setActualStartDate (java.util.Date actualStartDate) {
		this.actualStartDate = actualStartDate;
	}



	/**
	 * Return the value associated with the column: actualEndDate
	 */
	public java.util.Date getActualEndDate () {
		return actualEndDate;
	}

	/**
	 * Set the value related to the column: actualEndDate
	 * @param actualEndDate the actualEndDate value
	 */
	public void setActualEndDate (java.util.Date actualEndDate) {
		this.actualEndDate = actualEndDate;
	}



	/**
	 * Return the value associated with the column: status
	 */
	public java.lang.String getStatus () {
		return status;
	}

	/**
	 * Set the value related to the column: status
	 * @param status the status value
	 */
	public void setStatus (java.lang.String status) {
		this.status = status;
	}



	/**
	 * Return the value associated with the column: medicationsJson
	 */
	public java.lang.String getMedicationsJson () {
		return medicationsJson;
	}

	/**
	 * Set the value related to the column: medicationsJson
	 * @param medicationsJson the medicationsJson value
	 */
	public void setMedicationsJson (java.lang.String medicationsJson) {
		this.medicationsJson = medicationsJson;
	}



	/**
	 * Return the value associated with the column: monitoringTasksJson
	 */
	public java.lang.String getMonitoringTasksJson () {
		return monitoringTasksJson;
	}

	/**
	 * Set the value related to the column: monitoringTasksJson
	 * @param monitoringTasksJson the monitoringTasksJson value
	 */
	public void setMonitoringTasksJson (java.lang.String monitoringTasksJson) {
		this.monitoringTasksJson = monitoringTasksJson;
	}



	/**
	 * Return the value associated with the column: cyclePlan
	 */
	public CyclePlan getCyclePlan () {
		return cyclePlan;
	}

	/**
	 * Set the value related to the column: cyclePlan
	 * @param cyclePlan the cyclePlan value
	 */
	public void setCyclePlan (CyclePlan cyclePlan) {
		this.cyclePlan = cyclePlan;
	}



	/**
	 * Return the value associated with the column: CycleStageLogs
	 */
	public java.util.Set<com.telvelix.model.CycleStageLog> getCycleStageLogs () {
		return cycleStageLogs;
	}

	/**
	 * Set the value related to the column: CycleStageLogs
	 * @param cycleStageLogs the CycleStageLogs value
	 */
	public void setCycleStageLogs (java.util.Set<com.telvelix.model.CycleStageLog> cycleStageLogs) {
		this.cycleStageLogs = cycleStageLogs;
	}

	/**
	 * The set is created lazily as a TreeSet. Duplicates are decided by CycleStageLog's compareTo,
	 * not equals.
	 */
	public void addTocycleStageLogs (com.telvelix.model.CycleStageLog cycleStageLog) {
		if (null == getCycleStageLogs()) setCycleStageLogs(new java.util.TreeSet<com.telvelix.model.CycleStageLog>());
		getCycleStageLogs().add(cycleStageLog);
	}




	/**
	 * Equal only when both ids are non-null and equal. Without an id, only the identical instance
	 * matches.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.ProtocolPhase)) return false;
		else {
			com.telvelix.model.ProtocolPhase protocolPhase = (com.telvelix.model.ProtocolPhase) obj;
			if (null == this.getId() || null == protocolPhase.getId()) return (this == obj);
			else return (this.getId().equals(protocolPhase.getId()));
		}
	}


	/**
	 * Uncached identity hash while id is null. Once id is set, the hash is computed from the class
	 * name plus the id's hash and cached until setId.
	 */
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	/**
	 * Compares hash values only, with larger hashes ordered first. Equal hashes give 0, which a
	 * TreeSet treats as the same element. A null argument throws NullPointerException.
	 */
	public int compareTo (Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}


	/**
	 * Object's default text; the id is not included.
	 */
	public String toString () {
		return super.toString();
	}


}
