/*
 * Adds only a no-argument constructor and an id constructor to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseDoctorTimeSchedule;

public class DoctorTimeSchedule extends BaseDoctorTimeSchedule {
	private static final long serialVersionUID = 1L;

	public DoctorTimeSchedule() {
	}

	public DoctorTimeSchedule(String id) {
		super(id);
	}
}
