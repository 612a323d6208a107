package com.telvelix.model.dao;

import org.apache.commons.lang.StringUtils;
import org.hibernate.LockMode;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.model.SequenceNumber;

/**
 * Hands out numbers from named counters. A counter is kept per type and key (a day, a prefix):
 * the first number of a new key is 1.
 */
public class SequenceNumberDAO extends BaseSequenceNumberDAO {

	/**
	 * Next number of the type and key counter, in a transaction of its own.
	 */
	public int getNextSequenceNumber(String type, String key) {
		// Example: type "T", key "A" gives id "T_A"; a blank key uses the type alone.
		String id = StringUtils.isBlank(key) ? type : type + "_" + key; //$NON-NLS-1$
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			// The write lock holds the row until commit, so concurrent callers on it wait.
			SequenceNumber sequenceNumber = session.get(SequenceNumber.class, id, new LockOptions(LockMode.PESSIMISTIC_WRITE));
			int next = 1;
			if (sequenceNumber == null) {
				// A new counter hands out 1 and stores 2 as the next.
				session.save(new SequenceNumber(id, next + 1));
			}
			else {
				Integer stored = sequenceNumber.getNextSequenceNumber();
				// A stored null restarts at 1.
				next = stored == null ? 1 : stored;
				sequenceNumber.setNextSequenceNumber(next + 1);
			}
			tx.commit();
			return next;
		}
	}

	/**
	 * Next number of a counter without key, within the caller's session and transaction.
	 */
	public int getNextSequenceNumber(String type, Session session) {
		// Not committed here; the lock lasts until the caller's transaction ends.
		SequenceNumber sequenceNumber = session.get(SequenceNumber.class, type, new LockOptions(LockMode.PESSIMISTIC_WRITE));
		int next = 1;
		if (sequenceNumber == null) {
			session.save(new SequenceNumber(type, next + 1));
		}
		else {
			Integer stored = sequenceNumber.getNextSequenceNumber();
			next = stored == null ? 1 : stored;
			sequenceNumber.setNextSequenceNumber(next + 1);
		}
		return next;
	}

	/**
	 * A ledger reference (the group id of a posting): the given text and the next number of the
	 * ledger counter.
	 */
	public String getNextLedgerRef(String refText) {
		// The cast picks the keyed overload; a null key makes the type alone the id.
		return refText + "-" + getNextSequenceNumber(SequenceNumber.SEQ_LEDGER_ENTRY, (String) null); //$NON-NLS-1$
	}
}
