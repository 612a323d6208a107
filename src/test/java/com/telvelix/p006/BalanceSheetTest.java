package com.telvelix.p006;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.hibernate.Session;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelbeno.siiopa.accounting.client.service.BalanceSheetService;
import com.telvelix.TestDatabase;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.util.DefaultCOADataInserter;

/** 006-J06: the balance sheet nets each account's ledger rows (debit minus credit) within the period, start inclusive and end exclusive. */
class BalanceSheetTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
		new DefaultCOADataInserter().insert();
	}

	private static Date day(int month, int day) {
		return new GregorianCalendar(2001, month, day).getTime();
	}

	private static void post(Session session, String accountCode, DirectionType direction, double amount, Date date) {
		session.save(LedgerEntry.createLedgerEntry(null, DataProvider.get().getCOAFromMap(accountCode, session), direction, amount, "J06", date));
	}

	private static double amountOf(List<BalanceSheetLedgerEntryModel> rows, String accountCode) {
		String accountId = DataProvider.get().getCOAFromMap(accountCode).getId();
		for (BalanceSheetLedgerEntryModel row : rows) {
			if (accountId.equals(row.getCoaId())) {
				return row.getAmount();
			}
		}
		return Double.NaN;
	}

	@Test
	void accountsAreNettedWithinThePeriod() {
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			post(session, "1001", DirectionType.DEBIT, 500, day(Calendar.JANUARY, 10)); // cash bought on credit
			post(session, "2001", DirectionType.CREDIT, 500, day(Calendar.JANUARY, 10));
			post(session, "1004", DirectionType.DEBIT, 100, day(Calendar.JANUARY, 12)); // a receivable raised and collected
			post(session, "1004", DirectionType.CREDIT, 100, day(Calendar.JANUARY, 20));
			post(session, "1001", DirectionType.DEBIT, 70, day(Calendar.FEBRUARY, 1)); // the end day is outside
			session.getTransaction().commit();
		}

		BalanceSheetService sheet = new BalanceSheetService(day(Calendar.JANUARY, 1), day(Calendar.FEBRUARY, 1));
		assertEquals(500.0, amountOf(sheet.getCurrentAssetList(), "1001"));
		assertEquals(500.0, amountOf(sheet.getCurrentLiabilityList(), "2001"));
		assertEquals("Cash A/c", sheet.getCurrentAssetList().stream().filter(r -> r.getAmount() == 500.0).findFirst().get().getName());
		assertEquals(0.0, amountOf(sheet.getCurrentAssetList(), "1004"));
	}
}
