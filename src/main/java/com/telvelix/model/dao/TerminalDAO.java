package com.telvelix.model.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.Terminal;

public class TerminalDAO extends BaseTerminalDAO {

	public TerminalDAO() {
	}

	/**
	 * The terminal stored for the given terminal key (a machine's id), or null.
	 */
	public Terminal getByTerminalKey(String terminalKey) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(Terminal.PROP_TERMINAL_KEY, terminalKey));
			criteria.setMaxResults(1);
			return (Terminal) criteria.uniqueResult();
		}
	}

	/**
	 * Stores the Terminal rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateTerminal(java.util.List<com.telvelix.model.Terminal> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
