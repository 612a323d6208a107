package com.telvelix.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.print.PosPrintService;
import com.telvelix.services.report.StoreSessionSummaryReportService;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * The store session summary and one server's summary of a session with a drawer of
 * 100.00 begin cash and cash sales of 40.00 and 25.00 by two users, plus a voided one.
 */
class SummaryReportDialogsTest {

	private static void sale(StoreSession session, CashDrawer drawer, User user, double amount, boolean voided) {
		CashTransaction transaction = new CashTransaction();
		transaction.setStoreSessionId(session.getId());
		transaction.setCashDrawerId(drawer.getId());
		transaction.setUserId(user.getId());
		transaction.setPaymentTypeString("CASH"); //$NON-NLS-1$
		transaction.setTransactionTime(new Date());
		transaction.setAmount(amount);
		transaction.setVoided(voided);
		GenericDAO.getInstance().saveOrUpdate(transaction);
	}

	private static User user(String name) {
		User user = new User();
		user.setFirstName(name);
		user.setPassword("summary-" + name); //$NON-NLS-1$
		UserDAO.getInstance().save(user);
		return user;
	}

	private static List<String> texts(JasperPrint print) {
		List<String> texts = new ArrayList<>();
		// Only the first page is read, so the asserted texts must fit on it.
		for (JRPrintElement element : print.getPages().get(0).getElements()) {
			if (element instanceof JRPrintText) {
				texts.add(((JRPrintText) element).getFullText());
			}
		}
		return texts;
	}

	@Test
	void sessionAndServerSummariesTotalTheirCashSales() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		User ann = user("Ann"); //$NON-NLS-1$
		User ben = user("Ben"); //$NON-NLS-1$
		StoreSession session = new StoreSession();
		session.setOpenedBy(ann);
		GenericDAO.getInstance().saveOrUpdate(session);
		CashDrawer drawer = new CashDrawer();
		drawer.setBeginCash(100.0);
		drawer.setStoreOperationData(session);
		CashDrawerDAO.getInstance().save(drawer);
		sale(session, drawer, ann, 40, false);
		sale(session, drawer, ben, 25, false);
		// The voided 99.00 is left out of every total: receipts 40 + 25 = 65, accountable 100
		// begin cash + 65 = 165.
		sale(session, drawer, ben, 99, true);

		CashDrawer summary = StoreSessionSummaryReportService.createSessionSummaryReport(session);
		assertEquals(65.0, summary.getCashReceiptAmount(), 1e-9);
		assertEquals(165.0, summary.getDrawerAccountable(), 1e-9);
		StoreSessionSummaryReportDialog sessionDialog = new StoreSessionSummaryReportDialog(session);
		sessionDialog.refreshReport();
		// The printed session summary shows the accountable amount with two decimals, 165.00.
		assertTrue(texts(PosPrintService.createStoreSessionSummaryReport(summary)).contains("165.00")); //$NON-NLS-1$

		// Ben's summary counts only his unvoided 25.00, not the voided 99.00 or Ann's 40.00.
		List<String> server = texts(PosPrintService.createServerSummaryReport(ben, session));
		assertTrue(server.contains("User: Ben"), server.toString()); //$NON-NLS-1$
		assertTrue(server.contains("25.00"), server.toString()); //$NON-NLS-1$
		JPanel shown = new JPanel();
		PosPrintService.showServerSummaryReport(ben, session, shown);
		// showServerSummaryReport puts a JLabel first in the given panel.
		assertTrue(shown.getComponent(0) instanceof JLabel);
		sessionDialog.dispose();
	}
}
