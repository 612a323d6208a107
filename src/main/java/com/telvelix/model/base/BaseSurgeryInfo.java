/*
 * Holds one surgery record as plain bean state: patient, admission and order ids, consent, blood,
 * approval and completion data, room and bed ids, and five staff lists. Each scalar field has a
 * getter and setter. The nullable Boolean, Integer and Double getters turn null into false or
 * zero, while the field itself keeps the null. The five list fields are created on the first add
 * by their addTo methods. Identity rests on id alone: setId clears the cached hash, hashCode
 * derives and caches it from the runtime class name and id, and equals, compareTo and toString all
 * build on that.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent base for SurgeryInfo records; the concrete subclass com.telvelix.model.SurgeryInfo
 * is what equals accepts, so instances of this base compared with anything else are never equal.
 */
public abstract class BaseSurgeryInfo  implements Serializable {

	/**
	 * REF holds the entity name, and each PROP_ constant holds the bean property name of the field
	 * with the matching name. Code can refer to properties by these constants instead of repeating
	 * string literals. Renaming a field without updating its constant leaves the constant pointing
	 * at a property that no longer exists.
	 */
	public static String REF = "SurgeryInfo";
	public static String PROP_CONSENT_SIGNED_BY = "consentSignedBy";
	public static String PROP_ADMISSION_ID = "admissionId";
	public static String PROP_BLOOD_GROUP = "bloodGroup";
	public static String PROP_DOCTOR_APPROVAL_SIGNATURE = "doctorApprovalSignature";
	public static String PROP_OT_APPROVAL = "otApproval";
	public static String PROP_SURGERY_ITEM_ID = "surgeryItemId";
	public static String PROP_ANESTHESIOLOGIST_NAME = "anesthesiologistName";
	public static String PROP_APPROVED_BY_ID = "approvedById";
	public static String PROP_PROPERTIES = "properties";
	public static String PROP_UNIT = "unit";
	public static String PROP_APPROVED_TIME = "approvedTime";
	public static String PROP_CREATE_DATE = "createDate";
	public static String PROP_SURGERY_PROCEDURE_STATUS = "surgeryProcedureStatus";
	public static String PROP_APPROVAL_STATUS = "approvalStatus";
	public static String PROP_ANESTHESIOLOGIST_ID = "anesthesiologistId";
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime";
	public static String PROP_SURGERY_DIAGNOSIS_ITEMS = "surgeryDiagnosisItems";
	public static String PROP_SURGERY_MEDICINE_ITEMS = "surgeryMedicineItems";
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime";
	public static String PROP_PATIENT_ID = "patientId";
	public static String PROP_URGENCY_LEVEL = "urgencyLevel";
	public static String PROP_RELATION_WITH_PATIENT = "relationWithPatient";
	public static String PROP_REQUESTED_DATE = "requestedDate";
	public static String PROP_DELETED = "deleted";
	public static String PROP_POST_OPERATIVE_SPECIMEN_ID = "postOperativeSpecimenId";
	public static String PROP_OUTLET_ID = "outletId";
	public static String PROP_APPROVED_DATE = "approvedDate";
	public static String PROP_COMPLETED_DATE = "completedDate";
	public static String PROP_OT_IN_CHARGE_ID = "otInChargeId";
	public static String PROP_QUANTITY = "quantity";
	public static String PROP_ORDER_ID = "orderId";
	public static String PROP_DOCTOR_APPROVAL_DATE = "doctorApprovalDate";
	public static String PROP_CONSENT_SIGNED = "consentSigned";
	public static String PROP_REQUESTED_TIME = "requestedTime";
	public static String PROP_VOLUME = "volume";
	public static String PROP_OT_ROOM_ID = "otRoomId";
	public static String PROP_EXPECTED_SURGERY_DURATION = "expectedSurgeryDuration";
	public static String PROP_BLOOD_REQUIRED = "bloodRequired";
	public static String PROP_OT_BED_ID = "otBedId";
	public static String PROP_OT_IN_CHARGE_SIGNATURE = "otInChargeSignature";
	public static String PROP_ID = "id";
	public static String PROP_DOCTOR_APPROVAL = "doctorApproval";
	public static String PROP_SURGERY_STATUS = "surgeryStatus";
	public static String PROP_BLOOD_TYPE = "bloodType";


