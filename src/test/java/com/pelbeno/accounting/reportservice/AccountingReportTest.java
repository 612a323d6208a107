/*
 * Posts three ledger entries on one day into the chart of accounts that DefaultCOADataInserter
 * fills. It then checks the IncomeStatementService totals over that day and the text of the Jasper
 * report printed from the service. Sales are posted with direction -1 and costs with 1, so the
 * service's profits come out negative while the printed report shows positive amounts.
 */
package com.pelbeno.accounting.reportservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.hibernate.Session;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelbeno.siiopa.accounting.client.service.IncomeStatementService;
import com.telvelix.TestDatabase;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.util.DefaultCOADataInserter;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/** The income statement over the ledger, printed with its totals. */
class AccountingReportTest {
	/**
	 * Ten o'clock on the day whose midnight is the report's from date; the to date is the next
	 * midnight.
	 */
	private static final Date DAY = new GregorianCalendar(2031, Calendar.MARCH, 3, 10, 0).getTime();

	@BeforeAll
	static void db() {
		TestDatabase.open();
		new DefaultCOADataInserter().insert();
	}

	/**
	 * Only adds the entry to the open session; the caller begins and commits the transaction. The
	 * code must be an account in the inserted chart.
	 */
	private static void post(Session session, String code, int direction, double amount) {
		LedgerEntry entry = new LedgerEntry();
		entry.setAccountId(DefaultCOADataInserter.getChartOfAccountsByCode(code).getId());
		entry.setDirection(direction);
		entry.setAmount(amount);
		entry.setCreateDate(DAY);
		session.save(entry);
	}

	@Test
	void incomeStatementNetsSalesCostAndExpenses() throws Exception {
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			post(session, "4001", -1, 1000); // sales
			post(session, "310", 1, 400); // cost of goods sold
			post(session, "5002", 1, 100); // wages
			session.getTransaction().commit();
		}
		Date from = new GregorianCalendar(2031, Calendar.MARCH, 3).getTime();
		Date to = new GregorianCalendar(2031, Calendar.MARCH, 4).getTime();
		IncomeStatementService service = new IncomeStatementService(from, to);
		// Sales -1000 plus cost of goods sold 400 give a gross profit of -600; adding wages of 100
		// gives an operating profit of -500.
		assertEquals(-600, service.getGrossProfit(), 0.001);
		assertEquals(-500, service.getTotalOparatingProfit(), 0.001);

		JasperPrint print = AccountingReport.getIncomeStatementReportPrint(from, to, null, service);
		// Joins the text of every text element on every page with '|', so a label and the value
		// printed after it can be matched as "label|value".
		StringBuilder text = new StringBuilder();
		for (JRPrintPage page : print.getPages()) {
			for (JRPrintElement element : page.getElements()) {
				if (element instanceof JRPrintText) {
					text.append(((JRPrintText) element).getFullText()).append('|');
				}
			}
		}
		assertTrue(text.indexOf("1,000.00") >= 0, text.toString());
		// Wages print in parentheses as (100.00), and the net profit of -500 prints as 500.00.
		assertTrue(text.indexOf("Wages and Salaries|(100.00)") >= 0, text.toString());
		assertTrue(text.indexOf("Net profit|500.00") >= 0, text.toString());
	}

}
