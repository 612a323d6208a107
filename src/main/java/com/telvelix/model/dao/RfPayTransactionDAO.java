package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.RfPayTransaction;
import com.telvelix.model.util.FeePaymentMapper;

public class RfPayTransactionDAO extends BaseRfPayTransactionDAO {

	/**
	 * Saves the payment of referrer fees the mapper describes (after it was applied to the
	 * tickets).
	 */
	public RfPayTransaction createRfPayTransaction(FeePaymentMapper mapper, String batchNo, Session session) {
		RfPayTransaction transaction = new RfPayTransaction();
		// Filled the same way as the LDF payment transaction, from the same mapper.
		LdfPayTransactionDAO.fill(transaction, mapper, batchNo);
		// Saved in the caller's session; the caller commits it with the ticket changes.
		save(transaction, session);
		return transaction;
	}
}
