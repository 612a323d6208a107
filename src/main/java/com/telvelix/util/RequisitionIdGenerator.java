/*
 * Supplies Hibernate ids for requisitions, keeping an id the entity already holds and otherwise
 * building the current date text plus a formatted number from the REQUISITION_ID_SEQUENCE_NUMBER
 * counter. The static builder checks each candidate against stored requisitions in a session of
 * its own and draws again until one is unused.
 */
package com.telvelix.util;

import com.telvelix.model.Requisition;
import com.telvelix.model.SequenceNumber;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.RequisitionDAO;
import com.telvelix.model.dao.SequenceNumberDAO;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

public class RequisitionIdGenerator implements IdentifierGenerator {

	public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
		Serializable id = null;

		Class<? extends Object> clazz = object.getClass();

		try {
			// Any entity with a public no-argument getId keeps its non-null id; a thrown
			// reflection error is ignored and a fresh id is built.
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
			id = generateRequisitionId();
		}

		return id;
	}

	public static String generateRequisitionId() {

		// The date text is taken once, so every retry below stays under the same date.
		try (Session session = GenericDAO.getInstance().createNewSession();) {
			String date = SequenceNumber.yearMonthDayFormat.format(new Date());

			SequenceNumberDAO sequenceNumberDAO = SequenceNumberDAO.getInstance();
			String sequenceNumber = SequenceNumber.threeDigitDecimalFormat.format(sequenceNumberDAO.getNextSequenceNumber("REQUISITION_ID_SEQUENCE_NUMBER", date));
			String requisitionId = date + sequenceNumber;

			RequisitionDAO dao = RequisitionDAO.getInstance();

			// Exits once RequisitionDAO.get finds nothing for the candidate; each match draws the
			// counter again.
			while (true) {
				Requisition requisition = dao.get(requisitionId, session);
				if (requisition != null) {
					sequenceNumber = SequenceNumber.threeDigitDecimalFormat
							.format(sequenceNumberDAO.getNextSequenceNumber("REQUISITION_ID_SEQUENCE_NUMBER", date));
					requisitionId = date + sequenceNumber;
				}
				else {
					break;
				}
			}

			return requisitionId;
		}
	}

}
