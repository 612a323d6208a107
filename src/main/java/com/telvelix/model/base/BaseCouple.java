/*
 * Holds a couple's record as a serializable bean. It keeps identity and housekeeping fields, the
 * ids of both partners and the assigned doctor, the consultation status and date, and many text
 * fields that hold form sections as raw JSON, which this class stores without parsing. Each field
 * has a public name constant and a plain getter and setter. Identity follows the id: equals and
 * hashCode use it once it is set, hashCode caches its value until setId clears it, and compareTo
 * orders objects by those hash codes.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to a couple.
 */
public abstract class BaseCouple implements Comparable, Serializable {

	/**
	 * Each PROP_ constant spells out one field name exactly; for example, PROP_MALE_PARTNER_ID is
	 * "malePartnerId". They are listed in a different order from the fields below, and REF holds
	 * the entity name "Couple".
	 */
	public static String REF = "Couple";
	public static String PROP_MALE_SURGICAL_HISTORY_JSON = "maleSurgicalHistoryJson";
	public static String PROP_CONSULTATION_STATUS = "consultationStatus";
	public static String PROP_PROPERTIES = "properties";
	public static String PROP_MALE_PARTNER_ID = "malePartnerId";
	public static String PROP_FEMALE_PARTNER_ID = "femalePartnerId";
	public static String PROP_MALE_MEDICAL_HISTORY_JSON = "maleMedicalHistoryJson";
	public static String PROP_MALE_ALLERGIES_JSON = "maleAllergiesJson";
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static String PROP_MALE_INITIAL_WORKUP_JSON = "maleInitialWorkupJson";
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static String PROP_FEMALE_PREGNANCY_HISTORY_JSON = "femalePregnancyHistoryJson";
	public static String PROP_FEMALE_ALLERGIES_JSON = "femaleAllergiesJson";
	public static String PROP_MALE_FAMILY_HISTORY_JSON = "maleFamilyHistoryJson";
	public static String PROP_ADDITIONAL_INFO_JSON = "additionalInfoJson";
	public static String PROP_ADMIN_AND_CONSENT_JSON = "adminAndConsentJson";
	public static String PROP_DELETED = "deleted";
	public static String PROP_CONSULTATION_DATE = "consultationDate";
	public static String PROP_OUTLET_ID = "outletId";
	public static String PROP_FEMALE_FAMILY_HISTORY_JSON = "femaleFamilyHistoryJson";
	public static String PROP_FEMALE_SURGICAL_HISTORY_JSON = "femaleSurgicalHistoryJson";
	public static String PROP_FEMALE_MEDICATIONS_JSON = "femaleMedicationsJson";
	public static String PROP_FEMALE_MEDICAL_HISTORY_JSON = "femaleMedicalHistoryJson";
	public static String PROP_PREVIOUS_TREATMENT_JSON = "previousTreatmentJson";
	public static String PROP_MALE_LIFESTYLE_JSON = "maleLifestyleJson";
	public static String PROP_FEMALE_LIFESTYLE_JSON = "femaleLifestyleJson";
	public static String PROP_MALE_SEMEN_ANALYSIS_JSON = "maleSemenAnalysisJson";
	public static String PROP_MALE_MEDICATIONS_JSON = "maleMedicationsJson";
	public static String PROP_CREATED_DATE = "createdDate";
	public static String PROP_FEMALE_GYN_HISTORY_JSON = "femaleGynHistoryJson";
	public static String PROP_FEMALE_MENSTRUAL_HISTORY_JSON = "femaleMenstrualHistoryJson";
	public static String PROP_RELATIONSHIP_HISTORY_JSON = "relationshipHistoryJson";
	public static String PROP_ID = "id";
	public static String PROP_FEMALE_INITIAL_WORKUP_JSON = "femaleInitialWorkupJson";
	public static String PROP_MALE_FERTILITY_HISTORY_JSON = "maleFertilityHistoryJson";
	public static String PROP_ASSIGNED_DOCTOR_ID = "assignedDoctorId";

