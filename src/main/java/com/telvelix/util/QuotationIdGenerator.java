/*
 * Supplies Hibernate ids, keeping an id the entity already holds. For a Quotation without one, it
 * builds "Q" plus its create-date text plus a formatted counter number. Other entities get the
 * inherited generateGlobalId. The builder retries while a stored quotation already has the
 * candidate.
 */
package com.telvelix.util;

import com.telvelix.model.Quotation;
import com.telvelix.model.SequenceNumber;
import com.telvelix.model.dao.QuotationDAO;
import com.telvelix.model.dao.SequenceNumberDAO;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;

public class QuotationIdGenerator extends GlobalIdGenerator {

	@Override
	public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
		Serializable id = null;

		Class<? extends Object> clazz = object.getClass();

		// A reflection failure is swallowed and leaves id null, so the object is treated as new.
		try {
			Method method = clazz.getMethod("getId", (Class[]) null); //$NON-NLS-1$
			if (method != null) {
				Object methodReturn = method.invoke(object, (Object[]) null);
				if (methodReturn != null) {
					// that means object is not new
					id = (Serializable) methodReturn;
				}

			}
		} catch (Exception ignored) {
		}

		if (id == null) {
			if (object instanceof Quotation) {
				Quotation quotation = (Quotation) object;
				// The Hibernate session is cast to Session and reused for the uniqueness lookups,
				// so no extra session is opened on this path.
				id = generateOrderId((Session) session, quotation.getCreateDate());
			}
			else {
				id = generateGlobalId();
			}
		}

		return id;
	}

	/**
	 * This is the entry point for callers outside Hibernate; it opens its own session and closes
	 * it in finally, even if generation throws.
	 */
	public static String generateQuotationId(Quotation quotation) {
		Session session = null;
		try {
			session = QuotationDAO.getInstance().createNewSession();

			return generateOrderId(session, quotation.getCreateDate());
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	private static String generateOrderId(Session session, Date date) {
		// A quotation with no create date is numbered under the current date instead.
		if (date == null) {
			date = new Date();
		}
		String prefix = "Q" + SequenceNumber.yearMonthDayFormat.format(date); //$NON-NLS-1$

		SequenceNumberDAO sequenceNumberDAO = SequenceNumberDAO.getInstance();
		// The counter is named QUOTATION_SEQUENCE_NUMBER and is given the whole prefix, "Q"
		// included, as its second argument.
		long nextSequenceNumber = sequenceNumberDAO.getNextSequenceNumber("QUOTATION_SEQUENCE_NUMBER", prefix); //$NON-NLS-1$
		String sequenceNumber = SequenceNumber.threeDigitDecimalFormat.format(nextSequenceNumber);

		String orderId = prefix + sequenceNumber;

		QuotationDAO orderDAO = QuotationDAO.getInstance();
		// Each draw that matches a stored quotation is discarded. The loop exits on the first
		// candidate that QuotationDAO.get returns null for.
		while (true) {
			Quotation quotation = orderDAO.get(orderId, session);
			if (quotation != null) {
				nextSequenceNumber = sequenceNumberDAO.getNextSequenceNumber("QUOTATION_SEQUENCE_NUMBER", prefix); //$NON-NLS-1$
				sequenceNumber = SequenceNumber.threeDigitDecimalFormat.format(nextSequenceNumber);
				orderId = prefix + sequenceNumber;
			}
			else {
				break;
			}
		}

		return orderId;

	}
}
