/*
 * Holds one prescribed medicine of a doctor visit: the menu item id and name, dose, duration and
 * instruction as free text, a scheduled flag and the owning DoctorVisit. Identity, hashing and
 * ordering come from the id alone. setId clears the cached hash so it is rebuilt from the new id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the DOCTOR_VISIT_MEDICINE_ITEM table.
 */
public abstract class BaseDoctorVisitMedicineItem implements Comparable, Serializable {

	public static String REF = "DoctorVisitMedicineItem"; //$NON-NLS-1$
	public static String PROP_MEDICATION_SCHEDULED = "medicationScheduled"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	public static String PROP_ITEM_NAME = "itemName"; //$NON-NLS-1$
	public static String PROP_DOSE = "dose"; //$NON-NLS-1$
	public static String PROP_DURATION = "duration"; //$NON-NLS-1$
	public static String PROP_INSTRUCTION = "instruction"; //$NON-NLS-1$
	public static String PROP_DOCTOR_VISIT = "doctorVisit"; //$NON-NLS-1$

	public BaseDoctorVisitMedicineItem() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseDoctorVisitMedicineItem(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	/**
	 * menuItemId and itemName are stored separately; nothing here keeps the name in step with the
	 * referenced item.
	 */
	private java.lang.String menuItemId;
	private java.lang.String itemName;
	/**
	 * dose, duration and instruction are free strings that this class does not parse.
	 */
	private java.lang.String dose;
	private java.lang.String duration;
	private java.lang.String instruction;
	/**
	 * Back reference to the visit; setDoctorVisit does not add the item to that visit's
	 * medicineItems.
	 */
	private com.telvelix.model.DoctorVisit doctorVisit;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(java.lang.String menuItemId) {
		this.menuItemId = menuItemId;
	}

	public java.lang.String getItemName() {
		return itemName;
	}

	public void setItemName(java.lang.String itemName) {
		this.itemName = itemName;
	}

	public java.lang.String getDose() {
		return dose;
	}

	public void setDose(java.lang.String dose) {
		this.dose = dose;
	}

	public java.lang.String getDuration() {
		return duration;
	}

	public void setDuration(java.lang.String duration) {
		this.duration = duration;
	}

	public java.lang.String getInstruction() {
		return instruction;
	}

	public void setInstruction(java.lang.String instruction) {
		this.instruction = instruction;
	}

	public com.telvelix.model.DoctorVisit getDoctorVisit() {
		return doctorVisit;
	}

	public void setDoctorVisit(com.telvelix.model.DoctorVisit doctorVisit) {
		this.doctorVisit = doctorVisit;
	}

	private java.lang.Boolean medicationScheduled;

	/**
	 * Both isMedicationScheduled and getMedicationScheduled return FALSE for an unset flag.
	 */
	public java.lang.Boolean isMedicationScheduled() {
		return medicationScheduled == null ? Boolean.FALSE : medicationScheduled;
	}

	public java.lang.Boolean getMedicationScheduled() {
		return medicationScheduled == null ? Boolean.FALSE : medicationScheduled;
	}

	public void setMedicationScheduled(java.lang.Boolean medicationScheduled) {
		this.medicationScheduled = medicationScheduled;
	}

	public boolean equals(Object obj) {
		if (null == obj) return false;
		if (!(obj instanceof com.telvelix.model.DoctorVisitMedicineItem)) return false;
		com.telvelix.model.DoctorVisitMedicineItem other = (com.telvelix.model.DoctorVisitMedicineItem) obj;
		// If either side has no id, equality means the same object.
		if (null == this.getId() || null == other.getId()) return this == obj;
		return this.getId().equals(other.getId());
	}

	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) return super.hashCode();
			// Example: id "abc" (hashCode 96354) gives the hash of the runtime class name followed
			// by ":96354". Only the id feeds the hash, so two items for the same medicine with
			// different ids hash differently.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	public int compareTo(Object obj) {
		// Orders from highest hash to lowest; equal hashes give 0.
		if (obj.hashCode() > hashCode()) return 1;
		else if (obj.hashCode() < hashCode()) return -1;
		else return 0;
	}

	public String toString() {
		return super.toString();
	}
}
