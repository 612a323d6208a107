package com.telvelix.model.dao;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;

public class StockCountDAO extends BaseStockCountDAO {

	public StockCountDAO() {
	}

	/**
	 * Stores the StockCount rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateStockCounts(List<StockCount> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		// downloaded items come without their link to the count (not written)
		for (StockCount count : list) {
			// A count without items is stored as it is.
			if (count.getCountItems() != null) {
				// Without this back link the items would be saved without their count's key.
				count.getCountItems().forEach(item -> item.setStockCount(count));
			}
		}
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * The counts made between the dates whose reference holds the text; only verified ones, or only
	 * ones not yet verified, when asked; newest first.
	 */
	@SuppressWarnings("unchecked")
	public List<StockCount> findBy(String refNumber, Date start, Date end, Boolean verified) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// The text is trimmed and matched anywhere in the reference, ignoring case.
			if (StringUtils.isNotBlank(refNumber)) {
				criteria.add(Restrictions.ilike(StockCount.PROP_REF_NUMBER, refNumber.trim(), MatchMode.ANYWHERE));
			}
			// The date filter applies only when both dates are given, and both ends are inclusive.
			// A single date is ignored.
			if (start != null && end != null) {
				criteria.add(Restrictions.between(StockCount.PROP_CREATED_DATE, start, end));
			}
			if (verified != null) {
				// Verified means verifiedBy is set. With null, both kinds are returned.
				criteria.add(verified ? Restrictions.isNotNull(StockCount.PROP_VERIFIED_BY) : Restrictions.isNull(StockCount.PROP_VERIFIED_BY));
			}
			criteria.addOrder(Order.desc(StockCount.PROP_CREATED_DATE));
			return criteria.list();
		}
	}

	/**
	 * The reference of the next count: one past the highest numeric reference stored.
	 */
	public int getNextStockCountSequenceNumber() {
		int max = 0;
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(org.hibernate.criterion.Projections.property(StockCount.PROP_REF_NUMBER));
			for (Object refNumber : criteria.list()) {
				// StringUtils.isNumeric is true for an empty string, hence the isEmpty test. For
				// example, the references "7", "12" and "A-3" give 13, and no references give 1.
				if (refNumber != null && StringUtils.isNumeric(refNumber.toString().trim()) && !refNumber.toString().trim().isEmpty()) {
					max = Math.max(max, Integer.parseInt(refNumber.toString().trim()));
				}
			}
		}
		return max + 1;
	}

	/**
	 * Stores the count; on its verification (adjustStock) the stock of each counted item at its
	 * location is set to what was counted: the difference goes in or out as an adjustment, at the
	 * item's cost.
	 */
	public void saveOrUpdate(StockCount stockCount, boolean adjustStock) {
		Transaction tx = null;
		try (Session session = createNewSession()) {
			tx = session.beginTransaction();
			if (adjustStock && stockCount.getCountItems() != null) {
				for (StockCountItem item : stockCount.getCountItems()) {
					double variance = item.getCountVariance();
					// A line that matches the stock, or has no menu item, moves nothing.
					if (variance == 0 || item.getMenuItem() == null) {
						continue;
					}
					InventoryTransaction transaction = new InventoryTransaction();
					transaction.setMenuItem(item.getMenuItem());
					// A positive variance means more was counted than was held, so it goes IN to
					// the location. A negative one goes OUT of it. For example, a variance of -2.5
					// is an OUT of 2.5.
					transaction.setTransactionType(variance > 0 ? InventoryTransactionType.IN : InventoryTransactionType.OUT);
					transaction.setReason("ADJUST"); //$NON-NLS-1$
					transaction.setTransactionDate(stockCount.getVarificationDate() == null ? new Date() : stockCount.getVarificationDate());
					transaction.setQuantity(Math.abs(variance));
					transaction.setUnit(item.getUnit());
					transaction.setUnitCost(item.getCost());
					// Runs after the quantity and unit cost are set, since the total is worked out
					// from them.
					transaction.calculateTotal();
					if (variance > 0) {
						transaction.setToInventoryLocation(item.getInventoryLocation());
					}
					else {
						transaction.setFromInventoryLocation(item.getInventoryLocation());
					}
					// Runs in this session, so the adjustments and the count are committed
					// together.
					InventoryTransactionDAO.getInstance().adjustInventoryStock(transaction, session);
				}
			}
			session.saveOrUpdate(stockCount);
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		}
	}
}
