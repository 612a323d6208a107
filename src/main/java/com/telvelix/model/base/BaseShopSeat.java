package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of ShopSeat (a numbered seat at a shop table), as stored by its mapping
 * ShopSeat.hbm.xml.
 */
public abstract class BaseShopSeat implements Serializable {

	/**
	 * There is no equals or hashCode here, so a seat equals only itself, whatever its id or seat
	 * number. Seats are not Comparable.
	 */
	public static String REF = "ShopSeat"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_SEAT_NUMBER = "seatNumber"; //$NON-NLS-1$
	public static String PROP_SHOP_TABLE = "shopTable"; //$NON-NLS-1$

	private java.lang.String id;
	private java.lang.Integer seatNumber;
	private com.telvelix.model.ShopTable shopTable;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
	}

	public java.lang.Integer getSeatNumber() {
		return seatNumber;
	}

	public void setSeatNumber(java.lang.Integer seatNumber) {
		this.seatNumber = seatNumber;
	}

	public com.telvelix.model.ShopTable getShopTable() {
		return shopTable;
	}

	public void setShopTable(com.telvelix.model.ShopTable shopTable) {
		this.shopTable = shopTable;
	}
}
