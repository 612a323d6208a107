package com.telvelix.model.dao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.Currency;

public class CurrencyDAO extends BaseCurrencyDAO {

	/**
	 * The currency marked main, in which the outlet's amounts are kept; null without one. All
	 * outlets of this database share one main currency.
	 */
	public Currency getMainCurrencyByOutletId(String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(Currency.PROP_MAIN, Boolean.TRUE));
			criteria.setMaxResults(1);
			return (Currency) criteria.uniqueResult();
		}
	}
}
