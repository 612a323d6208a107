/*
 * Gives a shared SequenceNumberDAO whose single lookup needs a Session from the caller.
 */
package com.telvelix.model.dao;

import org.hibernate.Session;

import com.telvelix.model.SequenceNumber;

/**
 * Typed access to the stored sequence counters.
 */
public abstract class BaseSequenceNumberDAO extends _RootDAO {
	public static SequenceNumberDAO instance;

	public static SequenceNumberDAO getInstance() {
		if (null == instance) instance = new SequenceNumberDAO();
		return instance;
	}

	@Override
	public Class getReferenceClass() {
		return SequenceNumber.class;
	}

	/**
	 * No overload here opens a session. The caller must pass one, and the result is read through
	 * it.
	 */
	public SequenceNumber get(String key, Session s) {
		return (SequenceNumber) get(getReferenceClass(), key, s);
	}
}
