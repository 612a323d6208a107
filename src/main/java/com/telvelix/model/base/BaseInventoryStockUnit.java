/*
 * Names a stock unit with a conversion rate and a version. Identity is based on the id as in the
 * other inventory bases: equals compares ids, hashCode is cached until setId resets it, and
 * compareTo orders by hash code.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the INVENTORY_STOCK_UNIT table.
 */
public abstract class BaseInventoryStockUnit implements Comparable, Serializable {

	public static String PROP_CONVERSION_RATE = "conversionRate"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_VERSION = "version"; //$NON-NLS-1$
	public static String REF = "InventoryStockUnit"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseInventoryStockUnit() {
		initialize();
	}

	public BaseInventoryStockUnit(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE marks the cached hash as not yet computed.
	 */
	private int hashCode = Integer.MIN_VALUE;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.InventoryStockUnit)) {
			return false;
		}
		com.telvelix.model.InventoryStockUnit other = (com.telvelix.model.InventoryStockUnit) obj;
		// Units without an id on either side are equal only when they are the same instance.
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
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Larger hash codes sort first; units with equal hashes compare as 0.
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	private Long version;

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private Double conversionRate;

	public Double getConversionRate() {
		// Returns 1.0 when unset, so multiplying or dividing a quantity by the rate leaves it
		// unchanged instead of failing on null: 5 times an unset rate stays 5.
		return conversionRate == null ? Double.valueOf(1) : conversionRate;
	}

	public void setConversionRate(Double conversionRate) {
		this.conversionRate = conversionRate;
	}
}
