package com.telvelix.model;

import com.telvelix.model.base.BasePrescription;

public class Prescription extends BasePrescription {
	private static final long serialVersionUID = 1L;

	public Prescription() {
	}

	public Prescription(String id) {
		super(id);
	}
}
