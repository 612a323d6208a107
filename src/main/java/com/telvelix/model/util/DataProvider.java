package com.telvelix.model.util;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.Currency;
import com.telvelix.model.Outlet;
import com.telvelix.model.dao.OutletDAO;

/**
 * The program's view of the data every screen and service shares: the current outlet, the main
 * currency, read from the database.
 */
public class DataProvider {
	private static final DataProvider instance = new DataProvider();

	private DataProvider() {
	}

	public static DataProvider get() {
		return instance;
	}

	/**
	 * The outlet this program works for: the first outlet stored (null before one is).
	 */
	public Outlet getOutlet() {
		List<Outlet> outlets = OutletDAO.getInstance().findAll();
		return outlets.isEmpty() ? null : outlets.get(0);
	}

	/**
	 * The currency marked main, in which amounts are kept and charged; null without one.
	 */
	public Currency getMainCurrency() {
		try (Session session = OutletDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(Currency.class);
			criteria.add(Restrictions.eq(Currency.PROP_MAIN, Boolean.TRUE));
			criteria.setMaxResults(1);
			return (Currency) criteria.uniqueResult();
		}
	}
}
