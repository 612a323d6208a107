/*
 * Wraps _RootDAO in ChartOfAccounts-typed calls with a lazily created shared instance, and adds a
 * default sort on the account code.
 */
package com.telvelix.model.dao;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

import com.telvelix.model.ChartOfAccounts;

/**
 * Typed DAO for ChartOfAccounts over _RootDAO.
 */
public abstract class BaseChartOfAccountsDAO extends _RootDAO {
	public static ChartOfAccountsDAO instance;

	public static ChartOfAccountsDAO getInstance() {
		if (null == instance)
			instance = new ChartOfAccountsDAO();
		return instance;
	}

	public Class getReferenceClass() {
		return ChartOfAccounts.class;
	}

	/**
	 * Returns an ascending Hibernate Order on the account code property, so listings that apply it
	 * put lower codes first.
	 */
	public Order getDefaultOrder() {
		return Order.asc(ChartOfAccounts.PROP_ACCOUNT_CODE);
	}

	/**
	 * Casts the generic lookup for this key to ChartOfAccounts.
	 */
	public ChartOfAccounts get(String key) throws HibernateException {
		return (ChartOfAccounts) get(getReferenceClass(), key);
	}

	public ChartOfAccounts get(String key, Session s) throws HibernateException {
		return (ChartOfAccounts) get(getReferenceClass(), key, s);
	}

	public String save(ChartOfAccounts chartOfAccounts) throws HibernateException {
		return (String) super.save(chartOfAccounts);
	}

	/**
	 * The Object cast selects _RootDAO.save, and without it this overload would call itself. The
	 * key comes back as a String.
	 */
	public String save(ChartOfAccounts chartOfAccounts, Session s) throws HibernateException {
		return (String) save((Object) chartOfAccounts, s);
	}
}
