package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the Currency table.
 */
public abstract class BaseCurrency implements Comparable, Serializable {

	public static String REF = "Currency"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATE_TIME = "lastUpdateTime"; //$NON-NLS-1$
	public static String PROP_LAST_SYNC_TIME = "lastSyncTime"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_CODE = "code"; //$NON-NLS-1$
	public static String PROP_MAIN = "main"; //$NON-NLS-1$
	public static String PROP_SYMBOL = "symbol"; //$NON-NLS-1$
	public static String PROP_EXCHANGE_RATE = "exchangeRate"; //$NON-NLS-1$
	public static String PROP_TOLERANCE = "tolerance"; //$NON-NLS-1$

	// constructors
	public BaseCurrency() {
		initialize();
	}

	/**
	 * Constructor for primary key
	 */
	public BaseCurrency(java.lang.String id) {
		this.setId(id);
		// initialize runs after setId, so an override already sees the id.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Integer.MIN_VALUE means no hash is cached yet. setId puts it back.
	 */
	private int hashCode = Integer.MIN_VALUE;

	// primary key
	private java.lang.String id;

	// fields
	private java.lang.String name;
	private java.lang.String code;
	private java.lang.Boolean main;
	private java.lang.String symbol;
	private java.lang.Double exchangeRate;
	private java.lang.Double tolerance;

	/**
	 * Return the unique identifier of this class
	 */
	public java.lang.String getId() {
		return id;
	}

	/**
	 * Set the unique identifier of this class
	 */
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

	public java.lang.String getCode() {
		return code;
	}

	public void setCode(java.lang.String code) {
		this.code = code;
	}

	public java.lang.Boolean getMain() {
		return main;
	}

	public void setMain(java.lang.Boolean main) {
		this.main = main;
	}

	/**
	 * The sign stored for the currency (none: see Currency.getSymbol).
	 */
	public java.lang.String getStoredSymbol() {
		return symbol;
	}

	public void setSymbol(java.lang.String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Units of this currency for one unit of the main currency.
	 */
	public java.lang.Double getExchangeRate() {
		// An unset rate reads as 1.0, the same as the main currency. With 80.0, 2.5 main units are
		// 200 of this currency.
		return exchangeRate == null ? Double.valueOf(1.0) : exchangeRate;
	}

	public void setExchangeRate(java.lang.Double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	/**
	 * How far a payment in this currency may differ from the amount due.
	 */
	public java.lang.Double getTolerance() {
		// An unset tolerance reads as 0.0, so no difference from the amount due is allowed.
		return tolerance == null ? Double.valueOf(0.0) : tolerance;
	}

	public void setTolerance(java.lang.Double tolerance) {
		this.tolerance = tolerance;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj)
			return false;
		if (!(obj instanceof com.telvelix.model.Currency))
			return false;
		else {
			com.telvelix.model.Currency currency = (com.telvelix.model.Currency) obj;
			// A currency without an id equals only itself. With both ids set, the ids decide.
			if (null == this.getId() || null == currency.getId())
				return (this == obj);
			else
				return (this.getId().equals(currency.getId()));
		}
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			// Without an id the identity hash is returned and not cached. The hash changes when an
			// id is later assigned.
			if (null == this.getId())
				return super.hashCode();
			else {
				String hashStr = this.getClass().getName() + ":" + this.getId().hashCode(); //$NON-NLS-1$
				this.hashCode = hashStr.hashCode();
			}
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Higher hash sorts first. Colliding hashes compare as 0, and null throws
		// NullPointerException.
		if (obj.hashCode() > hashCode())
			return 1;
		else if (obj.hashCode() < hashCode())
			return -1;
		else
			return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	private java.util.Date lastUpdateTime;
	private java.util.Date lastSyncTime;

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
}
