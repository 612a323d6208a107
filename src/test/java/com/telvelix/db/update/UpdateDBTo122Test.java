/*
 * Runs UpdateDBTo122 over saved inventory transactions and checks the result. Each transfer
 * (reason TRANSFER, type UNCHANGED, with both a source and a destination) is replaced by an OUT
 * row from the source and an IN row to the destination, while a purchase already typed IN keeps
 * its type.
 */
package com.telvelix.db.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.dao.InventoryTransactionDAO;

class UpdateDBTo122Test {

	@Test
	void splitsEachTransferIntoAnOutOfItsSourceAndAnInToItsDestination() throws Exception {
		// The two locations are committed in their own session first, so the transactions saved
		// below refer to rows that already exist.
		TestDatabase.open();
		InventoryLocation store = new InventoryLocation();
		InventoryLocation kitchen = new InventoryLocation();
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(store);
			session.save(kitchen);
			tx.commit();
		}
		// The transfer carries both ends. The purchase is a control row that the update must leave
		// as IN.
		InventoryTransaction transfer = transaction("TRANSFER", InventoryTransactionType.UNCHANGED, store, kitchen); //$NON-NLS-1$
		InventoryTransaction purchase = transaction("PURCHASE", InventoryTransactionType.IN, null, store); //$NON-NLS-1$

		new UpdateDBTo122().update();

		InventoryTransactionDAO dao = InventoryTransactionDAO.getInstance();
		assertTrue(dao.findTransactions("TRANSFER", InventoryTransactionType.UNCHANGED).isEmpty()); //$NON-NLS-1$
		// The original row is deleted rather than retyped, so its id no longer resolves.
		assertNull(dao.get(transfer.getId()));
		List<InventoryTransaction> outs = dao.findTransactions("TRANSFER", InventoryTransactionType.OUT); //$NON-NLS-1$
		List<InventoryTransaction> ins = dao.findTransactions("TRANSFER", InventoryTransactionType.IN); //$NON-NLS-1$
		// Exactly one OUT and one IN means the single transfer became one pair, not more.
		assertEquals(1, outs.size());
		assertEquals(1, ins.size());
		// Each half keeps only its own end. The OUT row keeps the source with no destination, and
		// the IN row keeps the destination with no source.
		assertEquals(store, outs.get(0).getFromInventoryLocation());
		assertNull(outs.get(0).getToInventoryLocation());
		assertNull(ins.get(0).getFromInventoryLocation());
		assertEquals(kitchen, ins.get(0).getToInventoryLocation());
		assertEquals(InventoryTransactionType.IN, dao.get(purchase.getId()).getTransactionType());
	}

	/**
	 * Saves at once through the DAO, so getId() is set before the update runs and the asserts can
	 * look the row up again.
	 */
	private static InventoryTransaction transaction(String reason, InventoryTransactionType type, InventoryLocation from, InventoryLocation to) {
		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setReason(reason);
		transaction.setTransactionType(type);
		transaction.setFromInventoryLocation(from);
		transaction.setToInventoryLocation(to);
		InventoryTransactionDAO.getInstance().save(transaction);
		return transaction;
	}
}
