/*
 * Reads and writes price history rows for menu items, kept apart by unit type into packaging-unit
 * and plain-unit histories. The two queries each open their own session and filter by the menu
 * item's id. saveItemPriceHistory instead hands every item to its PriceHistoryAction inside one
 * shared session and transaction.
 */
package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PriceHistory;
import com.telvelix.services.PriceHistoryAction;

import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class PriceHistoryDAO extends BasePriceHistoryDAO {

	/**
	 * A null packagingUnit counts both unit types. The result is true only when the row count is
	 * above zero.
	 */
	public boolean hasPriceHistory(MenuItem menuItem, Boolean packagingUnit) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());

			criteria.add(Restrictions.eq(PriceHistory.PROP_ENTITY_ID, menuItem.getId()));
			if (packagingUnit != null) {
				// True selects TYPE_PACKAGING_UNIT and false selects TYPE_UNIT, the same mapping
				// getPriceHistories uses.
				criteria.add(Restrictions.eq(PriceHistory.PROP_UNIT_TYPE, packagingUnit ? PriceHistory.TYPE_PACKAGING_UNIT : PriceHistory.TYPE_UNIT));
			}

			Number number = (Number) criteria.uniqueResult();
			if (number != null && number.intValue() > 0) {
				return true;
			}
		}
		return false;
	}

	public List<PriceHistory> getPriceHistories(MenuItem menuItem, boolean packagingUnit) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(PriceHistory.PROP_ENTITY_ID, menuItem.getId()));
			criteria.add(Restrictions.eq(PriceHistory.PROP_UNIT_TYPE, packagingUnit ? PriceHistory.TYPE_PACKAGING_UNIT : PriceHistory.TYPE_UNIT));
			// Newest modification first. Rows with the same modified date are ordered by unit
			// name, descending.
			criteria.addOrder(Order.desc(PriceHistory.PROP_MODIFIED_DATE));
			criteria.addOrder(Order.desc(PriceHistory.PROP_UNIT_NAME));
			return criteria.list();
		}
	}

	/**
	 * Saves the price histories in one transaction. Errors are logged.
	 *
	 * @param priceHistoryMap    menu items mapped to their price history action
	 */
	public void saveItemPriceHistory(Map<MenuItem, PriceHistoryAction> priceHistoryMap) {
		// A null or empty map returns at once without opening a session.
		if (priceHistoryMap == null || priceHistoryMap.isEmpty()) {
			return;
		}
		// Every action writes through this one session, and a single commit at the end covers all
		// items. Entries whose action is null are skipped.
		try (Session session = TerminalDAO.getInstance().createNewSession()) {
			Transaction transaction = session.beginTransaction();
			if (priceHistoryMap.keySet() != null) {
				priceHistoryMap.keySet().forEach(menuItem -> {
					PriceHistoryAction priceHistoryAction = priceHistoryMap.get(menuItem);
					if (priceHistoryAction != null) {
						priceHistoryAction.savePriceHistoryIfNeeded(menuItem, session);
					}
				});
			}
			transaction.commit();
		}
		catch (Exception ex) {
			// Any exception is only logged, not rethrown. The commit is not reached and the caller
			// receives no failure signal.
			PosLog.error(getClass(), ex);
		}
	}

}
