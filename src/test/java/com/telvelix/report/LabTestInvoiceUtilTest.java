/*
 * Saves an outlet and a patient, creating a store and a main currency only if none exist, and sets
 * a current terminal on that outlet. It then builds an unsaved lab ticket with one pathology item.
 * The Jasper invoice for that ticket is flattened into newline-joined text and checked for the
 * patient's name, the item with its quantity, the total, the due amount and the due label.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Currency;
import com.telvelix.model.Customer;
import com.telvelix.model.Outlet;
import com.telvelix.model.ProductType;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/** A lab ticket's invoice prints its tests with amounts, the due and the patient. */
class LabTestInvoiceUtilTest {

	@AfterAll
	static void noTerminal() {
		DataProvider.get().setCurrentTerminal(null);
	}

	@Test
	void labInvoiceShowsPatientItemsTotalsAndDue() throws Exception {
		TestDatabase.open();
		Outlet outlet = new Outlet();
		outlet.setName("Lab");
		Customer patient = new Customer();
		patient.setName("Karim Ali");
		try (Session s = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = s.beginTransaction();
			// The check comes first so that a second store is not added when the test database
			// already has one.
			if (StoreDAO.getRestaurant() == null) {
				s.save(new Store());
			}
			// A main currency is added only when none is flagged main, so an existing one is left
			// as it is.
			if (s.createCriteria(Currency.class).add(Restrictions.eq(Currency.PROP_MAIN, Boolean.TRUE)).list().isEmpty()) {
				Currency taka = new Currency();
				taka.setName("Taka");
				taka.setSymbol("Tk");
				taka.setMain(true);
				s.save(taka);
			}
			s.save(outlet);
			s.save(patient);
			tx.commit();
		}
		// Reloads the store into DataProvider after the commit so the report sees the stored row.
		DataProvider.get().refreshStore();
		Terminal terminal = new Terminal(33);
		terminal.setOutletId(outlet.getId());
		DataProvider.get().setCurrentTerminal(terminal);

		Ticket ticket = new Ticket();
		ticket.setId("LAB-9");
		ticket.setOutletId(outlet.getId());
		ticket.setCreateDate(new Date());
		ticket.setCustomerId(patient.getId());
		TicketItem cbc = new TicketItem();
		cbc.setName("CBC");
		cbc.setQuantity(1.0);
		cbc.setSubtotalAmount(400.0);
		cbc.setProductType(ProductType.PATHOLOGY.name());
		ticket.addToticketItems(cbc);
		// Totals are set directly rather than calculated: 400 in total and 150 paid leave the 250
		// due that the invoice must show.
		ticket.setSubtotalAmount(400.0);
		ticket.setTotalAmount(400.0);
		ticket.setPaidAmount(150.0);
		ticket.setDueAmount(250.0);

		JasperPrint print = LabTestInvoiceUtil.createJasperPrint(ticket);

		String text = text(print);
		assertTrue(text.contains("Karim Ali"), text);
		// Each text element is followed by a newline, so the item's name and its quantity of 1
		// appear on adjacent lines.
		assertTrue(text.contains("CBC\n1"), text);
		assertTrue(text.contains("400.00"), text);
		assertTrue(text.contains("250.00"), text);
		assertTrue(text.contains("DUE"), text);
	}

	private static String text(JasperPrint print) {
		StringBuilder text = new StringBuilder();
		for (JRPrintPage page : print.getPages()) {
			collect(page.getElements(), text);
		}
		return text.toString();
	}

	/**
	 * Appends each text followed by a newline and recurses into frames, keeping element order.
	 */
	private static void collect(Iterable<JRPrintElement> elements, StringBuilder text) {
		for (JRPrintElement e : elements) {
			if (e instanceof JRPrintText) {
				text.append(((JRPrintText) e).getFullText()).append('\n');
			}
			else if (e instanceof JRPrintFrame) {
				collect(((JRPrintFrame) e).getElements(), text);
			}
		}
	}
}
