package com.telvelix.model.dao;

import com.telvelix.model.SequenceNumber;

import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Named counters. Each row (id = the counter's key) holds the next number to hand out; a counter
 * asked for under a prefix (e.g. a date) starts again at 1 when the prefix changes.
 */
public class SequenceNumberDAO extends BaseSequenceNumberDAO {

	/**
	 * Next number of the counter within the caller's session (no prefix).
	 */
	public int getNextSequenceNumber(String type, Session session) {
		return next(type, null, session);
	}

	/**
	 * Next number of the counter under the given prefix, in its own transaction.
	 */
	public synchronized int getNextSequenceNumber(String type, String prefix) {
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			int number = next(type, prefix, session);
			tx.commit();
			return number;
		}
	}

	/**
	 * A ledger reference (group id): the given text and the next number of the ledger counter.
	 */
	public synchronized String getNextLedgerRef(String refText) {
		return refText + "-" + getNextSequenceNumber(SequenceNumber.SEQ_LEDGER_ENTRY, (String) null); //$NON-NLS-1$
	}

	private int next(String type, String prefix, Session session) {
		SequenceNumber sequenceNumber = (SequenceNumber) session.get(SequenceNumber.class, type, LockOptions.UPGRADE);
		if (sequenceNumber == null) {
			sequenceNumber = new SequenceNumber(type, 1);
			sequenceNumber.setSequencePrefix(prefix);
			session.save(sequenceNumber);
		}
		else if (prefix != null && !prefix.equals(sequenceNumber.getSequencePrefix())) {
			sequenceNumber.setSequencePrefix(prefix);
			sequenceNumber.setNextSequenceNumber(1);
		}
		int number = sequenceNumber.getNextSequenceNumber();
		sequenceNumber.setNextSequenceNumber(number + 1);
		session.flush();
		return number;
	}
}
