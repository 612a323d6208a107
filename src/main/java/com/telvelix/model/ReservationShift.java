package com.telvelix.model;

import com.telvelix.model.base.BaseReservationShift;

public class ReservationShift extends BaseReservationShift {
	private static final long serialVersionUID = 1L;

	public ReservationShift() {
	}

	/**
	 * Constructor for primary key
	 */
	public ReservationShift(java.lang.String id) {
		super(id);
	}

}
