package com.telvelix.model.base;

import com.telvelix.model.ProtocolTemplate;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
public abstract class BaseProtocolTemplate  implements Comparable, Serializable {

	/**
	 * Entity name paired with the PROP_ constants below, which name the bean properties of this
	 * class for use in queries and criteria.
	 */
	public static String REF = "ProtocolTemplate";
	public static String PROP_OUTLET_ID = "outletId";
	public static String PROP_DESCRIPTION = "description";
	/**
	 * This value starts with a capital P, unlike the field protocolPhaseTemplateJson, so a lookup
	 * by this constant will not match the property name exactly.
	 */
	public static String PROP_PROTOCOL_PHASE_TEMPLATE_JSON = "ProtocolPhaseTemplateJson";
	public static String PROP_PERFORMER_ID = "performerId";
	public static String PROP_PROPERTIES = "properties";
	public static String PROP_DEFAULT_FRESH_TRANSFER = "defaultFreshTransfer";
	public static String PROP_NAME = "name";
	public static String PROP_ACTIVE = "active";
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static String PROP_TARGET_PATIENT_PROFILE = "targetPatientProfile";
	public static String PROP_CREATED_DATE = "createdDate";
	public static String PROP_PERFORMER_NAME = "performerName";
	public static String PROP_DELETED = "deleted";
	public static String PROP_ID = "id";


