/*
 * Returns the next ticket token number from a sequence keyed by today's date in year-month-day
 * form.
 */
package com.telvelix.util;

import com.telvelix.model.SequenceNumber;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.SequenceNumberDAO;

import java.util.Date;

import org.hibernate.Session;

public class TokenNumberGenerator {
	public static int generateTokenNo() {
		try (Session session = GenericDAO.getInstance().createNewSession();) {
			String currentDate = SequenceNumber.yearMonthDayFormat.format(new Date());
			return SequenceNumberDAO.getInstance().getNextSequenceNumber("TICKET_TOKEN_NUMBER", currentDate);
		}
	}
}
