package com.telvelix.util;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * The id generator of shop tables, whose id is the table's number: keeps the number the table
 * was given, otherwise gives the next number after the highest stored.
 */
public class TableNumberGenerator implements IdentifierGenerator {

	@Override
	public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
		Serializable id = session.getEntityPersister(null, object).getIdentifier(object, session);
		// A table saved with its number set keeps it, so two tables given the same number collide
		// on the key.
		if (id != null) {
			return id;
		}
		Number max = (Number) ((Session) session).createCriteria(object.getClass()).setProjection(Projections.max("id")).uniqueResult(); //$NON-NLS-1$
		// With no tables yet the first gets 1; otherwise the highest plus one, e.g. 12 gives 13.
		return max == null ? 1 : max.intValue() + 1;
	}
}
