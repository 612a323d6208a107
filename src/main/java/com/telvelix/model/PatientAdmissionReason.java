/*
 * Admission reason entity over BasePatientAdmissionReason. Its toString returns the admission
 * reason text, so it displays as that text.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePatientAdmissionReason;

public class PatientAdmissionReason extends BasePatientAdmissionReason {
	private static final long serialVersionUID = 1L;

	public PatientAdmissionReason() {
	}

	public PatientAdmissionReason(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return super.getAdmissionReason();
	}
}
