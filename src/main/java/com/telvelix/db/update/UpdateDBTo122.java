/*
 * Replaces each inventory transfer of type UNCHANGED with two new records: an OUT copy that has no
 * destination location and an IN copy that has no source location. The originals are then deleted.
 * All inserts and deletes share one session and one transaction, which is committed only at the
 * end and rolled back on any exception.
 */
package com.telvelix.db.update;

import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.util.CopyUtil;

import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class UpdateDBTo122 {
	public void update() throws Exception {
		migrateTransferTransactions();
	}
	
	private void migrateTransferTransactions() throws Exception {
		InventoryTransactionDAO dao = InventoryTransactionDAO.getInstance();
		// The transfers are loaded before the session below is opened; a null or empty result
		// commits an empty transaction.
		List<InventoryTransaction> transactions = dao.findTransactions("TRANSFER", InventoryTransactionType.UNCHANGED);
		
		Session session = null;
		Transaction transaction = null;

		try {
			session = dao.createNewSession();
			transaction = session.beginTransaction();
			
			if (transactions != null && transactions.size() > 0) {
				for (Iterator iterator = transactions.iterator(); iterator.hasNext();) {
					InventoryTransaction inventoryTransaction = (InventoryTransaction) iterator.next();

					// Each copy is deep, so changing the type and location on one copy does not
					// touch the original or the other copy.
					InventoryTransaction outTransaction = (InventoryTransaction) CopyUtil.deepCopy(inventoryTransaction);
					InventoryTransaction inTransaction = (InventoryTransaction) CopyUtil.deepCopy(inventoryTransaction);

					// Clearing the id makes saveOrUpdate insert the copy as a new row instead of
					// updating the original.
					outTransaction.setId(null);
					outTransaction.setTransactionType(InventoryTransactionType.OUT);
					outTransaction.setToInventoryLocation(null);
					dao.saveOrUpdate(outTransaction, session);

					inTransaction.setId(null);
					inTransaction.setTransactionType(InventoryTransactionType.IN);
					inTransaction.setFromInventoryLocation(null);
					dao.saveOrUpdate(inTransaction, session);
				}
				// The originals are deleted only after every pair has been saved, within the same
				// transaction.
				deleteTransactions(transactions, session);
			}
			
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			throw e;
		} finally {
			dao.closeSession(session);
		}
	}

	/**
	 * Deletes each transaction in the list through the caller's session; nothing is flushed or
	 * committed here.
	 */
	private void deleteTransactions(List<InventoryTransaction> transactions, Session session) {
		for (Iterator iterator = transactions.iterator(); iterator.hasNext();) {
			InventoryTransaction inventoryTransaction = (InventoryTransaction) iterator.next();
			
			session.delete(inventoryTransaction);
		}
	}
}
