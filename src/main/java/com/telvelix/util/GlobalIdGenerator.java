package com.telvelix.util;

import java.io.Serializable;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * The id generator the mappings name for String ids: keeps an id the object already has,
 * otherwise gives a new globally unique one.
 */
public class GlobalIdGenerator implements IdentifierGenerator {

	@Override
	public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
		// An id already set on the object is kept, so a row that arrives with its id keeps it when
		// saved.
		Serializable id = session.getEntityPersister(null, object).getIdentifier(object, session);
		return id != null ? id : generateGlobalId();
	}

	public static String generateGlobalId() {
		// Dashes are removed, giving 32 hexadecimal characters instead of the 36-character UUID
		// form.
		return UUID.randomUUID().toString().replace("-", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String generate() {
		return generateGlobalId();
	}
}
