package com.telvelix.model.dao;

import com.telvelix.model.Customer;
import com.telvelix.model.Patient;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class PatientDAO extends BasePatientDAO {

	/**
	 * The first patient whose mobile number, name or first name is the given text, or null.
	 */
	public Patient findByPhoneOrName(String phoneOrName, Session session) {
		Criteria criteria = session.createCriteria(Patient.class);
		// Exact matches only, in the caller's session, which stays open. With several matches the
		// limit keeps uniqueResult from failing, and the row returned is unordered.
		criteria.add(Restrictions.or(Restrictions.eq(Customer.PROP_MOBILE_NO, phoneOrName), Restrictions.eq(Customer.PROP_NAME, phoneOrName),
				Restrictions.eq(Customer.PROP_FIRST_NAME, phoneOrName)));
		criteria.setMaxResults(1);
		return (Patient) criteria.uniqueResult();
	}
}
