/*
 * Checks that report table models return stored values by column index. One case uses an expense
 * report row built from a saved recipient, reason and project. The other uses a challan model
 * built from a challan read back from the database. The indices are positional, so changing either
 * model's column order breaks these checks.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Challan;
import com.telvelix.model.ChallanItemDto;
import com.telvelix.model.ExpenseTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.PayoutRecepient;
import com.telvelix.model.Project;
import com.telvelix.model.dao.ChallanDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.report.model.ExpenseReportDataModel;

/** Report table models show a row's stored values in their columns. */
class ReportTableModelTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void expenseAndChallanRowsShowTheirColumns() {
		PayoutRecepient recepient = new PayoutRecepient();
		recepient.setName("Electric supply");
		PayoutReason reason = new PayoutReason();
		reason.setReason("Utilities");
		Project project = new Project();
		project.setName("New wing");
		// The recipient, reason and project are saved first so each has an id before the expense
		// refers to it.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(recepient);
			session.save(reason);
			session.save(project);
			tx.commit();
		}
		ExpenseTransaction expense = new ExpenseTransaction();
		expense.setRecepient(recepient);
		expense.setReason(reason);
		expense.setProject(project);
		expense.setAmount(1500.0);
		expense.setNote("March bill");
		expense.setPaymentType(PaymentType.CASH);
		ExpenseReportDataModel expenses = new ExpenseReportDataModel();
		expenses.setRows(Arrays.asList(expense));
		assertEquals("Electric supply", expenses.getValueAt(0, 2));
		assertEquals("March bill", expenses.getValueAt(0, 3));
		// The amount column is formatted text, 1500.0 shown as 1,500.00, whereas the challan
		// quantity below comes back as a Double.
		assertEquals("1,500.00", expenses.getValueAt(0, 4));
		assertEquals("New wing", expenses.getValueAt(0, 6));
		assertEquals("Utilities", expenses.getValueAt(0, 7));
		// Column 10 shows the payment type's display name, Cash for CASH.
		assertEquals("Cash", expenses.getValueAt(0, 10));

		Challan challan = new Challan();
		challan.setItems(Arrays.asList(new ChallanItemDto("ti-1", "Paracetamol", 2.0, "strip", 30, "MEDICINE", false, "890")));
		// Saved and read back through the DAO so the model is given the challan and its items as
		// they come out of storage.
		ChallanDAO.getInstance().save(challan);
		ChallanReportModel challanModel = new ChallanReportModel(ChallanDAO.getInstance().get(challan.getId()));
		// With the Jasper flag off, column 0 gives the item name, 1 the quantity and 2 the unit.
		challanModel.setJasperModel(false);
		assertEquals("Paracetamol", challanModel.getValueAt(0, 0));
		assertEquals(2.0, challanModel.getValueAt(0, 1));
		assertEquals("strip", challanModel.getValueAt(0, 2));
	}
}
