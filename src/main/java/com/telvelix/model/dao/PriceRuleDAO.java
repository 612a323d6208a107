package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.PriceRule;
import com.telvelix.model.PriceTable;
import com.telvelix.model.PriceTableItem;

public class PriceRuleDAO extends BasePriceRuleDAO {

	public PriceRuleDAO() {
	}

	/**
	 * Stores the PriceRule rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdatePriceRuleList(List<PriceRule> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * The rule that decides when the price table applies; null when it has none.
	 */
	public PriceRule getPriceRulesByPriceTable(String priceTableId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(PriceRule.PROP_PRICE_TABLE_ID, priceTableId));
			criteria.setMaxResults(1);
			return (PriceRule) criteria.uniqueResult();
		}
	}

	/**
	 * Stores the price table, its rule and the item prices, in one transaction.
	 */
	public void saveOrUpdate(PriceTable priceTable, PriceRule priceRule, List<PriceTableItem> items) {
		try (Session session = createNewSession()) {
			Transaction transaction = session.beginTransaction();
			session.saveOrUpdate(priceTable);
			priceRule.setPriceTableId(priceTable.getId());
			session.saveOrUpdate(priceRule);
			for (PriceTableItem item : items) {
				item.setPriceTableId(priceTable.getId());
				session.saveOrUpdate(item);
			}
			transaction.commit();
		}
	}

	public void saveOrUpdate(PriceRule priceRule, Session session) {
		session.saveOrUpdate(priceRule);
	}
}
