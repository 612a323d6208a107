/*
 * Holds the stored seat id, seat number and version of a ticket item seat, identified by its own
 * id. Both constructors end by calling the empty initialize hook, which a subclass can override to
 * set defaults; the id constructor sets the id before the hook runs. Ordering uses hash codes
 * rather than seat numbers.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent properties of TicketItemSeat, as stored by its mapping TicketItemSeat.hbm.xml.
 */
public abstract class BaseTicketItemSeat implements Comparable, Serializable {

	public static String REF = "TicketItemSeat"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_SEAT_ID = "seatId"; //$NON-NLS-1$
	public static String PROP_SEAT_NUMBER = "seatNumber"; //$NON-NLS-1$

	public BaseTicketItemSeat() {
		initialize();
	}

	public BaseTicketItemSeat(java.lang.String id) {
		this.setId(id);
		initialize();
	}

	/**
	 * Empty here; it runs last in each constructor, so an override already sees the id when the id
	 * constructor is used.
	 */
	protected void initialize() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private java.lang.String id;
	private java.lang.Long version;

	private java.lang.String seatId;
	private java.lang.Integer seatNumber;

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Long getVersion() {
		return version;
	}

	public void setVersion(java.lang.Long version) {
		this.version = version;
	}

	public java.lang.String getSeatId() {
		return seatId;
	}

	public void setSeatId(java.lang.String seatId) {
		this.seatId = seatId;
	}

	public java.lang.Integer getSeatNumber() {
		// An unset seat number reads as 0, while getVersion returns null when unset.
		return seatNumber == null ? Integer.valueOf(0) : seatNumber;
	}

	public void setSeatNumber(java.lang.Integer seatNumber) {
		this.seatNumber = seatNumber;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.TicketItemSeat)) {
			return false;
		}
		com.telvelix.model.TicketItemSeat other = (com.telvelix.model.TicketItemSeat) obj;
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
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Sorts by descending hash: if this seat hashes to 5 and the other to 9, the result is 1,
		// placing this seat after the other. Seats with different ids but equal hashes compare as
		// 0, and a null argument throws NullPointerException.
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
}