	// constructors
	public BaseCouple() {
		// Both constructors end with initialize, so a subclass override runs before the subclass's
		// own field initializers have executed.
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseCouple(java.lang.String id) {
		// The id is set first, so initialize already sees it.
		this.setId(id);
		initialize();
	}

	/**
	 * An empty hook; nothing in this class depends on what an override does.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the hash as not yet computed, and a value is cached only once an id
	 * exists.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String outletId;
	/**
	 * These timestamps are only held here; nothing in this class fills them automatically.
	 */
	private java.util.Date createdDate;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.String properties;
	/**
	 * Kept as a Boolean so it can be null; both getters read null as false.
	 */
	private java.lang.Boolean deleted;

	// references to partners
	private java.lang.String malePartnerId;
	/**
	 * Partners and the doctor are stored as bare ids rather than object references, so nothing
	 * here loads or checks the referenced records.
	 */
	private java.lang.String femalePartnerId;
	private java.lang.String assignedDoctorId;

	// consultation data
	private java.lang.String consultationStatus;
	/**
	 * The status is free text; this class enforces no set of allowed values.
	 */
	private java.util.Date consultationDate;

	// JSON fields for consultation form data
	private java.lang.String maleInitialWorkupJson;
	/**
	 * Each section holds exactly the text given to its setter, with no parsing or validation; a
	 * getter returns null until its setter has been called with a value.
	 */
	private java.lang.String femaleInitialWorkupJson;
	private java.lang.String relationshipHistoryJson;
	private java.lang.String previousTreatmentJson;
	private java.lang.String femaleMenstrualHistoryJson;
	private java.lang.String femalePregnancyHistoryJson;
	private java.lang.String femaleGynHistoryJson;
	private java.lang.String femaleMedicalHistoryJson;
	private java.lang.String femaleSurgicalHistoryJson;
	private java.lang.String femaleMedicationsJson;
	private java.lang.String femaleAllergiesJson;
	private java.lang.String femaleLifestyleJson;
	private java.lang.String femaleFamilyHistoryJson;
	private java.lang.String maleFertilityHistoryJson;
	private java.lang.String maleSemenAnalysisJson;
	private java.lang.String maleMedicalHistoryJson;
	private java.lang.String maleSurgicalHistoryJson;
	private java.lang.String maleMedicationsJson;
	private java.lang.String maleAllergiesJson;
	private java.lang.String maleLifestyleJson;
	private java.lang.String maleFamilyHistoryJson;
	private java.lang.String adminAndConsentJson;
	private java.lang.String additionalInfoJson;

	public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this couple
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		// Resetting the cached hash makes the next hashCode use the new id. If the object already
		// sits in a hashed collection, changing its id leaves it filed under the old hash.
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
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

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	/**
	 * Follows the same null-to-false rule as getDeleted, so a flag that was never set reads as
	 * false.
	 */
	public java.lang.Boolean isDeleted() {
		return deleted == null ? Boolean.valueOf(false) : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? Boolean.valueOf(false) : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		// Null may be stored, and it still reads back as false.
		this.deleted = deleted;
	}

	/**
	 * Returns the default as the text "false", which matches what the getters report for a null
	 * flag.
	 */
	public static java.lang.String getDeletedDefaultValue() {
		return "false";
	}

	// male partner ID
	public java.lang.String getMalePartnerId() {
		return malePartnerId;
	}

	public void setMalePartnerId(java.lang.String malePartnerId) {
		this.malePartnerId = malePartnerId;
	}

	// female partner ID
	public java.lang.String getFemalePartnerId() {
		return femalePartnerId;
	}

	public void setFemalePartnerId(java.lang.String femalePartnerId) {
		this.femalePartnerId = femalePartnerId;
	}

	// assigned doctor ID
	public java.lang.String getAssignedDoctorId() {
		return assignedDoctorId;
	}

	public void setAssignedDoctorId(java.lang.String assignedDoctorId) {
		this.assignedDoctorId = assignedDoctorId;
	}

	// consultation status
	public java.lang.String getConsultationStatus() {
		return consultationStatus;
	}

	public void setConsultationStatus(java.lang.String consultationStatus) {
		this.consultationStatus = consultationStatus;
	}

	public java.util.Date getConsultationDate() {
		return consultationDate;
	}

	public void setConsultationDate(java.util.Date consultationDate) {
		this.consultationDate = consultationDate;
	}

	// Basic JSON fields getters/setters
	public java.lang.String getMaleInitialWorkupJson() {
		// These are plain pass-through accessors: the text is neither copied nor parsed, so
		// callers decode it themselves.
		return maleInitialWorkupJson;
	}

	public void setMaleInitialWorkupJson(java.lang.String maleInitialWorkupJson) {
		this.maleInitialWorkupJson = maleInitialWorkupJson;
	}

	public java.lang.String getFemaleInitialWorkupJson() {
		return femaleInitialWorkupJson;
	}

	public void setFemaleInitialWorkupJson(java.lang.String femaleInitialWorkupJson) {
		this.femaleInitialWorkupJson = femaleInitialWorkupJson;
	}

	public java.lang.String getRelationshipHistoryJson() {
		return relationshipHistoryJson;
	}

	public void setRelationshipHistoryJson(java.lang.String relationshipHistoryJson) {
		this.relationshipHistoryJson = relationshipHistoryJson;
	}

	public java.lang.String getPreviousTreatmentJson() {
		return previousTreatmentJson;
	}

	public void setPreviousTreatmentJson(java.lang.String previousTreatmentJson) {
		this.previousTreatmentJson = previousTreatmentJson;
	}

	// Female JSON fields getters/setters
	public java.lang.String getFemaleMenstrualHistoryJson() {
		return femaleMenstrualHistoryJson;
	}

	public void setFemaleMenstrualHistoryJson(java.lang.String femaleMenstrualHistoryJson) {
		this.femaleMenstrualHistoryJson = femaleMenstrualHistoryJson;
	}

	public java.lang.String getFemalePregnancyHistoryJson() {
		return femalePregnancyHistoryJson;
	}

	public void setFemalePregnancyHistoryJson(java.lang.String femalePregnancyHistoryJson) {
		this.femalePregnancyHistoryJson = femalePregnancyHistoryJson;
	}

	public java.lang.String getFemaleGynHistoryJson() {
		return femaleGynHistoryJson;
	}

	public void setFemaleGynHistoryJson(java.lang.String femaleGynHistoryJson) {
		this.femaleGynHistoryJson = femaleGynHistoryJson;
	}

	public java.lang.String getFemaleMedicalHistoryJson() {
		return femaleMedicalHistoryJson;
	}

	public void setFemaleMedicalHistoryJson(java.lang.String femaleMedicalHistoryJson) {
		this.femaleMedicalHistoryJson = femaleMedicalHistoryJson;
	}

	public java.lang.String getFemaleSurgicalHistoryJson() {
		return femaleSurgicalHistoryJson;
	}

	public void setFemaleSurgicalHistoryJson(java.lang.String femaleSurgicalHistoryJson) {
		this.femaleSurgicalHistoryJson = femaleSurgicalHistoryJson;
	}

	public java.lang.String getFemaleMedicationsJson() {
		return femaleMedicationsJson;
	}

	public void setFemaleMedicationsJson(java.lang.String femaleMedicationsJson) {
		this.femaleMedicationsJson = femaleMedicationsJson;
	}

	public java.lang.String getFemaleAllergiesJson() {
		return femaleAllergiesJson;
	}

	public void setFemaleAllergiesJson(java.lang.String femaleAllergiesJson) {
		this.femaleAllergiesJson = femaleAllergiesJson;
	}

	public java.lang.String getFemaleLifestyleJson() {
		return femaleLifestyleJson;
	}

	public void setFemaleLifestyleJson(java.lang.String femaleLifestyleJson) {
		this.femaleLifestyleJson = femaleLifestyleJson;
	}

	public java.lang.String getFemaleFamilyHistoryJson() {
		return femaleFamilyHistoryJson;
	}

	public void setFemaleFamilyHistoryJson(java.lang.String femaleFamilyHistoryJson) {
		this.femaleFamilyHistoryJson = femaleFamilyHistoryJson;
	}

	// Male JSON fields getters/setters
	public java.lang.String getMaleFertilityHistoryJson() {
		return maleFertilityHistoryJson;
	}

	public void setMaleFertilityHistoryJson(java.lang.String maleFertilityHistoryJson) {
		this.maleFertilityHistoryJson = maleFertilityHistoryJson;
	}

	public java.lang.String getMaleSemenAnalysisJson() {
		return maleSemenAnalysisJson;
	}

	public void setMaleSemenAnalysisJson(java.lang.String maleSemenAnalysisJson) {
		this.maleSemenAnalysisJson = maleSemenAnalysisJson;
	}

	public java.lang.String getMaleMedicalHistoryJson() {
		return maleMedicalHistoryJson;
	}

	public void setMaleMedicalHistoryJson(java.lang.String maleMedicalHistoryJson) {
		this.maleMedicalHistoryJson = maleMedicalHistoryJson;
	}

	public java.lang.String getMaleSurgicalHistoryJson() {
		return maleSurgicalHistoryJson;
	}

	public void setMaleSurgicalHistoryJson(java.lang.String maleSurgicalHistoryJson) {
		this.maleSurgicalHistoryJson = maleSurgicalHistoryJson;
	}

	public java.lang.String getMaleMedicationsJson() {
		return maleMedicationsJson;
	}

	public void setMaleMedicationsJson(java.lang.String maleMedicationsJson) {
		this.maleMedicationsJson = maleMedicationsJson;
	}

	public java.lang.String getMaleAllergiesJson() {
		return maleAllergiesJson;
	}

	public void setMaleAllergiesJson(java.lang.String maleAllergiesJson) {
		this.maleAllergiesJson = maleAllergiesJson;
	}

	public java.lang.String getMaleLifestyleJson() {
		return maleLifestyleJson;
	}

	public void setMaleLifestyleJson(java.lang.String maleLifestyleJson) {
		this.maleLifestyleJson = maleLifestyleJson;
	}

	public java.lang.String getMaleFamilyHistoryJson() {
		return maleFamilyHistoryJson;
	}

	public void setMaleFamilyHistoryJson(java.lang.String maleFamilyHistoryJson) {
		this.maleFamilyHistoryJson = maleFamilyHistoryJson;
	}

	// Admin and consent JSON fields
	public java.lang.String getAdminAndConsentJson() {
		// The admin, consent and additional-info sections follow the same rule as the partner
		// sections: the same text that goes in comes back out.
		return adminAndConsentJson;
	}

	public void setAdminAndConsentJson(java.lang.String adminAndConsentJson) {
		this.adminAndConsentJson = adminAndConsentJson;
	}

	public java.lang.String getAdditionalInfoJson() {
		return additionalInfoJson;
	}

	public void setAdditionalInfoJson(java.lang.String additionalInfoJson) {
		this.additionalInfoJson = additionalInfoJson;
	}

	@Override
	public boolean equals(Object obj) {
		// Null, and any object that is not a com.telvelix.model.Couple, never equals this one.
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.Couple))
			return false;
		else {
			com.telvelix.model.Couple couple = (com.telvelix.model.Couple) obj;
			// If either side lacks an id, only the same instance counts as equal, so two unsaved
			// couples differ even with identical data. With both ids set, equal ids mean equal
			// objects whatever the other fields hold.
			if (null == this.getId() || null == couple.getId())
				return (this == obj);
			else
				return (this.getId().equals(couple.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an id the identity hash is returned and nothing is cached, so the hash
			// changes once an id is assigned.
			if (null == this.getId())
				return super.hashCode();
			else {
				// The class name is folded in, so equal ids in different classes usually hash
				// differently. For id "abc" the string is the class name, a colon and 96354, and
				// that string's hash is what gets cached.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		// A computed hash that happens to equal Integer.MIN_VALUE is recomputed on every call,
		// which still yields the same value.
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Orders by hash code, larger first. If this object's hash is 10 and the other's is 20,
		// the result is 1 and this object sorts after the other. Equal hashes give 0 even for
		// different ids, and a null argument throws NullPointerException.
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		// Object.toString calls the overridden hashCode, so the text is the class name, "@" and
		// the id-based hash in hex.
		return super.toString();
	}
}
