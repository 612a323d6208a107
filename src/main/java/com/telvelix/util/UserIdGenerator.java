/*
 * Builds a user id from today's date in year-month-day form followed by a three-digit sequence
 * number, and keeps drawing numbers until no user in the current outlet already has that id.
 */
package com.telvelix.util;

import com.telvelix.model.SequenceNumber;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.SequenceNumberDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;

import java.util.Date;

import org.hibernate.Session;

public class UserIdGenerator {

	public static String generateUserId() {
		try (Session session = GenericDAO.getInstance().createNewSession();) {
			String currentOutletId = DataProvider.get().getCurrentOutletId();
			StringBuilder userId = new StringBuilder();
			String currentDate = SequenceNumber.yearMonthDayFormat.format(new Date());
		
			userId.append(currentDate);
			// The sequence is keyed by the same date string that starts the id, and each draw
			// advances it even when the id is then found to be taken.
			int number = SequenceNumberDAO.getInstance().getNextSequenceNumber("USER_ID_SEQUENCE_NUMBER", currentDate);
			userId.append(SequenceNumber.threeDigitDecimalFormat.format(number));
		
			// keep drawing sequence numbers until the id is not taken in this outlet
			while (UserDAO.getInstance().get(userId.toString(), currentOutletId, session) != null) {
				userId = new StringBuilder();
				userId.append(currentDate);
				number = SequenceNumberDAO.getInstance().getNextSequenceNumber("USER_ID_SEQUENCE_NUMBER", currentDate);
				userId.append(SequenceNumber.threeDigitDecimalFormat.format(number));
			}
			return userId.toString();
		}
		
	}
}
