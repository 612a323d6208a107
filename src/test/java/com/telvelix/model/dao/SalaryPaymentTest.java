/*
 * Saves an outlet, an accounts manager holding 5000 in cash and an employee once, then makes
 * payments through the salary DAOs and reloads the users to check balances. One test pays an
 * advance and takes part of it back. The other pays a salary with deductions and then reverts it,
 * which puts the manager's cash back where it started. So both tests share the same manager and
 * either order leaves the advance test's 4500 correct. Ledger rows are checked through the balance
 * movements tied to the salary transaction.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.SalaryTransaction;
import com.telvelix.model.User;
import com.telvelix.util.DefaultCOADataInserter;

/** Salary paid from the accounts manager's cash (with its fund deduction, ledger pair and revert); advances and their return. */
class SalaryPaymentTest {

	private static User manager;
	private static User employee;

	@BeforeAll
	static void db() {
		TestDatabase.open();
		new DefaultCOADataInserter().insert();
		manager = new User();
		manager.setPassword("salary-manager");
		// 5000 is the manager's starting cash; both payments below are drawn from it.
		manager.setAccountsManagerAmount(5000);
		employee = new User();
		employee.setPassword("salary-employee");
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			session.save(new Outlet());
			session.save(manager);
			session.save(employee);
			session.getTransaction().commit();
		}
	}

	/**
	 * A fresh load from the database, so checks see the balances the DAO calls stored, not the
	 * objects held in the fields.
	 */
	private static User reload(User user) {
		return UserDAO.getInstance().get(user.getId());
	}

	@Test
	void advanceIsPaidAndReturnedWithinWhatWasAdvanced() throws Exception {
		new SalaryAdvanceBackTransactionDAO().saveSalaryExpenses(new Date(), "B-1", null, "Cash", null, manager, employee, 500, "advance", null, true);
		assertEquals(500.0, reload(employee).getSalaryAdvanced());
		// 5000 minus the 500 advance leaves 4500, while the employee's advanced balance rises to
		// 500.
		assertEquals(4500.0, reload(manager).getAccountsManagerAmount());

		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			// The employee is loaded in this session, so both return calls act on the same copy
			// that this transaction commits.
			User employeeNow = session.get(User.class, employee.getId());
			SalaryAdvanceBackTransactionDAO.getInstance().saveSalaryAdvanceBackTransaction(new Date(), "B-2", null, "Cash", null, manager, employeeNow, 120, "return", session);
			// 1000 exceeds the 380 still advanced after the first return, so it throws. The commit
			// that follows still keeps the 120 return.
			assertThrows(PosException.class, () -> SalaryAdvanceBackTransactionDAO.getInstance().saveSalaryAdvanceBackTransaction(new Date(), "B-3", null, "Cash", null,
					manager, employeeNow, 1000, "too much", session));
			session.getTransaction().commit();
		}
		// 500 advanced minus 120 returned gives 380.
		assertEquals(380.0, reload(employee).getSalaryAdvanced());
	}

	@Test
	void salaryIsPaidWithItsFundDeductionAndReverted() throws Exception {
		// The two deductions add up to the 250 passed below. The reason with spaces around it is
		// still expected to count as provident fund, storing 200 on the transaction.
		String deductions = "[{\"deductionReason\":\" provident fund \",\"deductionAmount\":200},{\"deductionReason\":\"Tax\",\"deductionAmount\":50}]";
		// Read rather than assumed, since the other test draws on the same manager.
		double managerCash = reload(manager).getAccountsManagerAmount();
		SalaryTransactionDAO.getInstance().saveSalaryExpenses(new Date(), "S-1", null, "Cash", null, manager, employee, 2000, 0, "March", deductions, 250, null, true);
		// Cash drops by the full 2000 passed in, even though 250 of deductions are passed as well.
		assertEquals(managerCash - 2000, reload(manager).getAccountsManagerAmount());

		SalaryTransaction salary;
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			salary = (SalaryTransaction) session.createCriteria(SalaryTransaction.class).add(Restrictions.eq(PosTransaction.PROP_BATCH_NO, "S-1")).uniqueResult();
			assertEquals(200.0, salary.getProvidentFundAmount());
			assertEquals(employee.getId(), salary.getSalaryPaidTo());
		}
		// One million is more than the manager holds here, so the payment is refused before
		// anything is saved.
		assertThrows(PosException.class, () -> SalaryTransactionDAO.getInstance().saveSalaryExpenses(new Date(), "S-2", null, "Cash", null, manager, employee, 1_000_000, 0,
				"too much", null, 0, null, true));

		// The revert returns the 2000 to the manager, voids the salary transaction and adds a
		// second balance movement tied to it.
		SalaryTransactionDAO.getInstance().saveSalaryRevertExpenses(salary, "wrong month", manager);
		assertEquals(managerCash, reload(manager).getAccountsManagerAmount());
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			assertTrue(session.get(PosTransaction.class, salary.getId()).isVoided());
			// Only the ids of the balance movements are projected, to find the ledger rows posted
			// under each.
			List<String> moneyMoves = session.createCriteria(BalanceUpdateTransaction.class).add(Restrictions.eq(BalanceUpdateTransaction.PROP_TRANSACTION_ID, salary.getId()))
					.setProjection(Projections.id()).list();
			assertEquals(2, moneyMoves.size()); // the payment and its revert
			List<LedgerEntry> entries = session.createCriteria(LedgerEntry.class).add(Restrictions.in("transactionId", moneyMoves)).list();
			// Two balance movements with a ledger pair each give four entries.
			assertEquals(4, entries.size());
			double sum = 0;
			for (LedgerEntry entry : entries) {
				sum += entry.getAmount();
			}
			assertEquals(0.0, sum, 0.001); // the payment's pair and the revert's pair cancel out
		}
	}
}
