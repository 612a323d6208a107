/*
 * Fills the bi-weekly payroll report for one user and checks the ten figures that follow the
 * user's name. The user has an 8-hour regular day at 10 per hour and overtime at 15. The user
 * works 8 to 17 on 2 June and 9 to 15 on 3 June 2003, declares 5.00 in tips and owns a ticket with
 * a gratuity of 3. The report covers noon on the 2nd to noon on the 3rd.
 */
package com.telvelix.actions;

import static com.telvelix.report.JasperTexts.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.AttendenceHistory;
import com.telvelix.model.DeclaredTips;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.AttendenceHistoryDAO;
import com.telvelix.model.dao.DeclaredTipsDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * The bi-weekly payroll report of a user's attendance, filled from its template.
 */
class BiWeeklyPayrollReportServiceTest {

	/**
	 * Builds a local date in June 2003. clear() zeroes minutes' seconds and milliseconds first, so
	 * each time falls exactly on the hour.
	 */
	private static Date time(int date, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(2003, Calendar.JUNE, date, hour, 0);
		return calendar.getTime();
	}

	/**
	 * Saves a finished shift for the user on the given June day, from the in hour to the out hour.
	 */
	private static void attendance(User user, int date, int inHour, int outHour) {
		AttendenceHistory history = new AttendenceHistory();
		history.setUser(user);
		history.setClockInTime(time(date, inHour));
		history.setClockOutTime(time(date, outHour));
		history.setClockedOut(true);
		AttendenceHistoryDAO.getInstance().saveOrUpdate(history);
	}

	@Test
	void hoursBeyondTheRegularDayArePaidAsOvertime() throws Exception {
		TestDatabase.open();
		UserType type = new UserType();
		type.setName("Cook J83"); //$NON-NLS-1$
		User user = new User();
		user.setFirstName("Payroll J83"); //$NON-NLS-1$
		user.setPassword("j83"); //$NON-NLS-1$
		user.setType(type);
		user.setRegularWorkHour(8);
		user.setCostPerHour(10);
		user.setOvertimeRatePerHour(15);
		UserDAO.getInstance().performBatchSave(type, user);
		attendance(user, 2, 8, 17);
		attendance(user, 3, 9, 15);
		DeclaredTips tips = new DeclaredTips();
		tips.setOwner(user);
		tips.setAmount(5.0);
		tips.setDeclaredTime(time(3, 15));
		DeclaredTipsDAO.getInstance().saveOrUpdate(tips);
		Ticket ticket = new Ticket();
		ticket.setOwner(user);
		ticket.setCreateDate(time(2, 13));
		ticket.setVoided(false);
		ticket.setGratuityAmount(3);
		TicketDAO.getInstance().saveOrUpdate(ticket);

		// Both shifts start inside this noon-to-noon range, and the expected row counts them in
		// full.
		JasperPrint print = new BiWeeklyPayrollReportService(time(2, 12), time(3, 12), user, 0).createJasper();

		assertTrue(print.getPages().size() > 0);
		List<String> texts = texts(print);
		// The expected row follows this arithmetic. The 2nd gives 9 hours, so 8 regular and 1
		// overtime, and the 3rd gives 6 regular, for 14 regular hours and 15 in total. Pay is 14 ×
		// 10 = 140 plus 1 × 15 = 15, so 155. Tips are 5 declared plus 3 gratuity, making 163 in
		// all.
		int row = texts.indexOf("Payroll J83"); //$NON-NLS-1$
		assertTrue(row >= 0, texts.toString());
		// role, regular and overtime hours, their pay, total hours, total pay, declared and other tips, total
		assertEquals(List.of("Cook J83", "14.00", "1.00", "140.00", "15.00", "15.00", "155.00", "5.00", "3.00", "163.00"), //$NON-NLS-1$
				texts.subList(row + 1, row + 11));
	}
}
