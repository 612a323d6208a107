/*
 * Holds one recorded price and cost of an entity for a unit, as a serializable bean identified by
 * a string id. Setters store values as given, with no defaults or checks. Equals, hashCode and
 * compareTo all derive from the id.
 */
package com.telvelix.model.base;

import java.io.Serializable;
import java.util.Date;

/**
 * A price or cost an item had from a date on, per unit (the unit or the packaging unit).
 */
public abstract class BasePriceHistory implements Comparable, Serializable {

	public static String REF = "PriceHistory"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_ENTITY_ID = "entityId"; //$NON-NLS-1$
	public static String PROP_UNIT_TYPE = "unitType"; //$NON-NLS-1$
	public static String PROP_UNIT_NAME = "unitName"; //$NON-NLS-1$
	public static String PROP_PRICE = "price"; //$NON-NLS-1$
	public static String PROP_COST = "cost"; //$NON-NLS-1$
	public static String PROP_MODIFIED_DATE = "modifiedDate"; //$NON-NLS-1$

	public BasePriceHistory() {
	}

	public BasePriceHistory(String id) {
		setId(id);
	}

	/**
	 * Cached hash. Integer.MIN_VALUE means it has not yet been computed for the current id.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	private String entityId;
	private Integer unitType;
	private String unitName;
	private Double price;
	private Double cost;
	private Date modifiedDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		// Clearing the cache moves hashCode from the identity hash to one based on the id, so set
		// the id before the object is used as a hash key.
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public Integer getUnitType() {
		return unitType;
	}

	public void setUnitType(Integer unitType) {
		this.unitType = unitType;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getCost() {
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof com.telvelix.model.PriceHistory)) {
			return false;
		}
		com.telvelix.model.PriceHistory other = (com.telvelix.model.PriceHistory) obj;
		// Without an id on either side, only the same instance counts as equal.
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
			// Hashes the text made of the class name, a colon and the id's hash. For id "A" that
			// text ends in ":65".
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// The larger hash sorts first: this at 5 and other at 3 gives Integer.compare(3, 5) = -1.
		// Different ids whose hashes collide compare as 0.
		return Integer.compare(obj.hashCode(), hashCode());
	}
}