	/**
	 * Calls the initialize hook last, so a subclass override runs after the base fields are set.
	 * It also runs before the subclass's own field initializers, which have not yet executed when
	 * a superclass constructor runs.
	 */
	public BaseSurgeryInfo() {
		initialize();
	}

	/**
	 * setId runs before initialize, so an override of initialize can already read the id.
	 */
	public BaseSurgeryInfo(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty by default; it exists only as a hook for subclasses to override.
	 */
	protected void initialize() {}



	/**
	 * Cache for hashCode. Integer.MIN_VALUE means "not yet computed". The field starts at that
	 * value and setId puts it back, so an id change never leaves a stale hash. If a computed hash
	 * happens to equal MIN_VALUE, it is simply recomputed on every call.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.util.Date createDate;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	private java.lang.String outletId;
	private java.lang.String properties;
	private java.lang.Boolean deleted;
	private java.lang.String surgeryStatus;
	private java.lang.String surgeryProcedureStatus;
	private java.lang.String patientId;
	private java.lang.String admissionId;
	private java.lang.String orderId;
	private java.lang.String urgencyLevel;
	private java.lang.String surgeryItemId;
	private java.lang.String surgeryDiagnosisItems;
	private java.lang.String surgeryMedicineItems;
	private java.util.Date requestedDate;
	private java.lang.String requestedTime;
	/**
	 * A primitive int, so unlike the boxed fields it can't be null and reads 0 until it is set.
	 */
	private int expectedSurgeryDuration;
	private java.lang.Boolean consentSigned;
	private java.lang.String consentSignedBy;
	private java.lang.String relationWithPatient;
	private java.lang.Boolean bloodRequired;
	private java.lang.String bloodGroup;
	private java.lang.String bloodType;
	private java.lang.Integer quantity;
	private java.lang.Double volume;
	private java.lang.String unit;
	private java.lang.Boolean doctorApproval;
	private java.lang.String approvedById;
	private java.util.Date doctorApprovalDate;
	private java.lang.String doctorApprovalSignature;
	private java.lang.Boolean otApproval;
	private java.lang.String otInChargeId;
	private java.util.Date approvedDate;
	private java.lang.String approvedTime;
	private java.util.Date completedDate;
	private java.lang.String otInChargeSignature;
	private java.lang.String otRoomId;
	private java.lang.String otBedId;
	private java.lang.String approvalStatus;
	private java.lang.String postOperativeSpecimenId;
	private java.lang.String anesthesiologistId;
	private java.lang.String anesthesiologistName;
	/**
	 * These five lists start as null and stay null until a setter or an addTo method supplies one.
	 * Callers of the getters must handle null.
	 */
	private java.util.List<com.telvelix.model.Customer> surgeons;
	private java.util.List<com.telvelix.model.Customer> assistantSurgeons;
	private java.util.List<com.telvelix.model.User> scrubNurses;
	private java.util.List<com.telvelix.model.User> circulatingNurses;
	private java.util.List<com.telvelix.model.User> technicians;

	public java.lang.String getId() {
		return id;
	}

	/**
	 * Resets the cached hash along with the id, so the next hashCode call derives a new value from
	 * the new id. If this object is already stored in a HashSet or used as a HashMap key, changing
	 * its id leaves it filed under the old hash.
	 */
	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.util.Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(java.util.Date createDate) {
		this.createDate = createDate;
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

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	/**
	 * Returns false when the field is null, so a record whose deleted flag was never set reads as
	 * not deleted. getDeleted gives the same answer.
	 */
	public java.lang.Boolean isDeleted() {
		return deleted == null ? false : deleted;
	}

	public java.lang.Boolean getDeleted() {
		return deleted == null ? false : deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Returns the text "false", which matches the value the deleted getters report for a null
	 * field.
	 */
	public static java.lang.String getDeletedDefaultValue() { 
		return "false";
	}

	public java.lang.String getSurgeryStatus() {
		return surgeryStatus;
	}

	public void setSurgeryStatus(java.lang.String surgeryStatus) {
		this.surgeryStatus = surgeryStatus;
	}

	public java.lang.String getSurgeryProcedureStatus() {
		return surgeryProcedureStatus;
	}

	public void setSurgeryProcedureStatus(java.lang.String surgeryProcedureStatus) {
		this.surgeryProcedureStatus = surgeryProcedureStatus;
	}

	public java.lang.String getPatientId() {
		return patientId;
	}

	public void setPatientId(java.lang.String patientId) {
		this.patientId = patientId;
	}

	public java.lang.String getAdmissionId() {
		return admissionId;
	}

	public void setAdmissionId(java.lang.String admissionId) {
		this.admissionId = admissionId;
	}

	public java.lang.String getOrderId() {
		return orderId;
	}

	public void setOrderId(java.lang.String orderId) {
		this.orderId = orderId;
	}

	public java.lang.String getUrgencyLevel() {
		return urgencyLevel;
	}

	public void setUrgencyLevel(java.lang.String urgencyLevel) {
		this.urgencyLevel = urgencyLevel;
	}

	public java.lang.String getSurgeryItemId() {
		return surgeryItemId;
	}

	public void setSurgeryItemId(java.lang.String surgeryItemId) {
		this.surgeryItemId = surgeryItemId;
	}

	public java.lang.String getSurgeryDiagnosisItems() {
		return surgeryDiagnosisItems;
	}

	public void setSurgeryDiagnosisItems(java.lang.String surgeryDiagnosisItems) {
		this.surgeryDiagnosisItems = surgeryDiagnosisItems;
	}

	public java.lang.String getSurgeryMedicineItems() {
		return surgeryMedicineItems;
	}

	public void setSurgeryMedicineItems(java.lang.String surgeryMedicineItems) {
		this.surgeryMedicineItems = surgeryMedicineItems;
	}

	public java.util.Date getRequestedDate() {
		return requestedDate;
	}

	public void setRequestedDate(java.util.Date requestedDate) {
		this.requestedDate = requestedDate;
	}

	public java.lang.String getRequestedTime() {
		return requestedTime;
	}

	public void setRequestedTime(java.lang.String requestedTime) {
		this.requestedTime = requestedTime;
	}

	public int getExpectedSurgeryDuration() {
		return expectedSurgeryDuration;
	}

	public void setExpectedSurgeryDuration(int expectedSurgeryDuration) {
		this.expectedSurgeryDuration = expectedSurgeryDuration;
	}

	/**
	 * Like the other Boolean getters here, both the is and get forms map null to Boolean.FALSE. A
	 * caller therefore can't tell "never set" from an explicit false without reading the field
	 * some other way.
	 */
	public java.lang.Boolean isConsentSigned() {
		return consentSigned == null ? Boolean.FALSE : consentSigned;
	}

	public java.lang.Boolean getConsentSigned() {
		return consentSigned == null ? Boolean.FALSE : consentSigned;
	}

	public void setConsentSigned(java.lang.Boolean consentSigned) {
		this.consentSigned = consentSigned;
	}

	public java.lang.String getConsentSignedBy() {
		return consentSignedBy;
	}

	public void setConsentSignedBy(java.lang.String consentSignedBy) {
		this.consentSignedBy = consentSignedBy;
	}

	public java.lang.String getRelationWithPatient() {
		return relationWithPatient;
	}

	public void setRelationWithPatient(java.lang.String relationWithPatient) {
		this.relationWithPatient = relationWithPatient;
	}

	public java.lang.Boolean isBloodRequired() {
		return bloodRequired == null ? Boolean.FALSE : bloodRequired;
	}

	public java.lang.Boolean getBloodRequired() {
		return bloodRequired == null ? Boolean.FALSE : bloodRequired;
	}

	public void setBloodRequired(java.lang.Boolean bloodRequired) {
		this.bloodRequired = bloodRequired;
	}

	public java.lang.String getBloodGroup() {
		return bloodGroup;
	}

	public void setBloodGroup(java.lang.String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}

	public java.lang.String getBloodType() {
		return bloodType;
	}

	public void setBloodType(java.lang.String bloodType) {
		this.bloodType = bloodType;
	}

	/**
	 * Maps null to 0, so a stored null comes back as 0 rather than null.
	 */
	public java.lang.Integer getQuantity() {
		return quantity == null ? 0 : quantity;
	}

	public void setQuantity(java.lang.Integer quantity) {
		this.quantity = quantity;
	}

	/**
	 * The conditional mixes the int 0 with a Double, so Java unboxes volume and the result is 0.0
	 * when volume is null. Any non-null value comes back unchanged.
	 */
	public java.lang.Double getVolume() {
		return volume == null ? 0 : volume;
	}

	public void setVolume(java.lang.Double volume) {
		this.volume = volume;
	}

	public java.lang.String getUnit() {
		return unit;
	}

	public void setUnit(java.lang.String unit) {
		this.unit = unit;
	}

	public java.lang.Boolean isDoctorApproval() {
		return doctorApproval == null ? Boolean.FALSE : doctorApproval;
	}

	public java.lang.Boolean getDoctorApproval() {
		return doctorApproval == null ? Boolean.FALSE : doctorApproval;
	}

	public void setDoctorApproval(java.lang.Boolean doctorApproval) {
		this.doctorApproval = doctorApproval;
	}

	public java.lang.String getApprovedById() {
		return approvedById;
	}

	public void setApprovedById(java.lang.String approvedById) {
		this.approvedById = approvedById;
	}

	public java.util.Date getDoctorApprovalDate() {
		return doctorApprovalDate;
	}

	public void setDoctorApprovalDate(java.util.Date doctorApprovalDate) {
		this.doctorApprovalDate = doctorApprovalDate;
	}

	public java.lang.String getDoctorApprovalSignature() {
		return doctorApprovalSignature;
	}

	public void setDoctorApprovalSignature(java.lang.String doctorApprovalSignature) {
		this.doctorApprovalSignature = doctorApprovalSignature;
	}

	public java.lang.Boolean isOtApproval() {
		return otApproval == null ? Boolean.FALSE : otApproval;
	}

	public java.lang.Boolean getOtApproval() {
		return otApproval == null ? Boolean.FALSE : otApproval;
	}

	public void setOtApproval(java.lang.Boolean otApproval) {
		this.otApproval = otApproval;
	}

	public java.lang.String getOtInChargeId() {
		return otInChargeId;
	}

	public void setOtInChargeId(java.lang.String otInChargeId) {
		this.otInChargeId = otInChargeId;
	}

	public java.util.Date getApprovedDate() {
		return approvedDate;
	}

	public void setApprovedDate(java.util.Date approvedDate) {
		this.approvedDate = approvedDate;
	}

	public java.lang.String getApprovedTime() {
		return approvedTime;
	}

	public void setApprovedTime(java.lang.String approvedTime) {
		this.approvedTime = approvedTime;
	}

	public java.util.Date getCompletedDate() {
		return completedDate;
	}

	public void setCompletedDate(java.util.Date completedDate) {
		this.completedDate = completedDate;
	}

	public java.lang.String getOtInChargeSignature() {
		return otInChargeSignature;
	}

	public void setOtInChargeSignature(java.lang.String otInChargeSignature) {
		this.otInChargeSignature = otInChargeSignature;
	}

	public java.lang.String getOtRoomId() {
		return otRoomId;
	}

	public void setOtRoomId(java.lang.String otRoomId) {
		this.otRoomId = otRoomId;
	}

	public java.lang.String getOtBedId() {
		return otBedId;
	}

	public void setOtBedId(java.lang.String otBedId) {
		this.otBedId = otBedId;
	}

	public java.lang.String getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(java.lang.String approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public java.lang.String getPostOperativeSpecimenId() {
		return postOperativeSpecimenId;
	}

	public void setPostOperativeSpecimenId(java.lang.String postOperativeSpecimenId) {
		this.postOperativeSpecimenId = postOperativeSpecimenId;
	}

	public java.lang.String getAnesthesiologistId() {
		return anesthesiologistId;
	}

	public void setAnesthesiologistId(java.lang.String anesthesiologistId) {
		this.anesthesiologistId = anesthesiologistId;
	}

	public java.lang.String getAnesthesiologistName() {
		return anesthesiologistName;
	}

	public void setAnesthesiologistName(java.lang.String anesthesiologistName) {
		this.anesthesiologistName = anesthesiologistName;
	}

	public java.util.List<com.telvelix.model.Customer> getSurgeons() {
		return surgeons;
	}

	/**
	 * Keeps the caller's list by reference, not a copy. Later addTo calls therefore add to that
	 * same list object, and an unmodifiable list makes them throw UnsupportedOperationException.
	 */
	public void setSurgeons(java.util.List<com.telvelix.model.Customer> surgeons) {
		this.surgeons = surgeons;
	}

	/**
	 * Creates an ArrayList on first use, then appends. Duplicates and null entries are not
	 * filtered out. The other four addTo methods follow the same pattern for their lists.
	 */
	public void addTosurgeons(com.telvelix.model.Customer customer) {
		if (null == getSurgeons()) setSurgeons(new java.util.ArrayList<com.telvelix.model.Customer>());
		getSurgeons().add(customer);
	}

	public java.util.List<com.telvelix.model.Customer> getAssistantSurgeons() {
		return assistantSurgeons;
	}

	public void setAssistantSurgeons(java.util.List<com.telvelix.model.Customer> assistantSurgeons) {
		this.assistantSurgeons = assistantSurgeons;
	}

	public void addToassistantSurgeons(com.telvelix.model.Customer customer) {
		if (null == getAssistantSurgeons()) setAssistantSurgeons(new java.util.ArrayList<com.telvelix.model.Customer>());
		getAssistantSurgeons().add(customer);
	}

	public java.util.List<com.telvelix.model.User> getScrubNurses() {
		return scrubNurses;
	}

	public void setScrubNurses(java.util.List<com.telvelix.model.User> scrubNurses) {
		this.scrubNurses = scrubNurses;
	}

	public void addToscrubNurses(com.telvelix.model.User user) {
		if (null == getScrubNurses()) setScrubNurses(new java.util.ArrayList<com.telvelix.model.User>());
		getScrubNurses().add(user);
	}

	public java.util.List<com.telvelix.model.User> getCirculatingNurses() {
		return circulatingNurses;
	}

	public void setCirculatingNurses(java.util.List<com.telvelix.model.User> circulatingNurses) {
		this.circulatingNurses = circulatingNurses;
	}

	public void addTocirculatingNurses(com.telvelix.model.User user) {
		if (null == getCirculatingNurses()) setCirculatingNurses(new java.util.ArrayList<com.telvelix.model.User>());
		getCirculatingNurses().add(user);
	}

	public java.util.List<com.telvelix.model.User> getTechnicians() {
		return technicians;
	}

	public void setTechnicians(java.util.List<com.telvelix.model.User> technicians) {
		this.technicians = technicians;
	}

	public void addTotechnicians(com.telvelix.model.User user) {
		if (null == getTechnicians()) setTechnicians(new java.util.ArrayList<com.telvelix.model.User>());
		getTechnicians().add(user);
	}

	/**
	 * Two objects with the same non-null id are equal even if every other field differs.
	 */
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.SurgeryInfo)) return false;
		else {
			com.telvelix.model.SurgeryInfo surgeryInfo = (com.telvelix.model.SurgeryInfo) obj;
			// If either side has no id, only the very same instance counts as equal. For example,
			// two new unsaved records with null ids are never equal to each other.
			if (null == this.getId() || null == surgeryInfo.getId()) return (this == obj);
			else return (this.getId().equals(surgeryInfo.getId()));
		}
	}

	/**
	 * With a null id, this returns the identity hash and caches nothing, so a later setId can
	 * still give the object an id-based hash. With an id, the hash is built once and reused until
	 * setId clears the cache.
	 */
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			else {
				// Uses the runtime class name, so a subclass hashes differently from another class
				// that has the same id. Worked example: id "A1" has String hash 65*31+49 = 2064.
				// The class name plus ":2064" is then hashed, and that result is the value that
				// gets cached.
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode();
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	/**
	 * Orders objects by hash value, not by id or by any field. It returns 1 when the argument's
	 * hash is larger, -1 when it is smaller, and 0 when the two are equal. A null argument throws
	 * NullPointerException at obj.hashCode().
	 */
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	/**
	 * Object.toString prints the class name, "@", and the hex form of hashCode(). Because hashCode
	 * is overridden here, the text depends on the id.
	 */
	public String toString() {
		return super.toString();
	}


}
