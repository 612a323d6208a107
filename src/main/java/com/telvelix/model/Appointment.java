package com.telvelix.model;

import com.telvelix.model.base.BaseAppointment;

public class Appointment extends BaseAppointment {
	private static final long serialVersionUID = 1L;

	public Appointment() {
	}

	public Appointment(String id) {
		super(id);
	}
}
