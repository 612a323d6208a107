/*
 * Saves one transaction of each of two kinds and checks that each DAO finds only its own kind: an
 * id of one kind reads as null through another kind's DAO. The stored row carries its reason,
 * LDF_PAY or RF_PAY, which the test never sets itself. The final count of one assumes no other RF
 * pay rows exist in the database.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.LdfPayTransaction;
import com.telvelix.model.RfPayTransaction;
import com.telvelix.model.TransactionReason;

class TransactionDAOTest {

	@Test
	void eachKindIsStoredAndFoundAsItself() {
		TestDatabase.open();
		String ldfId = LdfPayTransactionDAO.getInstance().save(new LdfPayTransaction(null, "DEBIT", "CASH"));
		String rfId = RfPayTransactionDAO.getInstance().save(new RfPayTransaction(null, "DEBIT", "CASH"));

		LdfPayTransaction ldf = LdfPayTransactionDAO.getInstance().get(ldfId);
		assertEquals("CASH", ldf.getPaymentTypeString());
		assertEquals(TransactionReason.LDF_PAY.name(), ldf.getTransactionReason());
		// A null here shows the lookup is split by kind and not by id alone.
		assertNull(RfPayTransactionDAO.getInstance().get(ldfId));
		assertNull(PurchaseTransactionDAO.getInstance().get(rfId));
		assertTrue(RfPayTransactionDAO.getInstance().findAll().stream().allMatch(t -> TransactionReason.RF_PAY.name().equals(t.getTransactionReason())));
		assertEquals(1, RfPayTransactionDAO.getInstance().findAll().size());
	}
}
