/*
 * Holds one chemotherapy plan record as a mutable bean keyed by a string id. The record has
 * patient and doctor ids, medication and log text stored as plain strings, cycle counts, status,
 * sync times, a group of health-status fields and an in-memory list of ChemoCycle objects.
 * Constructors set the id when given and then call the initialize hook. Equality and hashing rest
 * on the id alone, with the hash cached until setId clears it, and compareTo orders by hash code.
 * Only the deleted flag gets a default for null; the other getters return stored values as they
 * are.
 */
package com.telvelix.model.base;

import com.telvelix.model.ChemoCycle;
import com.telvelix.model.Chemotherapy;

import java.io.Serializable;

/**
 * This is an object that contains data related to chemotherapies.
 */
public abstract class BaseChemotherapy implements Comparable, Serializable {

	/**
	 * Entity name, followed by one PROP_ constant per scalar field name; the chemoCycles list has
	 * no constant here.
	 */
	public static String REF = "Chemotherapy";
	public static String PROP_ID = "id";
	public static String PROP_PATIENT_ID = "patientId";
	public static String PROP_PATIENT_VITALS = "patientVitals";
	public static String PROP_CHEMOTHERAPY_NAME = "chemotherapyName";
	public static String PROP_DOCTOR_ID = "doctorId";
	public static String PROP_LOG_JSON = "logJson";
	public static String PROP_PRE_CHEMO_MEDICATION_JSON = "preChemoMedicationJson";
	public static String PROP_CHEMO_MEDICATION_JSON = "chemoMedicationJson";
	public static String PROP_POST_CHEMO_MEDICATION_JSON = "postChemoMedicationJson";
	public static String PROP_OTHER_ASSOCIATED_MEDICATION_JSON = "otherAssociatedMedicationJson";
	public static String PROP_NUMBER_OF_INITIAL_CYCLES = "numberOfInitialCycles";
	public static String PROP_NUMBER_OF_CYCLES = "numberOfCycles";
	public static String PROP_STATUS = "status";
	public static String PROP_OUTLET_ID = "outletId";
	public static String PROP_CREATED_DATE = "createdDate";
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static String PROP_DELETED = "deleted";
	public static String PROP_PROPERTIES = "properties";
	public static String PROP_PERFORMER_ID = "performerId";
	public static String PROP_PERFORMER_NAME = "performerName";
	public static String PROP_CANCER_STAGE = "cancerStage";
	public static String PROP_TNM_T_STAGE = "tnmTStage";
	public static String PROP_TNM_N_STAGE = "tnmNStage";
	public static String PROP_TNM_M_STAGE = "tnmMStage";
	public static String PROP_TNM_STAGE_DESCRIPTION = "tnmStageDescription";
	public static String PROP_ECOG_PERFORMANCE_STATUS = "ecogPerformanceStatus";
	public static String PROP_COMORBIDITIES_JSON = "comorbiditiesJson";
	public static String PROP_TREATMENT_TOLERABILITY = "treatmentTolerability";
	public static String PROP_QUALITY_OF_LIFE_SCORE = "qualityOfLifeScore";
	public static String PROP_HEALTH_STATUS_LAST_UPDATED = "healthStatusLastUpdated";


	// constructors
	public BaseChemotherapy () {
		// Runs the subclass hook with every field still null and the hash marked as not computed.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseChemotherapy (java.lang.String id) {
		// The id is set first so initialize can read it.
		this.setId(id);
		initialize();
	}

	/**
	 * Empty hook for subclasses, called last by both constructors.
	 */
	protected void initialize () {}



	/**
	 * Cached hash code; Integer.MIN_VALUE means not yet computed, and setId puts that value back
	 * whenever the id changes.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	/*Chemotherapy attributes.*/
	private java.lang.String patientId;
	private java.lang.String patientVitals;
	private java.lang.String chemotherapyName;
	private java.lang.String doctorId;
	/**
	 * This field and the other *Json fields hold text only; nothing in this class parses or
	 * validates it, so whatever is stored is returned unchanged.
	 */
	private java.lang.String logJson;
	private java.lang.String preChemoMedicationJson;
	private java.lang.String chemoMedicationJson;
	private java.lang.String postChemoMedicationJson;
	private java.lang.String otherAssociatedMedicationJson;
	/**
	 * Both cycle counts are Integer and may be null; nothing here ties them to the size of
	 * chemoCycles.
	 */
	private java.lang.Integer numberOfInitialCycles;
	private java.lang.Integer numberOfCycles;
	private java.lang.String status;
	private java.lang.String outletId;
	private java.util.Date createdDate;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.Boolean deleted;
	private java.lang.String properties;
	private java.lang.String performerId;
	private java.lang.String performerName;

