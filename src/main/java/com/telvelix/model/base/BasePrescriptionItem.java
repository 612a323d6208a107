/*
 * Stores one line of a prescription: product type, menu item id, name, dose, duration,
 * instruction, extra properties as a raw string, and a reference to its prescription, each through
 * a plain getter and setter. Identity depends only on the id. equals compares ids, a cached hash
 * is reset by setId, and compareTo orders items by the text of the id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Stored properties of PrescriptionItem (table PRESCRIPTION_ITEM).
 */
public abstract class BasePrescriptionItem implements Comparable<BasePrescriptionItem>, Serializable {

	public static String REF = "PrescriptionItem"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_PRODUCT_TYPE = "productType"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM_ID = "menuItemId"; //$NON-NLS-1$
	public static String PROP_DOSE = "dose"; //$NON-NLS-1$
	public static String PROP_DURATION = "duration"; //$NON-NLS-1$
	public static String PROP_INSTRUCTION = "instruction"; //$NON-NLS-1$
	public static String PROP_PROPERTIES = "properties"; //$NON-NLS-1$
	public static String PROP_PRESCRIPTION = "prescription"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$

	/**
	 * Integer.MIN_VALUE marks the hash as not computed yet; setId restores this marker.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.String productType;
	private java.lang.String menuItemId;
	private java.lang.String dose;
	private java.lang.String duration;
	private java.lang.String instruction;
	private java.lang.String properties;
	/**
	 * setPrescription only sets this reference and does not add the item to the prescription's
	 * items list, so both sides have to be set to link them.
	 */
	private com.telvelix.model.Prescription prescription;
	private java.lang.String name;

	public BasePrescriptionItem() {
	}

	public BasePrescriptionItem(String id) {
		this.setId(id);
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String name) {
		this.name = name;
	}

	public java.lang.String getProductType() {
		return productType;
	}

	public void setProductType(java.lang.String productType) {
		this.productType = productType;
	}

	public java.lang.String getMenuItemId() {
		return menuItemId;
	}

	public void setMenuItemId(java.lang.String menuItemId) {
		this.menuItemId = menuItemId;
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

	public java.lang.String getProperties() {
		return properties;
	}

	public void setProperties(java.lang.String properties) {
		this.properties = properties;
	}

	public com.telvelix.model.Prescription getPrescription() {
		return prescription;
	}

	public void setPrescription(com.telvelix.model.Prescription prescription) {
		this.prescription = prescription;
	}

	@Override
	public boolean equals(Object obj) {
		// Any BasePrescriptionItem subclass instance can match. If either id is null, only the
		// same object is equal.
		if (null == obj || !(obj instanceof BasePrescriptionItem))
			return false;
		BasePrescriptionItem other = (BasePrescriptionItem) obj;
		if (null == this.getId() || null == other.getId())
			return this == obj;
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// An item without an id returns its identity hash and caches nothing.
			if (null == this.getId())
				return super.hashCode();
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(BasePrescriptionItem obj) {
		// Compares ids as text, reading null as "null": "item10" sorts before "item2" because '1'
		// comes before '2'. A null obj throws NullPointerException.
		return String.valueOf(getId()).compareTo(String.valueOf(obj.getId()));
	}

}
