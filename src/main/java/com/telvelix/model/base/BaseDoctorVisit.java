/*
 * Holds a doctor's visit to a patient: links to admission, doctor and outlet, the visit number and
 * date, reason, next follow-up date, notes, a properties string, and the diagnosis and medicine
 * item lists. The two lists stay null until they are set or until the first addTo call creates an
 * ArrayList. Equality, hashing and ordering all come from the id, and setId clears the cached hash
 * so all three follow a changed id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the DOCTOR_VISIT table.
 */
public abstract class BaseDoctorVisit implements Comparable, Serializable {

	public static String REF = "DoctorVisit"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ADMISSION_ID = "admissionId"; //$NON-NLS-1$
	public static String PROP_PATIENT_ID = "patientId"; //$NON-NLS-1$
	public static String PROP_DOCTOR_ID = "doctorId"; //$NON-NLS-1$
	public static String PROP_OUTLET_ID = "outletId"; //$NON-NLS-1$
	public static String PROP_VISIT_NO = "visitNo"; //$NON-NLS-1$
	public static String PROP_VISIT_DATE = "visitDate"; //$NON-NLS-1$
	public static String PROP_VISIT_REASON = "visitReason"; //$NON-NLS-1$
	public static String PROP_NEXT_FOLLOW_UP_DATE = "nextFollowUpDate"; //$NON-NLS-1$
	public static String PROP_CREATED_DATE = "createdDate"; //$NON-NLS-1$
	public static String PROP_NOTES = "notes"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$

	public BaseDoctorVisit() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseDoctorVisit(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Hook that both constructors run after any id is set; an override runs before subclass field
	 * initializers.
	 */
	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks that no hash is cached.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String admissionId;
	private java.lang.String patientId;
	private java.lang.String doctorId;
	private java.lang.String outletId;
	/**
	 * visitNo is a string that this class does not generate or check.
	 */
	private java.lang.String visitNo;
	private java.util.Date visitDate;
	private java.lang.String visitReason;
	private java.util.Date nextFollowUpDate;
	private java.util.Date createdDate;
	private java.lang.String notes;
	private java.lang.String properties;
	/**
	 * Nullable flag: getDeleted returns it unchanged, so callers must handle null.
	 */
	private java.lang.Boolean deleted;
	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;
	/**
	 * Both item lists are kept as given: setDiagnosisItems and setMedicineItems store the caller's
	 * list without copying it.
	 */
	private java.util.List<com.telvelix.model.DoctorVisitDiagnosisItem> diagnosisItems;
	private java.util.List<com.telvelix.model.DoctorVisitMedicineItem> medicineItems;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getAdmissionId() {
		return admissionId;
	}

	public void setAdmissionId(java.lang.String admissionId) {
		this.admissionId = admissionId;
	}

	public java.lang.String getPatientId() {
		return patientId;
	}

	public void setPatientId(java.lang.String patientId) {
		this.patientId = patientId;
	}

	public java.lang.String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(java.lang.String doctorId) {
		this.doctorId = doctorId;
	}

	public java.lang.String getOutletId() {
		return outletId;
	}

	public void setOutletId(java.lang.String outletId) {
		this.outletId = outletId;
	}

	public java.lang.String getVisitNo() {
		return visitNo;
	}

	public void setVisitNo(java.lang.String visitNo) {
		this.visitNo = visitNo;
	}

	public java.util.Date getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(java.util.Date visitDate) {
		this.visitDate = visitDate;
	}

	public java.lang.String getVisitReason() {
		return visitReason;
	}

	public void setVisitReason(java.lang.String visitReason) {
		this.visitReason = visitReason;
	}

	public java.util.Date getNextFollowUpDate() {
		return nextFollowUpDate;
	}

	public void setNextFollowUpDate(java.util.Date nextFollowUpDate) {
		this.nextFollowUpDate = nextFollowUpDate;
	}

	public java.util.Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(java.util.Date createdDate) {
		this.createdDate = createdDate;
	}

	public java.lang.String getNotes() {
		return notes;
	}

	public void setNotes(java.lang.String notes) {
		this.notes = notes;
	}

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public java.lang.Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(java.lang.Boolean deleted) {
		this.deleted = deleted;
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

	/**
	 * Returns null until a list has been set or an item added.
	 */
	public java.util.List<com.telvelix.model.DoctorVisitDiagnosisItem> getDiagnosisItems() {
		return diagnosisItems;
	}

	public void setDiagnosisItems(java.util.List<com.telvelix.model.DoctorVisitDiagnosisItem> diagnosisItems) {
		this.diagnosisItems = diagnosisItems;
	}

	public void addToDiagnosisItems(com.telvelix.model.DoctorVisitDiagnosisItem item) {
		// Creates the list on the first add, then appends. Duplicates are kept, and the item's own
		// doctorVisit field is not set here, so callers must link both sides.
		if (null == getDiagnosisItems()) setDiagnosisItems(new java.util.ArrayList<>());
		getDiagnosisItems().add(item);
	}

	public java.util.List<com.telvelix.model.DoctorVisitMedicineItem> getMedicineItems() {
		return medicineItems;
	}

	public void setMedicineItems(java.util.List<com.telvelix.model.DoctorVisitMedicineItem> medicineItems) {
		this.medicineItems = medicineItems;
	}

	public void addToMedicineItems(com.telvelix.model.DoctorVisitMedicineItem item) {
		// Same lazy creation as for diagnosis items; the medicine item's doctorVisit back
		// reference is left to the caller.
		if (null == getMedicineItems()) setMedicineItems(new java.util.ArrayList<>());
		getMedicineItems().add(item);
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.DoctorVisit)) return false;
		com.telvelix.model.DoctorVisit other = (com.telvelix.model.DoctorVisit) obj;
		// If either side has no id, only the same object is equal, so two distinct visits without
		// ids are never equal.
		if (null == this.getId() || null == other.getId()) return this == obj;
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// Computed once per id. For example, id "abc" gives the hash of the runtime class name
			// followed by ":96354"; with a null id the identity hash is returned and not stored.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Sorts by hash code from high to low, so this 2 and other 8 gives 1. Two visits with
		// equal hashes compare as 0.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}
}
