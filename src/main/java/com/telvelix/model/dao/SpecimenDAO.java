/*
 * Finds a Specimen by exact name in a session the caller owns, opens and closes.
 */
package com.telvelix.model.dao;

import com.telvelix.model.Specimen;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class SpecimenDAO extends BaseSpecimenDAO {

	/**
	 * The specimen of that name, or null.
	 */
	public Specimen findByName(String name, Session session) {
		Criteria criteria = session.createCriteria(Specimen.class);
		criteria.add(Restrictions.eq(Specimen.PROP_NAME, name));
		// Fetching at most one row keeps uniqueResult from throwing when several specimens share
		// the name.
		criteria.setMaxResults(1);
		return (Specimen) criteria.uniqueResult();
	}
}
