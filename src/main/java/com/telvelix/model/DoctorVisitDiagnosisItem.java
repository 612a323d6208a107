package com.telvelix.model;

import com.telvelix.model.base.BaseDoctorVisitDiagnosisItem;

/**
 * A diagnosis (test or finding) written on a doctor's visit.
 */
public class DoctorVisitDiagnosisItem extends BaseDoctorVisitDiagnosisItem {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds an empty item; the constructor below sets the primary key through the base class.
	 */
	public DoctorVisitDiagnosisItem() {
	}

	/**
	 * Constructor for primary key
	 */
	public DoctorVisitDiagnosisItem(java.lang.String id) {
		super(id);
	}
}