	// constructors
	public BaseProtocolTemplate () {
		// Subclasses override initialize to set defaults. It runs from the constructor, so
		// subclass field initializers have not run yet when it is called.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseProtocolTemplate (String id) {
		// The id is set before initialize so an overriding initialize can already read it.
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook for subclasses. Any override must not depend on subclass fields that are assigned
	 * in their declarations.
	 */
	protected void initialize () {}



	/**
	 * Cached hash. Integer.MIN_VALUE means "not computed yet", so a real hash equal to MIN_VALUE
	 * is simply recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private String id;

	// fields
	private String outletId;
	private Date createdDate;
	private Date lastUpdateTime;
	private Date lastSyncTime;
	private String properties;
	private Boolean deleted;
	private String name;
	private String description;
	private String targetPatientProfile;
	private String protocolPhaseTemplateJson;
	private Boolean defaultFreshTransfer;
	private Boolean active;
	private String performerId;
	private String performerName;



	/**
	 * Return the unique identifier of this class
	 */
	public String getId () {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId (String id) {
		this.id = id;
		// The cached hash is derived from the id, so changing the id must clear it. Changing the
		// id while the object sits in a HashSet or HashMap still strands it under the old bucket.
		this.hashCode = Integer.MIN_VALUE;
	}




	/**
	 * Return the value associated with the column: OUTLET_ID
	 */
	public String getOutletId () {
		return outletId;
	}

	/**
	 * Set the value related to the column: OUTLET_ID
	 * @param outletId the OUTLET_ID value
	 */
	public void setOutletId (String outletId) {
		this.outletId = outletId;
	}



	/**
	 * Return the value associated with the column: CREATED_DATE
	 */
	public Date getCreatedDate () {
		return createdDate;
	}

	/**
	 * Set the value related to the column: CREATED_DATE
	 * @param createdDate the CREATED_DATE value
	 */
	public void setCreatedDate (Date createdDate) {
		this.createdDate = createdDate;
	}



	/**
	 * Return the value associated with the column: LAST_UPDATE_TIME
	 */
	public Date getLastUpdateTime () {
		return lastUpdateTime;
	}

	/**
	 * Set the value related to the column: LAST_UPDATE_TIME
	 * @param lastUpdateTime the LAST_UPDATE_TIME value
	 */
	public void setLastUpdateTime (Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}



	/**
	 * Return the value associated with the column: LAST_SYNC_TIME
	 */
	public Date getLastSyncTime () {
		return lastSyncTime;
	}

	/**
	 * Set the value related to the column: LAST_SYNC_TIME
	 * @param lastSyncTime the LAST_SYNC_TIME value
	 */
	public void setLastSyncTime (Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}



	/**
	 * Return the value associated with the column: PROPERTIES
	 */
	public String getProperties () {
		return properties;
	}

	/**
	 * Set the value related to the column: PROPERTIES
	 * @param properties the PROPERTIES value
	 */
	public void setProperties (String properties) {
		this.properties = properties;
	}



	/**
	 * Return the value associated with the column: DELETED
	 */
	public Boolean isDeleted () {
		// A null column reads as false, matching getDeletedDefaultValue, so callers never unbox a
		// null here.
		return (deleted == null) ? false : deleted;
	}

	/**
	 * Same value as isDeleted. Both exist so frameworks that expect either accessor style find
	 * one.
	 */
	public Boolean getDeleted () {
		return (deleted == null) ? false : deleted;
	}

	/**
	 * Set the value related to the column: DELETED
	 * @param deleted the DELETED value
	 */
	public void setDeleted (Boolean deleted) {
		this.deleted = deleted;
	}


	/**
	 * Return the default value for property deleted
	 */
	public static String getDeletedDefaultValue(){
		// The default is returned as text, not as a Boolean, for use where the value is written
		// out as a string.
		return "false";
	}

	/**
	 * Return the value associated with the column: NAME
	 */
	public String getName () {
		return name;
	}

	/**
	 * Set the value related to the column: NAME
	 * @param name the NAME value
	 */
	public void setName (String name) {
		this.name = name;
	}



	/**
	 * Return the value associated with the column: DESCRIPTION
	 */
	public String getDescription () {
		return description;
	}

	/**
	 * Set the value related to the column: DESCRIPTION
	 * @param description the DESCRIPTION value
	 */
	public void setDescription (String description) {
		this.description = description;
	}



	/**
	 * Return the value associated with the column: TARGET_PATIENT_PROFILE
	 */
	public String getTargetPatientProfile () {
		return targetPatientProfile;
	}

	/**
	 * Set the value related to the column: TARGET_PATIENT_PROFILE
	 * @param targetPatientProfile the TARGET_PATIENT_PROFILE value
	 */
	public void setTargetPatientProfile (String targetPatientProfile) {
		this.targetPatientProfile = targetPatientProfile;
	}



	/**
	 * Return the value associated with the column: PROTOCOL_PHASE_TEMPLATE_JSON
	 */
	public String getProtocolPhaseTemplateJson () {
		return protocolPhaseTemplateJson;
	}

	/**
	 * Set the value related to the column: PROTOCOL_PHASE_TEMPLATE_JSON
	 * @param protocolPhaseTemplateJson the PROTOCOL_PHASE_TEMPLATE_JSON value
	 */
	public void setProtocolPhaseTemplateJson (String protocolPhaseTemplateJson) {
		this.protocolPhaseTemplateJson = protocolPhaseTemplateJson;
	}



	/**
	 * Return the value associated with the column: DEFAULT_FRESH_TRANSFER
	 */
	public Boolean isDefaultFreshTransfer () {
		// A null column reads as true, unlike deleted. A new, unsaved template therefore behaves
		// as a default fresh transfer until it is set otherwise.
		return (defaultFreshTransfer == null) ? true : defaultFreshTransfer;
	}

	public Boolean getDefaultFreshTransfer () {
		return (defaultFreshTransfer == null) ? true : defaultFreshTransfer;
	}

	/**
	 * Set the value related to the column: DEFAULT_FRESH_TRANSFER
	 * @param defaultFreshTransfer the DEFAULT_FRESH_TRANSFER value
	 */
	public void setDefaultFreshTransfer (Boolean defaultFreshTransfer) {
		this.defaultFreshTransfer = defaultFreshTransfer;
	}


	/**
	 * Return the default value for property defaultFreshTransfer
	 */
	public static String getDefaultFreshTransferDefaultValue(){
		// Must agree with the null fallback in isDefaultFreshTransfer and getDefaultFreshTransfer.
		return "true";
	}

	/**
	 * Return the value associated with the column: ACTIVE
	 */
	public Boolean isActive () {
		// A null column reads as true, so records that never had this flag set count as active.
		return (active == null) ? true : active;
	}

	public Boolean getActive () {
		return (active == null) ? true : active;
	}

	/**
	 * Set the value related to the column: ACTIVE
	 * @param active the ACTIVE value
	 */
	public void setActive (Boolean active) {
		this.active = active;
	}


	/**
	 * Return the default value for property active
	 */
	public static String getActiveDefaultValue(){
		// Must agree with the null fallback in isActive and getActive.
		return "true";
	}

	/**
	 * Return the value associated with the column: PERFORMER_ID
	 */
	public String getPerformerId () {
		return performerId;
	}

	/**
	 * Set the value related to the column: PERFORMER_ID
	 * @param performerId the PERFORMER_ID value
	 */
	public void setPerformerId (String performerId) {
		this.performerId = performerId;
	}



	/**
	 * Return the value associated with the column: PERFORMER_NAME
	 */
	public String getPerformerName () {
		return performerName;
	}

	/**
	 * Set the value related to the column: PERFORMER_NAME
	 * @param performerName the PERFORMER_NAME value
	 */
	public void setPerformerName (String performerName) {
		this.performerName = performerName;
	}




	@Override
	public boolean equals (Object obj) {
		if (null == obj) return false;
		// Compares against the concrete ProtocolTemplate subclass, so an instance of this base
		// type that is not a ProtocolTemplate is never equal to anything but null-checked false.
		if (!(obj instanceof ProtocolTemplate)) return false;
		else {
			ProtocolTemplate protocolTemplate = (ProtocolTemplate) obj;
			// Without an id on either side, only the same instance is equal. Two unsaved objects
			// with identical fields stay distinct.
			if (null == this.getId() || null == protocolTemplate.getId()) return this == obj;
			else return (this.getId().equals(protocolTemplate.getId()));
		}
	}

	@Override
	public int hashCode () {
		if (Integer.MIN_VALUE == this.hashCode) {
			// With no id, identity hash is returned and not cached, so the hash changes once an id
			// is assigned.
			if (null == this.getId()) return super.hashCode();
			else {
				// The class name is mixed in so entities of different types with the same id get
				// different hashes. For example, "com.telvelix.model.ProtocolTemplate:"
				// followed by the id's hash is itself hashed.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}


	@Override
	public int compareTo (Object obj) {
		// Orders by hash code only, so distinct objects whose hashes collide compare as 0. A
		// sorted set would then keep just one of them. A null argument throws
		// NullPointerException.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	@Override
	public String toString () {
		return super.toString();
	}


}
