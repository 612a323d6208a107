/*
 * Supplies Hibernate ids for projects, keeping an id the entity already holds and otherwise
 * building date text plus a formatted number from the PROJECT_ID_SEQUENCE_NUMBER counter. Each
 * candidate is looked up among stored projects, and the counter is drawn again until one is free.
 */
package com.telvelix.util;

import com.telvelix.model.Project;
import com.telvelix.model.SequenceNumber;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.ProjectDAO;
import com.telvelix.model.dao.SequenceNumberDAO;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;

public class ProjectIdGenerator implements IdentifierGenerator {

	public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
		Serializable id = null;

		Class<? extends Object> clazz = object.getClass();

		try {
			// Any entity with a public no-argument getId passes its id through; if reflection
			// throws, the error is swallowed and id stays null, so a new id is built.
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
			id = generateProjectId();
		}

		return id;
	}

	public static String generateProjectId() {

		// This session is closed by try-with-resources on return or exception; the session given
		// to generate is not used here.
		try (Session session = GenericDAO.getInstance().createNewSession();) {
			String date = SequenceNumber.yearMonthDayFormat.format(new Date());

			SequenceNumberDAO sequenceNumberDAO = SequenceNumberDAO.getInstance();
			String sequenceNumber = SequenceNumber.threeDigitDecimalFormat.format(sequenceNumberDAO.getNextSequenceNumber("PROJECT_ID_SEQUENCE_NUMBER", date));
			String projectId = date + sequenceNumber;

			ProjectDAO dao = ProjectDAO.getInstance();

			// Ends only when dao.get returns null, so each stored match costs one more counter
			// draw.
			while (true) {
				Project project = dao.get(projectId, session);
				if (project != null) {
					sequenceNumber = SequenceNumber.threeDigitDecimalFormat
							.format(sequenceNumberDAO.getNextSequenceNumber("PROJECT_ID_SEQUENCE_NUMBER", date));
					projectId = date + sequenceNumber;
				}
				else {
					break;
				}
			}

			return projectId;
		}
	}

}
