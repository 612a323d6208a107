/*
 * Runs the default chart-of-accounts inserter twice on the test database and checks the seeded
 * account type groups, an account type's group and the cash account. It then checks code lookups
 * per data mode: with no mode set the clinic account 2033 is found without being copied, while in
 * BIZLOGICS mode it is not returned and the sales account 4001 is returned with a stored id. The
 * data mode is reset after each test.
 */
package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.dao.COAAccountTypeDAO;
import com.telvelix.model.dao.COAAccountTypeGroupDAO;
import com.telvelix.model.dao.ChartOfAccountsDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.DefaultCOADataInserter.DataMode;

/** A new database gets the default chart of accounts from the bundled JSON. */
class DefaultCOADataInserterTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@AfterEach
	void clinicMode() {
		// Clearing the mode after each test leaves the shared provider in the no-mode state the
		// lookups of 2033 rely on.
		DataProvider.get().setDataMode(null);
	}

	/**
	 * Counts stored rows by code directly through a new session, independent of the inserter's own
	 * lookup; the session is closed by try-with-resources.
	 */
	private static List<ChartOfAccounts> byCode(String code) {
		try (Session s = ChartOfAccountsDAO.getInstance().createNewSession()) {
			return s.createCriteria(ChartOfAccounts.class).add(Restrictions.eq(ChartOfAccounts.PROP_ACCOUNT_CODE, code)).list();
		}
	}

	@Test
	void newDatabaseSetupSeedsTheChartAndAccountsAreFoundByCodePerDataMode() {
		new DefaultCOADataInserter().insert(); // as the new-database setup (DefaultDataInserter) runs it
		// The counts of one below show the second run added no duplicates.
		new DefaultCOADataInserter().insert(); // a second run adds nothing

		assertEquals(DirectionType.DEBIT.getTypeNo(), COAAccountTypeGroupDAO.getInstance().get("asset").getAccountDirection());
		assertEquals(DirectionType.CREDIT.getTypeNo(), COAAccountTypeGroupDAO.getInstance().get("revenue").getAccountDirection());
		assertEquals("liabilities", COAAccountTypeDAO.getInstance().get("current_liability").getCoaAccountTypeGroupId());
		List<ChartOfAccounts> cash = byCode("1001");
		assertEquals(1, cash.size());
		assertEquals("Cash A/c", cash.get(0).getName());
		assertTrue(cash.get(0).isDefaultCoa());
		// With no data mode set the clinic chart's account is seeded too.
		assertEquals(1, byCode("2033").size()); // clinic (med) chart has the LDF payable

		assertEquals("LDF Payable", DefaultCOADataInserter.getChartOfAccountsByCode("2033").getName());
		assertEquals(1, byCode("2033").size()); // the lookup of a stored account adds no copy
		DataProvider.get().setDataMode(DataMode.BIZLOGICS);
		// The account is in the database, yet the lookup returns null in this mode, so it filters
		// by data mode and not only by what is stored.
		assertNull(DefaultCOADataInserter.getChartOfAccountsByCode("2033"));
		ChartOfAccounts sales = DefaultCOADataInserter.getChartOfAccountsByCode("4001");
		assertNotNull(sales.getId());
		assertEquals("sales", ChartOfAccountsDAO.getInstance().get(sales.getId()).getCoaAccountTypeId());
	}
}
