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
		// The limit keeps uniqueResult from failing if a table has several rules; which one
		// returns is unordered.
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
			// Captured before the save. Only a table with no id yet can hold items picked earlier,
			// and those rows were stored with a null table id.
			List<PriceTableItem> picked = priceTable.getId() == null ? priceTable.getPriceTableItems() : null;
			session.saveOrUpdate(priceTable);
			// The empty check also keeps the in list below from being empty.
			if (picked != null && !picked.isEmpty()) {
				// the items picked before the table was stored (PriceTableItemDAO.saveOrUpdateItems), less those deleted since
				picked.forEach(item -> item.setPriceTableId(priceTable.getId()));
				// executeUpdate bypasses the session, which is why the in-memory items are set by
				// hand just above.
				session.createQuery("update PriceTableItem set priceTableId = :table where id in (:ids)").setParameter("table", priceTable.getId()) //$NON-NLS-1$ //$NON-NLS-2$
						.setParameterList("ids", picked.stream().map(PriceTableItem::getId).collect(java.util.stream.Collectors.toList())).executeUpdate(); //$NON-NLS-1$
			}
			// After the table save, so a new table already has its id here.
			priceRule.setPriceTableId(priceTable.getId());
			session.saveOrUpdate(priceRule);
			for (PriceTableItem item : items) {
				item.setPriceTableId(priceTable.getId());
				session.saveOrUpdate(item);
			}
			// If any save throws, commit is skipped and none of the table, rule or items is
			// committed.
			transaction.commit();
		}
	}

	/**
	 * Runs in the caller's session and transaction; nothing is committed here.
	 */
	public void saveOrUpdate(PriceRule priceRule, Session session) {
		session.saveOrUpdate(priceRule);
	}

	/**
	 * The item's price in the table of the first active, not deleted rule (highest priority
	 * first) whose order type, department, sales area and customer group are each unset or the
	 * given one and whose table prices the item; null when none does.
	 */
	@SuppressWarnings("unchecked")
	public Double getPrice(com.telvelix.model.MenuItem menuItem, com.telvelix.model.OrderType orderType, com.telvelix.model.Department department,
			com.telvelix.model.SalesArea salesArea, com.telvelix.model.CustomerGroup customerGroup) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq("active", Boolean.TRUE)); //$NON-NLS-1$
			criteria.add(Restrictions.or(Restrictions.isNull(PriceRule.PROP_DELETED), Restrictions.eq(PriceRule.PROP_DELETED, Boolean.FALSE)));
			addUnsetOrEqual(criteria, "orderTypeId", orderType == null ? null : orderType.getId()); //$NON-NLS-1$
			addUnsetOrEqual(criteria, "departmentId", department == null ? null : department.getId()); //$NON-NLS-1$
			addUnsetOrEqual(criteria, PriceRule.PROP_SALES_AREA_ID, salesArea == null ? null : salesArea.getId());
			addUnsetOrEqual(criteria, "customerGroupId", customerGroup == null ? null : customerGroup.getId()); //$NON-NLS-1$
			// Highest priority first, so the first rule whose table prices the item wins. Rules of
			// equal priority come in no set order.
			criteria.addOrder(org.hibernate.criterion.Order.desc("priority")); //$NON-NLS-1$
			// One item query per rule until a hit; e.g. three matching rules with the item only in
			// the third's table cost four queries.
			for (PriceRule rule : (List<PriceRule>) criteria.list()) {
				Criteria itemCriteria = session.createCriteria(PriceTableItem.class);
				itemCriteria.add(Restrictions.eq("priceTableId", rule.getPriceTableId())); //$NON-NLS-1$
				itemCriteria.add(Restrictions.eq("menuItemId", menuItem.getId())); //$NON-NLS-1$
				// The limit keeps a table that lists the item twice from throwing.
				itemCriteria.setMaxResults(1);
				PriceTableItem item = (PriceTableItem) itemCriteria.uniqueResult();
				if (item != null) {
					// Returns even when the stored price is null, so later rules are not tried.
					return item.getPrice();
				}
			}
			return null;
		}
	}

	private void addUnsetOrEqual(Criteria criteria, String property, String id) {
		// A null id matches only rules that leave the field unset. A given id also matches rules
		// that leave it unset.
		if (id == null) {
			criteria.add(Restrictions.isNull(property));
		}
		else {
			criteria.add(Restrictions.or(Restrictions.isNull(property), Restrictions.eq(property, id)));
		}
	}
}
