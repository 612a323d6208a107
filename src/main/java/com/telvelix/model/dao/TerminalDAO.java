package com.telvelix.model.dao;

import java.util.List;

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
			// Only the first match is read, so a duplicated key cannot make uniqueResult throw.
			criteria.setMaxResults(1);
			return (Terminal) criteria.uniqueResult();
		}
	}

	/**
	 * The rows of a plain SQL select: one value per row for one column, else an Object[] per row.
	 */
	public <T> List<T> executeSqlQuery(String sql) {
		// -1 for both means no offset and no row limit.
		return executeSqlQuery(sql, -1, -1);
	}

	/**
	 * One page of a plain SQL select, from row offset, at most maxResults rows (all when negative).
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> executeSqlQuery(String sql, long offset, long maxResults) {
		try (Session session = createNewSession()) {
			org.hibernate.SQLQuery query = session.createSQLQuery(sql);
			// Offset 0 is the default, so only a positive offset is set. Both values are cast to
			// int.
			if (offset > 0) {
				query.setFirstResult((int) offset);
			}
			if (maxResults >= 0) {
				query.setMaxResults((int) maxResults);
			}
			return query.list();
		}
	}

	/**
	 * Runs the SQL statements (updates) in one transaction.
	 */
	public void executeSqlQuery(List<String> sqlStatements) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction transaction = session.beginTransaction();
			for (String sql : sqlStatements) {
				// The statements run in list order. All are committed together after the last one.
				session.createSQLQuery(sql).executeUpdate();
			}
			transaction.commit();
		}
	}

	public Terminal get(Integer id, String outletId) {
		try (Session session = createNewSession()) {
			return get(id, outletId, session);
		}
	}

	/**
	 * The terminal of the id at the outlet (any outlet for a blank outlet id); null when none.
	 */
	public Terminal get(Integer id, String outletId, Session session) {
		Criteria criteria = session.createCriteria(Terminal.class);
		criteria.add(Restrictions.eq("id", id)); //$NON-NLS-1$
		// With a blank outlet id, the terminal id must match a single row, as uniqueResult allows
		// at most one.
		if (org.apache.commons.lang.StringUtils.isNotBlank(outletId)) {
			criteria.add(Restrictions.eq("outletId", outletId)); //$NON-NLS-1$
		}
		return (Terminal) criteria.uniqueResult();
	}

	/**
	 * The stored terminal of the given one's id and outlet, null when none.
	 */
	public Terminal get(Terminal terminal) {
		return get(terminal.getId(), terminal.getOutletId());
	}

	/**
	 * The master terminals (of the outlet, any outlet for a blank outlet id).
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<Terminal> findMasterTerminal(String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Terminal.class);
			criteria.add(Restrictions.eq("masterTerminal", Boolean.TRUE)); //$NON-NLS-1$
			if (org.apache.commons.lang.StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq("outletId", outletId)); //$NON-NLS-1$
			}
			return criteria.list();
		}
	}

	/**
	 * Stores the Terminal rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateTerminal(java.util.List<com.telvelix.model.Terminal> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Ends the cash drawer in the given session (the caller commits): its drawer pull totals are
	 * written, with the tips paid out, it is reported now and closed by the user, and the terminal
	 * holds no current drawer any more.
	 */
	public void resetCashDrawer(Session session, com.telvelix.model.CashDrawer cashDrawer, Terminal terminal, com.telvelix.model.User user, double tipsPaid) {
		// The report is worked out first, so its totals are on the drawer when it is saved below.
		new com.telvelix.services.report.CashDrawerReportService(cashDrawer).populateReport();
		cashDrawer.setTipsPaid(tipsPaid);
		cashDrawer.setReportTime(new java.util.Date());
		cashDrawer.setClosedBy(user);
		session.saveOrUpdate(cashDrawer);
		// With a null terminal, only the drawer is closed.
		if (terminal != null) {
			terminal.setCurrentCashDrawer(null);
			session.saveOrUpdate(terminal);
		}
	}

	/**
	 * Ends the staff bank (its drawer pull totals already worked out): it is reported now and
	 * closed by the user, so its user holds no staff bank any more.
	 */
	public void resetStaffBank(com.telvelix.model.User user, com.telvelix.model.CashDrawer staffBank) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			// Unlike resetCashDrawer, this commits at once in its own session.
			staffBank.setReportTime(new java.util.Date());
			staffBank.setClosedBy(user);
			session.saveOrUpdate(staffBank);
			tx.commit();
		}
	}

	/**
	 * Whether the stored row of this class and id still has the version the caller holds (nobody
	 * saved it since); false when the row is gone.
	 */
	public boolean isVersionEqual(Class<?> beanClass, java.io.Serializable id, Long version) {
		try (Session session = createNewSession()) {
			// The entity name is the class's full name. The id is bound as a parameter.
			List<?> stored = session.createQuery("select version from " + beanClass.getName() + " where id = :id") //$NON-NLS-1$ //$NON-NLS-2$
					.setParameter("id", id).list(); //$NON-NLS-1$
			// Objects.equals compares the stored version with the held one, so a null stored
			// version matches only a null held version.
			return !stored.isEmpty() && java.util.Objects.equals(stored.get(0), version);
		}
	}

	/** Reloads the store, the terminal and the user from the database. */
	public void performBatchRefresh(com.telvelix.model.Store store, Terminal terminal, com.telvelix.model.User user) {
		try (Session session = createNewSession()) {
			// refresh overwrites any unsaved changes in these objects with the stored state. Null
			// entries are skipped.
			for (Object obj : new Object[] { store, terminal, user }) {
				if (obj != null) {
					session.refresh(obj);
				}
			}
		}
	}

	public void performBatchRefresh(Terminal terminal) {
		performBatchRefresh(null, terminal, null);
	}
}
