/*
 * Builds and stores period-end inventory closing balances. closeStock opens a transaction and
 * calls closeInventoryStock, which fills one map keyed by generateKey in three passes: rows of an
 * existing closing in the window, balances carried from the last earlier closing, then
 * per-location transaction sums and purchase costs from populateInventoryTransactions. Totals are
 * then worked out from balance and unit cost. Other methods look up closing dates and the first
 * transaction date, merge incoming balances by last update time, and fetch balances for one day.
 * Saves and updates made through this DAO's own overrides call updateTime first.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.InventoryClosingBalance;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.util.NumberUtil;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.Type;

public class InventoryClosingBalanceDAO extends BaseInventoryClosingBalanceDAO {
	
	/**
	 * Each of the three persistence overrides calls updateTime on the object before the base DAO
	 * writes it.
	 */
	@Override
	protected Serializable save(Object o, Session session) {
		updateTime(o);
		return super.save(o, session);
	}
	
	@Override
	protected void update(Object o, Session session) {
		updateTime(o);
		super.update(o, session);
	}
	
	@Override
	protected void saveOrUpdate(Object o, Session session) {
		updateTime(o);
		super.saveOrUpdate(o, session);
	}
	
	/**
	 * Passes the end of the month of date as closeInventoryStock's closingDate and this
	 * closingDate as its startDate, keeping zero rows. An empty result throws PosException, so
	 * nothing is written. Every row gets the start of the closing day and the current outlet id,
	 * then the whole batch commits together.
	 */
	public void closeStock(Date date, Date closingDate) throws Exception {
		Session session = null;
		Transaction tx = null;
		
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			List<InventoryClosingBalance> closingBalanceList = closeInventoryStock(session, DateUtil.endOfMonth(date), closingDate, true);
			if (closingBalanceList == null || closingBalanceList.isEmpty()) {
				throw new PosException("No data found");
			}
			Date startOfClosingDate = DateUtil.startOfDay(closingDate);
			for (InventoryClosingBalance inventoryClosingBalance : closingBalanceList) {
				inventoryClosingBalance.setClosingDate(startOfClosingDate);
				inventoryClosingBalance.setOutletId(DataProvider.get().getCurrentOutletId());
				// Goes to the session directly, so this class's saveOrUpdate override and its
				// updateTime step are not used. Rows loaded by closeInventoryStock are already
				// attached to this session, so they are updated rather than inserted.
				session.saveOrUpdate(inventoryClosingBalance);
			}
			tx.commit();
			
		} catch (Exception e) {
			if (tx != null)
				tx.rollback();
			throw e;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	/**
	 * closingDate is the upper bound for transactions, and startDate ends the window searched for
	 * an existing closing. With zeroValues true, zero balances stay and each inventory item with
	 * no entry is appended. With false, only entries whose balance is exactly zero are dropped.
	 */
	public List<InventoryClosingBalance> closeInventoryStock(Session session, Date closingDate, Date startDate, boolean zeroValues ) {
		List<InventoryClosingBalance> list = null;
		Map<String, InventoryClosingBalance> inventoryItems = getInventoryItems(session);
		Map<String, InventoryClosingBalance> map = new HashMap<>();
		Date latestClosingDate = getExistingClosingDate(closingDate, startDate);
		// Rows of an existing closing in the window go into the map with balance, cost and total
		// reset to zero. Saving the result later then rewrites those rows instead of adding a
		// second set for that day.
		if (latestClosingDate != null) {
			Criteria criteria = session.createCriteria(InventoryClosingBalance.class);
			if (latestClosingDate != null) {
				latestClosingDate = DateUtil.startOfDay(latestClosingDate);
				criteria.add(Restrictions.ge(InventoryClosingBalance.PROP_CLOSING_DATE, latestClosingDate));
				criteria.add(Restrictions.lt(InventoryClosingBalance.PROP_CLOSING_DATE, DateUtil.endOfDay(latestClosingDate)));
			}
			list = criteria.list();
			
			if (list != null && list.size() > 0) {
				for (InventoryClosingBalance icb : list) {
					icb.setBalance(0.0);
					icb.setUnitCost(0.0);
					icb.setTotal(0.0);
					map.put(generateKey(icb), icb);
				}
			}
		}
		// The most recent closing before closingDate gives the opening balance. Its balance is
		// added to a matching entry, and an unmatched row is copied into a new entry with balance
		// and unit cost but no total, which is set below.
		Date lastClosingDate = getLastClosingDate(closingDate);
		if (lastClosingDate != null) {
			lastClosingDate = DateUtil.startOfDay(lastClosingDate);
			Criteria criteria = session.createCriteria(InventoryClosingBalance.class);
			if (lastClosingDate != null) {
				criteria.add(Restrictions.ge(InventoryClosingBalance.PROP_CLOSING_DATE, lastClosingDate));
				criteria.add(Restrictions.lt(InventoryClosingBalance.PROP_CLOSING_DATE, DateUtil.endOfDay(lastClosingDate)));
			}
			list = criteria.list();
			
			if (list != null && list.size() > 0) {
				InventoryClosingBalance m;
				for (InventoryClosingBalance icb : list) {
					String key = generateKey(icb);
					m = map.get(key);
					if (m != null) {
						m.setBalance(m.getBalance() + icb.getBalance());
					}
					else {
						InventoryClosingBalance inventoryClosingBalance = new InventoryClosingBalance();
						inventoryClosingBalance.setMenuItemId(icb.getMenuItemId());
						inventoryClosingBalance.setLocationId(icb.getLocationId());
						inventoryClosingBalance.setUnitId(icb.getUnitId());
						inventoryClosingBalance.setUnitType(icb.getUnitType());
						inventoryClosingBalance.setBalance(icb.getBalance());
						inventoryClosingBalance.setUnitCost(icb.getUnitCost());
						map.put(key, inventoryClosingBalance);
					}
				}
			}
		}
		
		// Transactions are summed from the start of the last closing's day up to closingDate. When
		// there is no earlier closing, every transaction before closingDate counts.
		populateInventoryTransactions(session, map, closingDate, lastClosingDate);
		list = new ArrayList<>(map.values());
		Iterator<InventoryClosingBalance> iterator = list.iterator();
		while (iterator.hasNext()) {
			InventoryClosingBalance inventoryClosingBalance = iterator.next();
			// Example: balance 4 at unit cost 2.5 gives a total of 10.0, while a balance of -3 or
			// 0 gets cost and total 0.0. Only an exact zero is removed, so negative balances stay
			// in the list.
			if (inventoryClosingBalance.getBalance() <= 0) {
				inventoryClosingBalance.setUnitCost(0.0);
				inventoryClosingBalance.setTotal(0.0);
			} else {
				inventoryClosingBalance.setTotal(inventoryClosingBalance.getUnitCost() * inventoryClosingBalance.getBalance());
			}
			if (!zeroValues && inventoryClosingBalance.getBalance() == 0) {
				iterator.remove();
			}
			// With zeroValues true, each item that has any entry is taken out of inventoryItems.
			// Only items with no entry for any unit or location are appended, carrying just their
			// id and unit name and no location.
			InventoryClosingBalance inventoryClosingBalanceItem = inventoryItems.get(inventoryClosingBalance.getMenuItemId());
			
			if (inventoryClosingBalanceItem != null) {
				if (zeroValues && inventoryClosingBalanceItem != null) {
					inventoryItems.remove(inventoryClosingBalance.getMenuItemId());
				}
			}
		}
		if (zeroValues && inventoryItems.values().size() > 0) {
			list.addAll(inventoryItems.values());
		}
		
		return list;
	}
	
	/**
	 * Concatenates item id, unit id and location id with no separator; two entries merge only when
	 * this whole string is equal.
	 */
	private String generateKey(InventoryClosingBalance inventoryClosingBalance) {
		return inventoryClosingBalance.getMenuItemId() + inventoryClosingBalance.getUnitId() + inventoryClosingBalance.getLocationId();
	}
	
	private void populateInventoryTransactions(Session session, Map<String, InventoryClosingBalance> map, Date closingDate, Date startDate) {
		
		// The queries run once per inventory location. A transaction whose from and to locations
		// both appear in the list is counted under each of them.
		Criteria criteria = session.createCriteria(InventoryLocation.class);
		
		criteria.setProjection(Projections.property(InventoryLocation.PROP_ID));
		
		List<String> location = criteria.list();
		if (location != null) {
			for (String locationId : location) {
				
				criteria = session.createCriteria(InventoryTransaction.class);
				criteria.createAlias(InventoryTransaction.PROP_MENU_ITEM, "item");
				ProjectionList projList = Projections.projectionList();
				projList.add(Projections.property("item.id"), InventoryClosingBalance.PROP_MENU_ITEM_ID);
				projList.add(Projections.property(InventoryTransaction.PROP_UNIT_ID), InventoryClosingBalance.PROP_UNIT_ID);
				// Balance per item and unit is the sum of quantity times the tran_type column. It
				// covers transactions strictly after startDate, when one is given, and strictly
				// before closingDate that use this location as source or destination.
				projList.add(Projections.sqlProjection("sum(quantity*tran_type) AS " + InventoryClosingBalance.PROP_BALANCE, new String[] { InventoryClosingBalance.PROP_BALANCE },
						new Type[] { DoubleType.INSTANCE }));
				projList.add(Projections.groupProperty(InventoryTransaction.PROP_UNIT_ID));
				projList.add(Projections.groupProperty("item.id"));
				criteria.setProjection(projList);
				
				if (startDate != null) {
					criteria.add(Restrictions.gt(InventoryTransaction.PROP_TRANSACTION_DATE, startDate));
				}
				criteria.add(Restrictions.lt(InventoryTransaction.PROP_TRANSACTION_DATE, closingDate));
				
				if (locationId != null) {
					criteria.add(Restrictions.or(Restrictions.eq(InventoryTransaction.PROP_FROM_LOCATION_ID, locationId), Restrictions.eq(InventoryTransaction.PROP_TO_LOCATION_ID, locationId)));
				}
				criteria.setResultTransformer(Transformers.aliasToBean(InventoryClosingBalance.class));
				List<InventoryClosingBalance> list = (List<InventoryClosingBalance>) criteria.list();
				
				// The same criteria object is reused, so the date and location restrictions above
				// still apply. Here only stock-in rows with reason NEW STOCK or PURCHASE are added
				// as filters.
				projList = Projections.projectionList();
				projList.add(Projections.property("item.id"), InventoryClosingBalance.PROP_MENU_ITEM_ID);
				projList.add(Projections.property(InventoryTransaction.PROP_UNIT_ID), InventoryClosingBalance.PROP_UNIT_ID);
				projList.add(Projections.groupProperty(InventoryTransaction.PROP_UNIT_ID));
				projList.add(Projections.groupProperty("item.id"));
				// Unit cost is a quantity-weighted average: purchases of 10 units totalling 25 and
				// 5 units totalling 20 give 45 / 15 = 3.0.
				projList.add(Projections.sqlProjection("sum(total)/sum(quantity) AS " + InventoryClosingBalance.PROP_UNIT_COST, new String[] { InventoryClosingBalance.PROP_UNIT_COST },
						new Type[] { DoubleType.INSTANCE }));
				criteria.add(Restrictions.eq(InventoryTransaction.PROP_TYPE, InventoryTransactionType.IN.getType()));
				criteria.add(Restrictions.or(Restrictions.eq(InventoryTransaction.PROP_REASON, "NEW STOCK"), Restrictions.eq(InventoryTransaction.PROP_REASON, "PURCHASE")));
				criteria.setProjection(projList);
				criteria.setResultTransformer(Transformers.aliasToBean(InventoryClosingBalance.class));
				List<InventoryClosingBalance> amountList = (List<InventoryClosingBalance>) criteria.list();
				
				// Both result lists merge into the map through the same key, so the balance row
				// and the cost row for one item, unit and location end up on one entry.
				List<InventoryClosingBalance> balanceList = new ArrayList<>();
				if (list != null && list.size() > 0) {
					balanceList.addAll(list);
				}
				if (amountList != null && amountList.size() > 0) {
					balanceList.addAll(amountList);
				}
				
				if (balanceList != null && balanceList.size() > 0) {
					for (InventoryClosingBalance icb : balanceList) {
						// The location comes from the loop, not the query, and must be set before
						// generateKey builds the key.
						icb.setLocationId(locationId);
						String key = generateKey(icb);
						InventoryClosingBalance m = map.get(key);
						
						if (m != null) {
							m.setBalance(m.getBalance() + icb.getBalance());
							// The balances of matching rows are added. When both rows carry a unit
							// cost the two are averaged, and the result is rounded to two decimal places.
							double currentUnitCost = m.getUnitCost();
							double newUnitCost = icb.getUnitCost();
							// Example: costs 3.0 and 5.0 become 4.0; costs 0.0 and 3.0 give 3.0.
							m.setUnitCost(NumberUtil.round(currentUnitCost > 0 && newUnitCost > 0 ? (currentUnitCost + newUnitCost) / 2 : currentUnitCost + newUnitCost));
						}
						else {
							map.put(key, icb);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Lists menu items whose inventory flag is true or unset, keyed by item id. Each carries only
	 * its id and its unit name, which is stored in the unit id field.
	 */
	private Map<String, InventoryClosingBalance> getInventoryItems(Session session) {
		Criteria criteria = session.createCriteria(MenuItem.class);
		ProjectionList list = Projections.projectionList();
		list.add(Projections.property(MenuItem.PROP_ID), InventoryClosingBalance.PROP_MENU_ITEM_ID);
		list.add(Projections.property(MenuItem.PROP_UNIT_NAME), InventoryClosingBalance.PROP_UNIT_ID);
		criteria.setProjection(list);
		criteria.add(Restrictions.eqOrIsNull(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));
		criteria.setResultTransformer(Transformers.aliasToBean(InventoryClosingBalance.class));
		List<InventoryClosingBalance> clist = criteria.list();
		Map<String, InventoryClosingBalance> map = new HashMap<>();
		
		if (clist != null && clist.size() > 0) {
			for (InventoryClosingBalance icb : clist) {
				map.put(icb.getMenuItemId(), icb);
			}
		}
		return map;
	}
	
	/**
	 * The range runs from strictly after the start of fromDate's day through the end of toDate's
	 * day. With one result allowed and no ordering, it returns whichever matching date the
	 * database yields first, or null. It runs on getSession, not on a caller's session.
	 */
	public Date getExistingClosingDate(Date fromDate, Date toDate) {
		Criteria criteria = getSession().createCriteria(getReferenceClass());
		
		fromDate = DateUtil.startOfDay(fromDate);
		toDate = DateUtil.endOfDay(toDate);
		criteria.setProjection(Projections.property(InventoryClosingBalance.PROP_CLOSING_DATE));
		criteria.add(Restrictions.gt(InventoryClosingBalance.PROP_CLOSING_DATE, fromDate));
		criteria.add(Restrictions.le(InventoryClosingBalance.PROP_CLOSING_DATE, toDate));
		criteria.setMaxResults(1);
		return (Date) criteria.uniqueResult();
	}
	
	/**
	 * Latest closing date strictly earlier than fromDate, or null when there is none, read in its
	 * own short-lived session.
	 */
	public Date getLastClosingDate(Date fromDate) {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.distinct(Projections.max(InventoryClosingBalance.PROP_CLOSING_DATE)));
			criteria.add(Restrictions.lt(InventoryClosingBalance.PROP_CLOSING_DATE, fromDate));
			return (Date) criteria.uniqueResult();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	/**
	 * Earliest transaction date across all inventory transactions, or null when there are none,
	 * read in its own session.
	 */
	public Date getFirstInventoryTransactionDate() {
		Session session = null;
		try {
			session = createNewSession();
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.setProjection(Projections.distinct(Projections.min(InventoryTransaction.PROP_TRANSACTION_DATE)));
			return (Date) criteria.uniqueResult();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	/**
	 * A null list does nothing. A row whose id is not stored yet is saved. Otherwise it replaces
	 * the stored row only when shouldSave accepts its last update time against the stored one, and
	 * is logged and skipped if not. All writes share one transaction, so one failure rolls back
	 * the whole list.
	 */
	public void saveOrUpdateInventoryClosingBalances(List<InventoryClosingBalance> list, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (list == null) {
			return;
		}
		Transaction tx = null;
		Session session = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			for (InventoryClosingBalance inventoryClosingBalance : list) {
				InventoryClosingBalance existingClosingBalance = get(inventoryClosingBalance.getId());
				if (existingClosingBalance == null) {
					inventoryClosingBalance.setUpdateLastUpdateTime(updateLastUpdateTime);
					inventoryClosingBalance.setUpdateSyncTime(updateSyncTime);
					this.save(inventoryClosingBalance, session);
					continue;
				}
				boolean shouldSave = BaseDataServiceDao.get().shouldSave(inventoryClosingBalance.getLastUpdateTime(), existingClosingBalance.getLastUpdateTime());
				if (shouldSave) {
					// copyProperties copies every matching property from the incoming row, version
					// included, so the stored version is kept aside and restored afterwards.
					long version = existingClosingBalance.getVersion();
					PropertyUtils.copyProperties(existingClosingBalance, inventoryClosingBalance);
					existingClosingBalance.setVersion(version);
					existingClosingBalance.setUpdateLastUpdateTime(updateLastUpdateTime);
					existingClosingBalance.setUpdateSyncTime(updateSyncTime);
					this.update(existingClosingBalance, session);
				} else {
					PosLog.info(getClass(), inventoryClosingBalance.getId() + " already updated");
				}
			}
			tx.commit();
		} catch (Exception e) {
			tx.rollback();
			throw e;
		} finally {
			closeSession(session);
		}
	}
	
	/**
	 * Returns null, not an empty list, when no item ids are given. The lower bound is closingDate
	 * itself, not its start of day, so a time of day in it skips earlier rows of that day; the
	 * upper bound is the end of that day.
	 */
	public List<InventoryClosingBalance> getClosingBalances(List<String> menuItemIds, Date closingDate) {
		if (menuItemIds == null || menuItemIds.isEmpty())
			return null;
		
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.in(InventoryClosingBalance.PROP_MENU_ITEM_ID, menuItemIds));
			criteria.add(Restrictions.ge(InventoryClosingBalance.PROP_CLOSING_DATE, closingDate));
			criteria.add(Restrictions.lt(InventoryClosingBalance.PROP_CLOSING_DATE, DateUtil.endOfDay(closingDate)));
			return criteria.list();
		}
	}
}
