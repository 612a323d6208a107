/*
 * Runs the discount report and the delivery summary report through their Swing views against
 * tickets stored in the test database. Each test sets the view's two date pickers and presses Go.
 * It then pulls the filled JasperPrint out of the JRViewer by reflection and flattens its text
 * elements in page order. Assertions find a row by a unique label and read values at fixed offsets
 * after it, so they depend on the reports' column order. Both tests are skipped without a display,
 * and the class-level timeout runs each test on its own thread so a hung UI fails instead of
 * blocking.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.ui.SwingTestSupport;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

/**
 * The discount report (opened from the back office's Reports menu; its rows are DiscountReportDataModel's) and the delivery summary report, each run from its view with
 * its dates set and Go pressed, on tickets stored for those dates.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ReportViewsTest {

	/**
	 * Fixes the time at noon after clear(), so seconds and milliseconds are zero and the date sits
	 * well inside its day; months are zero-based Calendar constants.
	 */
	private static Date date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, 12, 0);
		return calendar.getTime();
	}

	/**
	 * Items come as flat triples of name, subtotal and discount, so items.length must be a
	 * multiple of three. Each item's total is subtotal minus discount, and the ticket subtotal
	 * sums the item subtotals: Pie 20 less 2 gives 18, and with Tea 10 the ticket subtotal is 30.
	 */
	private static Ticket ticket(Date created, User driver, String discounts, Object... items) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(created);
		ticket.setVoided(false);
		ticket.setAssignedDriver(driver);
		double subtotal = 0;
		for (int i = 0; i < items.length; i += 3) {
			TicketItem item = new TicketItem();
			item.setName((String) items[i]);
			item.setCreateDate(created);
			item.setSubtotalAmount((Double) items[i + 1]);
			item.setDiscountAmount((Double) items[i + 2]);
			item.setTotalAmount((Double) items[i + 1] - (Double) items[i + 2]);
			item.setQuantity(1.0);
			item.setVoided(false);
			ticket.addTicketItem(item);
			subtotal += (Double) items[i + 1];
		}
		ticket.setSubtotalAmount(subtotal);
		ticket.setDiscountsProperty(discounts);
		TicketDAO.getInstance().saveOrUpdate(ticket);
		return ticket;
	}

	/** Sets the view's period, presses Go and returns the texts of the report it shows. */
	private static List<String> run(JPanel view, Date from, Date to) throws Exception {
		// The first picker found is taken as the start date and the second as the end date, so the
		// order find returns them in matters.
		List<JXDatePicker> pickers = SwingTestSupport.find(view, JXDatePicker.class);
		pickers.get(0).setDate(from);
		pickers.get(1).setDate(to);
		SwingTestSupport.button(view, POSConstants.GO).doClick();
		JRViewer viewer = SwingTestSupport.find(view, JRViewer.class).get(0);
		// The viewer keeps the filled report in a private field, read here through reflection.
		Field field = JRViewer.class.getDeclaredField("jasperPrint"); //$NON-NLS-1$
		field.setAccessible(true);
		List<String> texts = new ArrayList<>();
		for (JRPrintPage page : ((JasperPrint) field.get(viewer)).getPages()) {
			collect(page.getElements(), texts);
		}
		return texts;
	}

	/**
	 * Recursing into frames keeps nested text fields in the flat list, in their printed order.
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

	@Test
	void discountReportListsTicketAndItemDiscounts() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the report viewer needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// The ticket-level discount of 3 is stored in the discounts property, apart from the item
		// discount of 2 on the pie.
		Ticket ticket = ticket(date(2004, Calendar.MAY, 10), null, "[{\"name\":\"Happy hour J79\",\"totalDiscountAmount\":3}]", //$NON-NLS-1$
				"Pie J79", 20.0, 2.0, "Tea J79", 10.0, 0.0); //$NON-NLS-1$ //$NON-NLS-2$

		BackOfficeWindow window = BackOfficeWindow.getInstance();
		SwingTestSupport.clickMenu(window.getReportMenu(), Messages.getString("BackOfficeWindow.discountReport")); //$NON-NLS-1$
		DiscountReportView view = SwingTestSupport.waitFor(() -> SwingTestSupport.find(window.getTabbedPane(), DiscountReportView.class).stream().findFirst().orElse(null));
		List<String> texts = run(view, date(2004, Calendar.MAY, 1), date(2004, Calendar.MAY, 31));
		// The back office window is closed on the event thread once the texts are read, so later
		// tests start without it.
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		int ticketRow = texts.indexOf("Happy hour J79"); //$NON-NLS-1$
		assertTrue(ticketRow > 0, texts.toString());
		// The ticket id sits two texts before its discount name, and the discount amount and
		// ticket total follow it: 30 less 3 gives 27.00.
		assertEquals(ticket.getId(), texts.get(ticketRow - 2));
		assertEquals(List.of("3.00", "27.00"), texts.subList(ticketRow + 1, ticketRow + 3)); //$NON-NLS-1$ //$NON-NLS-2$
		int itemRow = texts.indexOf("Pie J79"); //$NON-NLS-1$
		// The pie's discount and total are four and five texts after its name: 20 less 2 is 18.00.
		assertEquals(List.of("2.00", "18.00"), texts.subList(itemRow + 4, itemRow + 6)); //$NON-NLS-1$ //$NON-NLS-2$
		// The tea has no discount, so it is not listed.
		assertTrue(!texts.contains("Tea J79")); //$NON-NLS-1$
	}

	@Test
	void deliverySummaryTotalsEachDriversTicket() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the report viewer needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		User driver = new User();
		driver.setFirstName("Driver J78"); //$NON-NLS-1$
		driver.setPassword("j78-driver"); //$NON-NLS-1$
		driver.setDriver(true);
		driver.setActive(true);
		UserDAO.getInstance().save(driver);
		Ticket delivered = ticket(date(2004, Calendar.JUNE, 10), driver, null, "Pizza J78", 12.0, 0.0, "Cola J78", 3.0, 0.5); //$NON-NLS-1$ //$NON-NLS-2$
		ticket(date(2004, Calendar.JUNE, 10), null, null, "Salad J78", 7.0, 0.0); //$NON-NLS-1$

		DeliverySummaryReportView view = new DeliverySummaryReportView();
		JComboBox<?> drivers = SwingTestSupport.find(view, JComboBox.class).get(0);
		// Only tickets assigned to the selected driver are expected in the report.
		drivers.setSelectedItem(driver);
		List<String> texts = run(view, date(2004, Calendar.JUNE, 10), date(2004, Calendar.JUNE, 10));

		assertTrue(texts.contains(delivered.getId() + " - Driver J78"), texts.toString()); //$NON-NLS-1$
		int cola = texts.indexOf("Cola J78"); //$NON-NLS-1$
		// The four texts after the cola are amount, discount, a zero column and total: 3.00 less
		// 0.50 gives 2.50.
		assertEquals(List.of("3.00", "0.50", "0.00", "2.50"), texts.subList(cola + 1, cola + 5)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the ticket's subtotal line: amount and total of both items
		int subtotal = texts.lastIndexOf("15.00"); //$NON-NLS-1$
		// The last 15.00 is the ticket subtotal of 12 plus 3; three texts on is the total, 15 less
		// 0.50.
		assertEquals("14.50", texts.get(subtotal + 3)); //$NON-NLS-1$
		// The salad ticket has no driver, so it stays out of this driver's report.
		assertTrue(!texts.contains("Salad J78")); //$NON-NLS-1$
	}
}
