package com.telvelix.model;

import com.telvelix.model.base.BaseDoctor;

/**
 * A doctor of the clinic or lab (consultant or lab doctor of a report).
 */
public class Doctor extends BaseDoctor {
	private static final long serialVersionUID = 1L;

	public Doctor() {
	}

	public Doctor(String id) {
		super(id);
	}
}
