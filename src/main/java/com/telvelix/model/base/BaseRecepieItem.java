/*
 * Holds one stored line of a recipe: its recipe, an inventory item of type MenuItem, a quantity
 * with a unit code, and a version. Identity rests on id through equals and hashCode, and compareTo
 * orders by hashCode.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of RecepieItem, as stored by its mapping RecepieItem.hbm.xml.
 */
public abstract class BaseRecepieItem implements Comparable, Serializable {

	public static String REF = "RecepieItem"; //$NON-NLS-1$
	public static String PROP_UNIT_CODE = "unitCode"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_RECEPIE = "recepie"; //$NON-NLS-1$
	public static String PROP_INVENTORY_ITEM = "inventoryItem"; //$NON-NLS-1$
	public static String PROP_QUANTITY = "quantity"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$

	public BaseRecepieItem() {
		initialize();
	}

	public BaseRecepieItem(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private com.telvelix.model.Recepie recepie;
	private com.telvelix.model.MenuItem inventoryItem;
	private Double quantity;
	private Long version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Clears the cached hash so hashCode follows the new id.
		this.hashCode = Integer.MIN_VALUE;
	}

	/**
	 * Jackson and JAXB both skip this reference to the recipe when the line is serialized.
	 */
	@com.fasterxml.jackson.annotation.JsonIgnore
	@javax.xml.bind.annotation.XmlTransient
	public com.telvelix.model.Recepie getRecepie() {
		return recepie;
	}

	public void setRecepie(com.telvelix.model.Recepie recepie) {
		this.recepie = recepie;
	}

	public com.telvelix.model.MenuItem getInventoryItem() {
		return inventoryItem;
	}

	public void setInventoryItem(com.telvelix.model.MenuItem inventoryItem) {
		this.inventoryItem = inventoryItem;
	}

	public Double getQuantity() {
		return quantity;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so a null argument gives false without a separate test.
		// When either side is missing an id, only the same instance is equal.
		if (!(obj instanceof com.telvelix.model.RecepieItem)) {
			return false;
		}
		com.telvelix.model.RecepieItem other = (com.telvelix.model.RecepieItem) obj;
		if (null == this.getId() || null == other.getId()) {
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
			// The hash is cached once per id. With no id, the identity hash is returned and not
			// cached.
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// The larger hash sorts first: with hashes 3 for this and 7 for the other, the result is
		// positive. Equal hashes give 0.
		return Integer.compare(obj.hashCode(), hashCode());
	}

	private String unitCode;

	public String getUnitCode() {
		return unitCode;
	}

	public void setUnitCode(String unitCode) {
		this.unitCode = unitCode;
	}
}
