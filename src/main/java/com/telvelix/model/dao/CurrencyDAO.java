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
			// One row at most, so uniqueResult cannot throw if several currencies are marked main.
			criteria.setMaxResults(1);
			return (Currency) criteria.uniqueResult();
		}
	}

	/**
	 * Stores the currency rows received from the cloud. Unless the cloud's settings are to be used
	 * (cloudSettingsEnabled), rows this database already has are kept as they are and only new ones
	 * are added.
	 */
	public void saveOrUpdateCurrency(java.util.List<com.telvelix.model.Currency> list, boolean updateLastUpdateTime, boolean updateSyncTime, boolean cloudSettingsEnabled) {
		// A null list saves nothing and returns at once.
		if (list == null) {
			return;
		}
		java.util.List<com.telvelix.model.Currency> rows = new java.util.ArrayList<>();
		for (com.telvelix.model.Currency row : list) {
			// Each row's id is looked up, one query per row, to tell rows already stored from new
			// ones. When cloudSettingsEnabled is true, every row is kept.
			if (cloudSettingsEnabled || get(getReferenceClass(), row.getId()) == null) {
				rows.add(row);
			}
		}
		saveOrUpdateList(rows, updateLastUpdateTime, updateSyncTime);
	}
}
