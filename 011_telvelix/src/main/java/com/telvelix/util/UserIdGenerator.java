/*
 * Builds user ids from the server date, formatted as yyMMdd, followed by the next value of a named
 * sequence. It retries until no user with that id exists for the current outlet. The public method
 * opens one Hibernate session, which try-with-resources closes, and passes it to the private
 * builders so the lookups and sequence calls share it.
 */
package com.telvelix.util;

import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.SequenceNumberDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;

import java.text.SimpleDateFormat;

import org.hibernate.Session;

public class UserIdGenerator {
	private static SimpleDateFormat yearMonthDay = new SimpleDateFormat("yyMMdd");
	
	public static String generateUserId() {
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			String id = generateUserId(session);
	
			String outletId = DataProvider.get().getCurrentOutletId();
			
			// Each retry draws a fresh sequence number, so a taken id such as date part followed
			// by 7 is replaced by one ending in 8 or later.
			while (UserDAO.getInstance().get(id, outletId, session) != null) {
				id = generateUserId(session);
			}
	
			return id;
		}
	}
	
	private static String generateUserId(Session session) {
		//	YYMMDD server date followed by the next user id sequence number
	
			StringBuilder id = new StringBuilder();
			id.append(yearMonthDay.format(StoreDAO.getServerTimestamp()));
			id.append(getSequenceNumber(session));
	
			return id.toString();
	}
	
	private static String getSequenceNumber(Session session) {
		// A null session gives an empty suffix, so the id is only the six date digits.
		if (session == null) {
			return "";
		}
	
		int sequenceNumber = SequenceNumberDAO.getInstance().getNextSequenceNumber("USER_ID_SEQUENCE_NUMBER", session);
		return sequenceNumber + "";
	}
	
}
