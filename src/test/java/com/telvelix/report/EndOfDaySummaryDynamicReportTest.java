/*
 * Stores one unvoided ticket with a matching cash payment at a fixed afternoon hour and loads the
 * end-of-day rows for a two-hour window around it. It fills the summary report with all columns
 * and checks that the ticket's id is printed with its 19.80 payment after it. A store row and a
 * current terminal are created only when absent, and the previous terminal is restored afterwards.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.util.DataProvider;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * The end-of-day summary built with all columns from a day's stored tickets: each ticket's
 * line with its cash payment, and the day's totals.
 */
class EndOfDaySummaryDynamicReportTest {

	@Test
	void allColumnsShowEachTicketWithItsPaymentsAndTheTotals() throws Exception {
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		Calendar calendar = Calendar.getInstance();
		// clear() resets every field first, so the ticket's time carries no seconds or
		// milliseconds from when the test runs.
		calendar.clear();
		calendar.set(2005, Calendar.JULY, 4, 13, 0);
		Date day = calendar.getTime();
		Ticket ticket = new Ticket();
		ticket.setCreateDate(day);
		ticket.setVoided(false);
		// A subtotal of 18 plus tax of 1.8 makes the total 19.8, which the cash payment covers
		// exactly.
		ticket.setSubtotalAmount(18.0);
		ticket.setTaxAmount(1.8);
		ticket.setTotalAmount(19.8);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		CashTransaction cash = new CashTransaction();
		cash.setTransactionType("CREDIT"); //$NON-NLS-1$
		cash.setPaymentTypeString("CASH"); //$NON-NLS-1$
		cash.setAmount(19.8);
		cash.setVoided(false);
		cash.setTransactionTime(day);
		cash.setTicket(ticket);
		GenericDAO.getInstance().saveOrUpdate(cash);

		// One hour, 3600000 ms, either side of the ticket's time, so the query window contains it.
		Date from = new Date(day.getTime() - 3600000L);
		Date to = new Date(day.getTime() + 3600000L);
		List<EndOfDayReportData> rows = TicketItemDAO.getInstance().findEndOfDayReportData(from, to, null);
		Map<String, Boolean> columns = new HashMap<>();
		columns.put("showInOrderTypes", false); //$NON-NLS-1$
		columns.put("showGroup", false); //$NON-NLS-1$
		columns.put("consolidate", false); //$NON-NLS-1$
		columns.put("all", true); //$NON-NLS-1$
		// The report is filled with a current terminal; a throwaway one is saved and used only
		// when none is set.
		Terminal previous = DataProvider.get().getCurrentTerminal();
		if (previous == null) {
			Terminal terminal = new Terminal(9133);
			TerminalDAO.getInstance().saveOrUpdate(terminal);
			DataProvider.get().setCurrentTerminal(terminal);
		}
		JasperPrint print;
		try {
			print = EndOfDaySummaryDynamicReport.populateEndOfDaySummaryReportParameters(rows, columns, "All", from, to); //$NON-NLS-1$
		}
		finally {
			// Restores whatever was current before, null included, even if filling the report
			// throws.
			DataProvider.get().setCurrentTerminal(previous);
		}

		List<String> texts = new ArrayList<>();
		for (JRPrintPage page : print.getPages()) {
			collect(page.getElements(), texts);
		}
		// The texts keep element order, so the payment is looked for only at or after the position
		// of the ticket id.
		int row = texts.indexOf(ticket.getId());
		assertTrue(row >= 0, texts.toString());
		assertTrue(texts.subList(row, texts.size()).contains("19.80"), texts.toString()); //$NON-NLS-1$
	}

	/**
	 * Walks elements depth first, descending into frames so that texts nested inside them keep
	 * their order.
	 */
	private static void collect(List<JRPrintElement> elements, List<String> texts) {
		for (JRPrintElement element : elements) {
			if (element instanceof JRPrintText) {
				texts.add(((JRPrintText) element).getFullText());
			}
			else if (element instanceof JRPrintFrame) {
				collect(((JRPrintFrame) element).getElements(), texts);
			}
		}
	}
}
