/*
 * Checks that SummaryReportService sums transfers out and balance additions of the accounts
 * manager balance separately within a time window. Four transactions are stored at the current
 * time, inside a window reaching one minute either side. The voided transfer of 1000 is left out,
 * and the transfers of minus 300 and minus 200 come back as a positive 500. The single addition
 * gives 700.
 */
package com.telvelix.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.BalanceSubType;
import com.telvelix.model.BalanceType;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.dao.BalanceUpdateTransactionDAO;

/**
 * Daily summary figures of the accounts manager's (petty cash) balance, through
 * SummaryReportService.
 */
class SummaryReportServiceTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	/**
	 * Stores one accounts manager balance transaction with its sub-type saved by enum name,
	 * stamped with the current time.
	 */
	private static void balanceUpdate(BalanceSubType subType, double amount, boolean voided) {
		BalanceUpdateTransaction transaction = new BalanceUpdateTransaction();
		transaction.setBalanceType(BalanceType.ACCOUNTS_MANAGER_BALANCE);
		transaction.setTransactionSubType(subType.name());
		transaction.setAmount(amount);
		transaction.setVoided(voided);
		transaction.setTransactionTime(new Date());
		BalanceUpdateTransactionDAO.getInstance().performBatchSave(transaction);
	}

	@Test
	void transfersOutAndReceiptsOfTheDayAreSummedApart() {
		Date from = new Date(System.currentTimeMillis() - 60000);
		balanceUpdate(BalanceSubType.TRANSFER_OUT, -300, false);
		balanceUpdate(BalanceSubType.TRANSFER_OUT, -200, false);
		balanceUpdate(BalanceSubType.TRANSFER_OUT, -1000, true);
		balanceUpdate(BalanceSubType.ADD_BALANCE, 700, false);
		Date to = new Date(System.currentTimeMillis() + 60000);

		SummaryReportService service = new SummaryReportService();
		assertEquals(500.0, service.getTransferOutAmount(from, to, null), 1e-9);
		assertEquals(700.0, service.getPettyCashReceiveAmount(from, to, null), 1e-9);
	}
}
