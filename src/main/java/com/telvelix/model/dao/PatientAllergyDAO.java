/*
 * Reads one patient's allergy records by patient id, in a new session that closes on return,
 * narrowing the query with the inherited deleted-row filter.
 */
package com.telvelix.model.dao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.PatientAllergy;

public class PatientAllergyDAO extends BasePatientAllergyDAO {

	/**
	 * The patient's recorded allergies (not deleted ones); empty for no patient.
	 */
	@SuppressWarnings("unchecked")
	public List<PatientAllergy> findByPatientId(String patientId) {
		if (patientId == null) {
			return new ArrayList<>();
		}
		// Closing the session on return leaves the returned allergies detached from any session.
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PatientAllergy.class);
			criteria.add(Restrictions.eq(PatientAllergy.PROP_PATIENT_ID, patientId));
			addDeletedFilter(criteria);
			return criteria.list();
		}
	}
}