	/*Health status monitoring fields.*/
	private java.lang.String cancerStage;
	private java.lang.String tnmTStage;
	private java.lang.String tnmNStage;
	private java.lang.String tnmMStage;
	private java.lang.String tnmStageDescription;
	/**
	 * This field and qualityOfLifeScore are stored as given, with no range check, and read back as
	 * null when unset.
	 */
	private java.lang.Integer ecogPerformanceStatus;
	private java.lang.String comorbiditiesJson;
	private java.lang.String treatmentTolerability;
	private java.lang.Integer qualityOfLifeScore;
	/**
	 * None of the health-field setters touches this date, so it changes only through its own
	 * setter.
	 */
	private java.util.Date healthStatusLastUpdated;

	/*Associated variables.*/
	private java.util.List<ChemoCycle> chemoCycles;

	/**
	 * Return the unique identifier of this class
     */
	public java.lang.String getId () {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 * @param id the new ID
	 */
	public void setId (java.lang.String id) {
		this.id = id;
		// Drops the cached hash, which was built from the old id.
		this.hashCode = Integer.MIN_VALUE;
	}

	/*Getters and setters of chemotherapy attributes.*/

	public java.lang.String getPatientId () {
		return patientId;
	}

	public void setPatientId (java.lang.String patientId) {
		this.patientId = patientId;
	}

	public java.lang.String getPatientVitals () {
		return patientVitals;
	}

	public void setPatientVitals (java.lang.String patientVitals) {
		this.patientVitals = patientVitals;
	}

	public java.lang.String getChemotherapyName () {
		return chemotherapyName;
	}

	public void setChemotherapyName (java.lang.String chemotherapyName) {
		this.chemotherapyName = chemotherapyName;
	}

	public java.lang.String getDoctorId () {
		return doctorId;
	}

	public void setDoctorId (java.lang.String doctorId) {
		this.doctorId = doctorId;
	}

	public java.lang.String getLogJson () {
		return logJson;
	}

	public void setLogJson (java.lang.String logJson) {
		this.logJson = logJson;
	}

	public java.lang.String getPreChemoMedicationJson () {
		return preChemoMedicationJson;
	}

	public void setPreChemoMedicationJson (java.lang.String preChemoMedicationJson) {
		this.preChemoMedicationJson = preChemoMedicationJson;
	}

	public java.lang.String getChemoMedicationJson () {
		return chemoMedicationJson;
	}

	public void setChemoMedicationJson (java.lang.String chemoMedicationJson) {
		this.chemoMedicationJson = chemoMedicationJson;
	}

	public java.lang.String getPostChemoMedicationJson () {
		return postChemoMedicationJson;
	}

	public void setPostChemoMedicationJson (java.lang.String postChemoMedicationJson) {
		this.postChemoMedicationJson = postChemoMedicationJson;
	}

	public java.lang.String getOtherAssociatedMedicationJson () {
		return otherAssociatedMedicationJson;
	}

	public void setOtherAssociatedMedicationJson (java.lang.String otherAssociatedMedicationJson) {
		this.otherAssociatedMedicationJson = otherAssociatedMedicationJson;
	}

	public java.lang.Integer getNumberOfInitialCycles () {
		return numberOfInitialCycles;
	}

	public void setNumberOfInitialCycles (java.lang.Integer numberOfInitialCycles) {
		this.numberOfInitialCycles = numberOfInitialCycles;
	}

	public java.lang.Integer getNumberOfCycles () {
		return numberOfCycles;
	}

	public void setNumberOfCycles (java.lang.Integer numberOfCycles) {
		this.numberOfCycles = numberOfCycles;
	}

	public java.lang.String getStatus () {
		return status;
	}

	public void setStatus (java.lang.String status) {
		this.status = status;
	}

	public java.lang.String getOutletId () {
		return outletId;
	}

	public void setOutletId (java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.util.Date getCreatedDate () {
		return createdDate;
	}

	public void setCreatedDate (java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	public java.util.Date getLastUpdateTime () {
		return lastUpdateTime;
	}

	public void setLastUpdateTime (java.util.Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public java.util.Date getLastSyncTime () {
		return lastSyncTime;
	}

	public void setLastSyncTime (java.util.Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public java.lang.Boolean isDeleted () {
		// A null flag reads as false, so a record never marked deleted counts as not deleted;
		// getDeleted applies the same rule.
		return deleted == null ? false : deleted;
	}

	public java.lang.Boolean getDeleted () {
		return deleted == null ? false : deleted;
	}

	public void setDeleted (java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	public static java.lang.String getDeletedDefaultValue () {
		// Gives the default as text, "false", matching the false that isDeleted and getDeleted
		// return for a null flag.
		return "false";
	}

	public java.lang.String getProperties () {
		return properties;
	}

	public void setProperties (java.lang.String properties) {
		this.properties = properties;
	}

	public java.lang.String getPerformerId () {
		return performerId;
	}

	public void setPerformerId (java.lang.String performerId) {
		this.performerId = performerId;
	}

	public java.lang.String getPerformerName () {
		return performerName;
	}

	public void setPerformerName (java.lang.String performerName) {
		this.performerName = performerName;
	}

	/*Getters and setters of health status monitoring fields.*/

	public java.lang.String getCancerStage () {
		return cancerStage;
	}

	public void setCancerStage (java.lang.String cancerStage) {
		this.cancerStage = cancerStage;
	}

	public java.lang.String getTnmTStage () {
		return tnmTStage;
	}

	public void setTnmTStage (java.lang.String tnmTStage) {
		this.tnmTStage = tnmTStage;
	}

	public java.lang.String getTnmNStage () {
		return tnmNStage;
	}

	public void setTnmNStage (java.lang.String tnmNStage) {
		this.tnmNStage = tnmNStage;
	}

	public java.lang.String getTnmMStage () {
		return tnmMStage;
	}

	public void setTnmMStage (java.lang.String tnmMStage) {
		this.tnmMStage = tnmMStage;
	}

	public java.lang.String getTnmStageDescription () {
		return tnmStageDescription;
	}

	public void setTnmStageDescription (java.lang.String tnmStageDescription) {
		this.tnmStageDescription = tnmStageDescription;
	}

	public java.lang.Integer getEcogPerformanceStatus () {
		return ecogPerformanceStatus;
	}

	public void setEcogPerformanceStatus (java.lang.Integer ecogPerformanceStatus) {
		this.ecogPerformanceStatus = ecogPerformanceStatus;
	}

	public java.lang.String getComorbiditiesJson () {
		return comorbiditiesJson;
	}

	public void setComorbiditiesJson (java.lang.String comorbiditiesJson) {
		this.comorbiditiesJson = comorbiditiesJson;
	}

	public java.lang.String getTreatmentTolerability () {
		return treatmentTolerability;
	}

	public void setTreatmentTolerability (java.lang.String treatmentTolerability) {
		this.treatmentTolerability = treatmentTolerability;
	}

	public java.lang.Integer getQualityOfLifeScore () {
		return qualityOfLifeScore;
	}

	public void setQualityOfLifeScore (java.lang.Integer qualityOfLifeScore) {
		this.qualityOfLifeScore = qualityOfLifeScore;
	}

	public java.util.Date getHealthStatusLastUpdated () {
		return healthStatusLastUpdated;
	}

	public void setHealthStatusLastUpdated (java.util.Date healthStatusLastUpdated) {
		this.healthStatusLastUpdated = healthStatusLastUpdated;
	}

	/**
	 * Returns the list itself, not a copy, so changes the caller makes show up in this object. It
	 * is null until set or until addToChemoCycles first runs.
	 */
	public java.util.List<ChemoCycle> getChemoCycles () {
		return chemoCycles;
	}

	public void setChemoCycles (java.util.List<ChemoCycle> chemoCycles) {
		// Keeps the caller's list reference as it is.
		this.chemoCycles = chemoCycles;
	}

	public void addToChemoCycles (ChemoCycle chemoCycle) {
		// Creates an ArrayList on first use so callers need not prepare the list; a list that is
		// already set is reused, including one supplied through setChemoCycles.
		if (null == getChemoCycles()) setChemoCycles(new java.util.ArrayList<ChemoCycle>());
		// Appends without checking for duplicates; with an ArrayList, adding the same cycle twice
		// keeps both entries.
		getChemoCycles().add(chemoCycle);
	}

	/**
	 * Equal when the other object is a Chemotherapy and both ids are non-null and equal, e.g. two
	 * instances with id "C1" are equal regardless of patient or cycles. If either id is null, only
	 * the same instance is equal, and the cycle list plays no part.
	 */
	public boolean equals (Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof Chemotherapy)) return false;
		else {
			Chemotherapy chemotherapy = (Chemotherapy) obj;
			if (null == this.getId() || null == chemotherapy.getId()) return this == obj;
			else return (this.getId().equals(chemotherapy.getId()));
		}
	}

	/**
	 * Without an id, this returns Object's identity hash and caches nothing, so the value changes
	 * once an id is assigned. With an id, it hashes "<class name>:<id hash>", e.g. id "A" yields
	 * the class name followed by ":65", and caches the result until setId resets it.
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
	 * Orders by hash code alone: it returns 1 when the other hash is larger, so objects with
	 * larger hashes sort first, e.g. 5 against 9 gives 1. Records whose hashes match compare as 0,
	 * and a null argument throws NullPointerException.
	 */
	public int compareTo (Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString () {
		// Object's toString uses the overridden hashCode, so once an id is set the printed hex
		// follows the id rather than the identity hash.
		return super.toString();
	}


}
