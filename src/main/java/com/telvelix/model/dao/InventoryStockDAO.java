/*
 * Reads and writes InventoryStock rows through Hibernate Criteria queries, where each row holds an
 * on-hand quantity for one menu item at a location and outlet, in one unit and unit type, and
 * optionally for one batch with an expiry date. Lookups return single rows, lists, per-outlet
 * totals or sums, and paged listings are written straight into a Pagination model. Stock changes
 * that touch several entities are saved together in one transaction, which is rolled back if any
 * save fails. Most methods open and close their own session, while the overloads that take a
 * Session run on the caller's session and leave it open. Several listings keep only stock whose
 * menu item is flagged as an inventory item and is not deleted, checked through a subquery of menu
 * item ids.
 */
package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.Pagination;
import com.telvelix.model.ProductType;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.util.InventoryUnitConvertionUtil;
import com.telvelix.util.NumberUtil;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public class InventoryStockDAO extends BaseInventoryStockDAO {

	/**
	 * Every write path below passes the object to updateTime before handing it, with the same
	 * session, to the base DAO.
	 */
	@Override
	protected Serializable save(Object obj, Session s) {
		updateTime(obj);
		return super.save(obj, s);
	}

	@Override
	protected void update(Object obj, Session s) {
		updateTime(obj);
		super.update(obj, s);
	}

	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		updateTime(obj);
		super.saveOrUpdate(obj, s);
	}

	/**
	 * Reloads the given stock's fields from the database and returns the same instance. A null
	 * stock, or one with no id that was never stored, is returned unchanged with no session
	 * opened.
	 */
	public InventoryStock initialize(InventoryStock inventoryStock) {
		if (inventoryStock == null) {
			return inventoryStock;
		}
		if (inventoryStock.getId() == null) {
			return inventoryStock;
		}
		Session session = null;
		try {
			session = createNewSession();
			session.refresh(inventoryStock);
			return inventoryStock;
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Lists stock rows whose menu item is an inventory item with a deleted flag that is null or
	 * false. A non-empty search term narrows the rows, and a location narrows them further.
	 */
	public List<InventoryStock> getInventoryStock(String itemName, Object selectedType) {

		try (Session session = createNewSession()) {

			DetachedCriteria detachedCriteria = DetachedCriteria.forClass(MenuItem.class);
			detachedCriteria.setProjection(Projections.property(MenuItem.PROP_ID));
			detachedCriteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
			detachedCriteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));

			Criteria criteria = session.createCriteria(InventoryStock.class);

			if (StringUtils.isNotEmpty(itemName)) {
				Disjunction or = Restrictions.disjunction();
				// The term is trimmed and matched case-insensitively anywhere in the name, SKU or
				// barcode; for example " cola " matches an item named "Diet Cola".
				or.add(Restrictions.ilike(InventoryStock.PROP_ITEM_NAME, itemName.trim(), MatchMode.ANYWHERE));
				or.add(Restrictions.ilike(InventoryStock.PROP_SKU, itemName.trim(), MatchMode.ANYWHERE));
				or.add(Restrictions.ilike(InventoryStock.PROP_BARCODE, itemName.trim(), MatchMode.ANYWHERE));
				criteria.add(or);
			}

			// Only an InventoryLocation filters here; a selectedType of any other class, or null,
			// leaves every location in the result.
			if (selectedType instanceof InventoryLocation) {
				InventoryLocation location = (InventoryLocation) selectedType;
				criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, location.getId()));
			}

			criteria.add(Property.forName(InventoryStock.PROP_MENU_ITEM_ID).in(detachedCriteria));

			return (List<InventoryStock>) criteria.list();
		}
	}

	/**
	 * Saves the stock row, its transaction record and the menu item as one unit of work, so either
	 * all three are stored or none are.
	 */
	public void addNewStock(InventoryStock stock, InventoryTransaction transaction, MenuItem menuItem) {
		Session session = null;
		Transaction tx = null;

		try {
			session = createNewSession();
			tx = session.beginTransaction();

			session.saveOrUpdate(stock);
			session.saveOrUpdate(transaction);
			session.saveOrUpdate(menuItem);

			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;

		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Looks up the stock row that has no batch number, by passing a null batch to the overload
	 * below.
	 */
	public InventoryStock getInventoryStock(MenuItem menuItem, InventoryLocation location, String unitId, String unitType) {
		return getInventoryStock(menuItem, location, unitId, unitType, (String) null);
	}

	/**
	 * Runs the session-bound lookup on a fresh session. Any exception is logged and null is
	 * returned, so a null result can mean either no match or a failed query.
	 */
	public InventoryStock getInventoryStock(MenuItem menuItem, InventoryLocation inventoryLocation, String unitId, String unitType, String batchNo) {
		Session session = null;
		try {
			session = createNewSession();
			return getInventoryStock(menuItem, inventoryLocation, unitId, unitType, session, batchNo);
		} catch (Exception e) {
			PosLog.error(InventoryStockDAO.class, e.getMessage(), e);
		} finally {
			closeSession(session);
		}
		return null;
	}

	public InventoryStock getInventoryStock(MenuItem menuItem, InventoryLocation inventoryLocation, String unitId, String unitType, Session session) {
		return getInventoryStock(menuItem, inventoryLocation, unitId, unitType, session, null);
	}

	/**
	 * Finds one stock row on the caller's session, which stays open. Null arguments for menu item,
	 * location or unit id drop that filter, and when several rows match, the first by item name is
	 * returned.
	 */
	public InventoryStock getInventoryStock(MenuItem menuItem, InventoryLocation inventoryLocation, String unitId, String unitType, Session session, String batchNo) {
		Criteria criteria = session.createCriteria(InventoryStock.class);
		if (menuItem != null) {
			criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuItem.getId()));
		}
		if (inventoryLocation != null) {
			criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, inventoryLocation.getId()));
			// A location also pins the outlet: a location with no outlet id matches only stock
			// rows whose outlet is null, never rows stored under some outlet.
			criteria.add(inventoryLocation.getOutletId() == null ? Restrictions.isNull(InventoryStock.PROP_OUTLET_ID)
					: Restrictions.eq(InventoryStock.PROP_OUTLET_ID, inventoryLocation.getOutletId()));
		}
		if (unitId != null) {
			criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT, unitId));
		}
		// Rows saved without a unit type still match any requested type.
		criteria.add(Restrictions.or(Restrictions.eq(InventoryStock.PROP_UNIT_TYPE, unitType), Restrictions.isNull(InventoryStock.PROP_UNIT_TYPE)));

		// With a non-blank batch the row must carry exactly that batch; otherwise only rows with
		// no batch (empty or null) match, so batched stock is never returned for a plain lookup.
		if (StringUtils.isNotBlank(batchNo)) {
			criteria.add(Restrictions.eq(InventoryStock.PROP_BATCH_NUMBER, batchNo));
		}
		else {
			criteria.add(Restrictions.or(Restrictions.eq(InventoryStock.PROP_BATCH_NUMBER, ""), Restrictions.isNull(InventoryStock.PROP_BATCH_NUMBER)));
		}

		criteria.addOrder(Order.asc(InventoryStock.PROP_ITEM_NAME));

		List list = criteria.list();
		if (list != null && list.size() > 0) {
			InventoryStock inventoryStock = (InventoryStock) list.get(0);
			// A row stored with a blank unit type gets the requested type filled in. The object is
			// managed by the caller's session, so a later flush of that session can write this
			// value.
			if (StringUtils.isBlank(inventoryStock.getUnitType())) {
				inventoryStock.setUnitType(unitType);
			}
			return inventoryStock;
		}
		return null;
	}

	public List<InventoryStock> getInventoryStocks(MenuItem menuItem) {
		return getInventoryStocks(menuItem, null);
	}

	/**
	 * Lists all stock rows of the menu item, across all locations when location is null. Any
	 * exception, including the one thrown for a null menu item, makes this return null rather than
	 * an empty list.
	 */
	public List<InventoryStock> getInventoryStocks(MenuItem menuItem, InventoryLocation location) {
		Session session = null;
		Criteria criteria = null;

		try {
			session = getSession();
			criteria = session.createCriteria(InventoryStock.class);
			criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuItem.getId()));
			if (location != null) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, location.getId()));
			}

			return criteria.list();
		} catch (Exception e) {
			return null;
		} finally {
			closeSession(session);
		}
	}

	/**
	 * Builds a map from outlet id to a formatted on-hand total in the item's base unit, for
	 * example "29 pcs". The query sums quantity per outlet and unit, and rows are ordered by
	 * outlet so that all rows of one outlet arrive together.
	 */
	public Map<String, String> getOutletwiseOnHandQuantity(MenuItem menuItem) {
		Map<String, String> outletWiseOnhandQuantity = new HashMap<String, String>();
		Criteria criteria = null;
		try (Session session = createNewSession()) {
			criteria = session.createCriteria(InventoryStock.class);
			if (menuItem != null) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuItem.getId()));
			}

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.groupProperty(InventoryStock.PROP_OUTLET_ID));
			projectionList.add(Projections.sum(InventoryStock.PROP_QUANTITY_IN_HAND));
			projectionList.add(Projections.groupProperty(InventoryStock.PROP_UNIT));
			criteria.setProjection(projectionList);
			criteria.addOrder(Order.asc(InventoryStock.PROP_OUTLET_ID));

			List<Object[]> list = criteria.list();

			if (list != null && !list.isEmpty()) {

				String oldOutletId = "";
				double totalBaseUnit = 0;

				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					Object[] objects = (Object[]) iterator.next();

					// On the first row with a null outlet, the map built so far is returned and
					// the remaining rows are ignored.
					if (objects[0] == null) {
						return outletWiseOnhandQuantity;
					}
					String outletId = objects[0] != null ? objects[0].toString() : "";
					double onHandQuantity = objects[1] != null ? ((Number) objects[1]).doubleValue() : 0.0;
					String currrnetUnitName = objects[2] != null ? objects[2].toString() : "";

					// The running total restarts whenever the outlet changes. Because rows are
					// sorted by outlet, each outlet's units are added up in one stretch.
					if (!oldOutletId.equals(outletId)) {
						oldOutletId = outletId;
						totalBaseUnit = 0;
					}

					// Each unit's sum is converted to base units before it is added. For example,
					// 2 boxes with a factor of 12 plus 5 pieces with a factor of 1 give 29. With
					// no menu item the factor is 1, so raw quantities of different units are added
					// as they stand.
					totalBaseUnit += ((menuItem == null ? 1 : InventoryUnitConvertionUtil.getBaseUnitQuantity(currrnetUnitName, menuItem)) * onHandQuantity);
					String unitName = menuItem == null || menuItem.getUnit() == null ? "" : menuItem.getUnit().getName();
					// The entry is overwritten on every row of the outlet, so after that outlet's
					// last row it holds the full total.
					outletWiseOnhandQuantity.put(outletId, NumberUtil.format6DigitNumber(totalBaseUnit) + " " + unitName);
				}
			}
			else {
				return outletWiseOnhandQuantity;
			}
		}
		return outletWiseOnhandQuantity;
	}

	/**
	 * Saves both sides of a transfer, the receiving and sending stock rows with their two
	 * transaction records, and the menu item, all in one transaction that commits or rolls back as
	 * a whole.
	 */
	public void addTransfer(InventoryTransaction inTransaction, InventoryTransaction outTransaction, InventoryStock inStock, InventoryStock outStock, MenuItem menuItem) {
		Session session = null;
		Transaction tx = null;

		try {
			session = createNewSession();
			tx = session.beginTransaction();

			session.saveOrUpdate(inStock);
			session.saveOrUpdate(outStock);
			session.saveOrUpdate(inTransaction);
			session.saveOrUpdate(outTransaction);
			session.saveOrUpdate(menuItem);

			tx.commit();
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;

		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Lists stock rows for the on-hand report, ordered by item name. Each row is given its menu
	 * item's cost and its location's name, both read on the same session before it closes.
	 */
	public List<InventoryStock> getInventoryOnhandReprotData(String nameOrSku, InventoryLocation location) {
		Session session = null;
		Criteria criteria = null;
		Map<String, String> inventoryLocMap = new HashMap<String, String>();
		Map<String, Double> menuItemMap = new HashMap<String, Double>();

		session = getSession();
		criteria = session.createCriteria(InventoryStock.class);

		criteria.addOrder(Order.asc(InventoryStock.PROP_ITEM_NAME));

		if (StringUtils.isNotEmpty(nameOrSku)) {
			// The item name matches anywhere and ignores case, but the SKU must match exactly.
			criteria.add(Restrictions.or(Restrictions.ilike(InventoryStock.PROP_ITEM_NAME, nameOrSku, MatchMode.ANYWHERE), Restrictions.eq(InventoryStock.PROP_SKU, nameOrSku)));
		}

		if (location != null) {
			criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, location.getId()));
		}

		List<InventoryStock> stockList = criteria.list();
		for (Iterator<InventoryStock> iterator = stockList.iterator(); iterator.hasNext();) {
			InventoryStock inventoryStock = iterator.next();

			String menuItemId = inventoryStock.getMenuItemId();
			String locationId = inventoryStock.getLocationId();

			Double cost = menuItemMap.get(menuItemId);
			String locationName = inventoryLocMap.get(locationId);

			if (cost == null) {
				// Looks up the cost for this row; 0 comes back when the item has no cost or does
				// not exist.
				cost = getMenuItemCost(menuItemId, session);
			}
			if (locationName == null) {
				locationName = getLocationName(locationId, session);
			}

			inventoryStock.setMenuItemCost(cost);
			inventoryStock.setLocationName(locationName);
		}

		closeSession(session);
		return stockList;
	}

	/**
	 * Reads only the name column of the location with this id, and returns null when no location
	 * matches or the value is not a string.
	 */
	private String getLocationName(String locationId, Session session) {
		Criteria criteria = session.createCriteria(InventoryLocation.class);

		criteria.add(Restrictions.eq("id", locationId));
		criteria.setProjection(Projections.property(InventoryLocation.PROP_NAME));

		Object result = criteria.uniqueResult();
		if (result instanceof String) {
			return ((String) result).toString();
		}

		return null;
	}

	/**
	 * Reads only the cost column of the menu item; a missing item or a null cost gives 0 rather
	 * than null.
	 */
	private Double getMenuItemCost(String menuItemId, Session session) {
		Criteria criteria = session.createCriteria(MenuItem.class);

		criteria.add(Restrictions.eq(MenuItem.PROP_ID, menuItemId));
		criteria.setProjection(Projections.property(MenuItem.PROP_COST));

		Object result = criteria.uniqueResult();
		if (result instanceof Number) {
			return ((Number) result).doubleValue();
		}

		return 0d;
	}

	/**
	 * Picks the stock rows at a location that a stock count may cover, optionally narrowed to one
	 * menu group and to the items one vendor supplies. Returns null when no location is given.
	 */
	public List<InventoryStock> findStocksForStockCountMultiItemSelection(MenuGroup group, InventoryVendor vendor, InventoryLocation location) {
		try (Session session = createNewSession()) {
			if (location == null) {
				return null;
			}
			List<String> commonMenuItemsId = null;

			Criteria criteria = null;
			// A vendor turns the item ids into the ids of that vendor's items, which are then
			// intersected with the eligible items below.
			if (vendor != null) {
				criteria = session.createCriteria(InventoryVendorItems.class);
				criteria.add(Restrictions.eq(InventoryVendorItems.PROP_VENDOR, vendor));
				criteria.createAlias(InventoryVendorItems.PROP_ITEM, "item");
				criteria.setProjection(Projections.property("item.id"));
				commonMenuItemsId = criteria.list();

			}
			// An eligible item is one that is not deleted, is flagged as an inventory item, has a
			// unit, and belongs to the group when a group is given.
			criteria = session.createCriteria(MenuItem.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));
			criteria.add(Restrictions.isNotNull(MenuItem.PROP_UNIT_ID));

			if (group != null) {
				criteria.add(Restrictions.eq(MenuItem.PROP_MENU_GROUP_ID, group.getId()));
			}

			if ((commonMenuItemsId != null) && !commonMenuItemsId.isEmpty()) {
				criteria.add(Restrictions.in(MenuItem.PROP_ID, commonMenuItemsId));
			}
			criteria.setProjection(Projections.property(MenuItem.PROP_ID));
			// With no vendor, the eligible ids are used as they are. With a vendor, only ids in
			// both lists are kept; a vendor with no items leaves an empty list, and that yields an
			// empty result.
			if (commonMenuItemsId == null) {
				commonMenuItemsId = criteria.list();
			}
			else {
				commonMenuItemsId.retainAll(criteria.list());
			}

			criteria = session.createCriteria(InventoryStock.class);
			criteria.addOrder(Order.asc(InventoryStock.PROP_ITEM_NAME));
			criteria.addOrder(Order.asc(InventoryStock.PROP_UNIT));
			criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, location.getId()));

			if ((commonMenuItemsId != null) && !commonMenuItemsId.isEmpty()) {
				criteria.add(Restrictions.in(InventoryStock.PROP_MENU_ITEM_ID, commonMenuItemsId));
			}
			else {
				return Collections.emptyList();
			}
			return criteria.list();
		}
	}

	/**
	 * Stores a batch of stock rows in one transaction: new ids are inserted, and existing rows are
	 * overwritten only when shouldSave accepts the incoming last update time over the stored one.
	 * A null list does nothing.
	 */
	public void saveOrUpdateInventoryStock(List<InventoryStock> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (dataList == null)
			return;

		Transaction tx = null;
		Session session = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();

			for (InventoryStock item : dataList) {
				InventoryStock existingItem = get(item.getId());
				if (existingItem == null) {
					item.setUpdateLastUpdateTime(updateLastUpdateTime);
					item.setUpdateSyncTime(updateSyncTime);
					save(item, session);
				}
				else {

					// Rows that are not newer by this rule are logged and skipped, and the rest of
					// the batch continues.
					if (!BaseDataServiceDao.get().shouldSave(item.getLastUpdateTime(), existingItem.getLastUpdateTime())) {
						PosLog.info(getClass(), item.getId() + " already updated");
						continue;
					}

					// Copying every property from the incoming object would also copy its version,
					// so the stored version is kept and put back to hold the version of the row in
					// the database.
					long version = existingItem.getVersion();
					PropertyUtils.copyProperties(existingItem, item);

					existingItem.setVersion(version);
					// The two flags are set after the copy so that the caller's choice overrides
					// whatever the incoming object carried.
					existingItem.setUpdateLastUpdateTime(updateLastUpdateTime);
					existingItem.setUpdateSyncTime(updateSyncTime);

					update(existingItem, session);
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
	 * Sums on-hand quantity per barcode, SKU, menu item, name, unit, outlet and location. Each
	 * projection alias equals the property name, so the aliasToBean transformer fills plain
	 * InventoryStock objects rather than loaded rows.
	 */
	public List<InventoryStock> findBy(String itemNameOrBarcodeOrSku, Outlet outlet) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryStock.class);

			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.groupProperty(InventoryStock.PROP_BARCODE), InventoryStock.PROP_BARCODE);
			projectionList.add(Projections.groupProperty(InventoryStock.PROP_SKU), InventoryStock.PROP_SKU);
			projectionList.add(Projections.groupProperty(InventoryStock.PROP_MENU_ITEM_ID), InventoryStock.PROP_MENU_ITEM_ID);
			projectionList.add(Projections.groupProperty(InventoryStock.PROP_ITEM_NAME), InventoryStock.PROP_ITEM_NAME);
			projectionList.add(Projections.sum(InventoryStock.PROP_QUANTITY_IN_HAND), InventoryStock.PROP_QUANTITY_IN_HAND);
			projectionList.add(Projections.groupProperty(InventoryStock.PROP_UNIT), InventoryStock.PROP_UNIT);
			projectionList.add(Projections.groupProperty(InventoryStock.PROP_OUTLET_ID), InventoryStock.PROP_OUTLET_ID);
			projectionList.add(Projections.groupProperty(InventoryStock.PROP_LOCATION_ID), InventoryStock.PROP_LOCATION_ID);

			criteria.setProjection(projectionList);

			if (outlet != null) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_OUTLET_ID, outlet.getId()));
			}

			// The trimmed term matches anywhere, ignoring case, in the item name, SKU or barcode.
			if (StringUtils.isNotEmpty(itemNameOrBarcodeOrSku)) {
				Criterion name = Restrictions.ilike(InventoryStock.PROP_ITEM_NAME, itemNameOrBarcodeOrSku.trim(), MatchMode.ANYWHERE);
				Criterion barcode = Restrictions.ilike(InventoryStock.PROP_SKU, itemNameOrBarcodeOrSku.trim(), MatchMode.ANYWHERE);
				Criterion sku = Restrictions.ilike(InventoryStock.PROP_BARCODE, itemNameOrBarcodeOrSku.trim(), MatchMode.ANYWHERE);

				Disjunction or = Restrictions.or(name, barcode, sku);
				criteria.add(or);
			}

			addDeletedFilter(criteria);
			criteria.setResultTransformer(Transformers.aliasToBean(InventoryStock.class));

			return criteria.list();
		}
	}

	public List<InventoryStock> getAvailableOnHandStock(MenuItem menuItem, String selectedUnitId) {
		return getAvailableOnHandStock(menuItem, selectedUnitId, null);
	}

	public List<InventoryStock> getAvailableOnHandStock(MenuItem menuItem, String selectedUnitId, String outletId) {
		return getAvailableOnHandStock(menuItem, selectedUnitId, outletId, false);
	}

	/**
	 * Lists stock of the menu item ordered by expiry date, earliest first. Unless out-of-stock
	 * rows are asked for, only rows with a quantity above zero are kept; a blank outlet or unit
	 * drops that filter, and a null item gives an empty list.
	 */
	public List<InventoryStock> getAvailableOnHandStock(MenuItem menuItem, String selectedUnitId, String outletId, boolean includeOutOfStock) {
		if (menuItem == null) {
			return Collections.emptyList();
		}

		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(InventoryStock.class);
			if (!includeOutOfStock) {
				criteria.add(Restrictions.gt(InventoryStock.PROP_QUANTITY_IN_HAND, 0.0));
			}

			criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuItem.getId()));

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_OUTLET_ID, outletId));
			}

			if (StringUtils.isNotBlank(selectedUnitId)) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT, selectedUnitId));
			}

			criteria.addOrder(Order.asc(InventoryStock.PROP_EXPIRE_DATE));

			return criteria.list();
		}
	}

	/**
	 * Fills one page of the model with distinct batch number and expiry date pairs of the item's
	 * batched stock, optionally filtered by part of the batch number.
	 */
	public void loadStockBatch(Pagination tableModel, MenuItem menuItem, String batchSearchString) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryStock.class);
			if (menuItem != null) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuItem.getId()));
			}
			if (StringUtils.isNotBlank(batchSearchString)) {
				criteria.add(Restrictions.ilike(InventoryStock.PROP_BATCH_NUMBER, batchSearchString, MatchMode.ANYWHERE));
			}
			// Keeps rows whose batch number is not the empty string; in SQL the comparison is
			// false for null batch numbers too, so unbatched rows are dropped.
			criteria.add(Restrictions.neOrIsNotNull(InventoryStock.PROP_BATCH_NUMBER, ""));

			ProjectionList pList = Projections.projectionList();
			// DISTINCT applies to the whole selected row, so one batch stored with two expiry
			// dates appears twice.
			pList.add(Projections.distinct(Projections.property(InventoryStock.PROP_BATCH_NUMBER)), InventoryStock.PROP_BATCH_NUMBER);
			pList.add(Projections.property(InventoryStock.PROP_EXPIRE_DATE), InventoryStock.PROP_EXPIRE_DATE);
			criteria.setProjection(pList);

			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			criteria.setResultTransformer(Transformers.aliasToBean(InventoryStock.class));
			
			List list = criteria.list();

			// The row count set here is the size of this page, not the total number of batches.
			tableModel.setNumRows(list.size());
			tableModel.setRows(list);
		}
	}

	public InventoryStock getInventoryStockBy(MenuItem menuItem, IUnit unit, String batchNo) {
		if (menuItem == null || unit == null)
			return null;

		return getInventoryStockBy(menuItem.getId(), unit.getId(), batchNo);
	}

	/**
	 * Returns one stock row of the item in the unit, or null when either id is blank. A non-blank
	 * batch must match exactly but ignores case, and a blank batch drops that filter, so a row
	 * with any batch can come back.
	 */
	public InventoryStock getInventoryStockBy(String menuItemId, String unitId, String batchNo) {
		if (StringUtils.isBlank(menuItemId) || StringUtils.isBlank(unitId))
			return null;

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryStock.class);
			criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuItemId));
			criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT, unitId));
			if (StringUtils.isNotBlank(batchNo)) {
				criteria.add(Restrictions.ilike(InventoryStock.PROP_BATCH_NUMBER, batchNo, MatchMode.EXACT));
			}
			// Limiting to one row keeps uniqueResult from throwing when several rows match; with
			// no order set, which row comes back is up to the database.
			criteria.setMaxResults(1);

			return (InventoryStock) criteria.uniqueResult();
		}
	}

	public void getInventoryStocks(Pagination model, String itemNameOrBarcodeOrSku, InventoryLocation location, Date endOfDayExpiryDate, String menuitemId, boolean isMedicine) {
		getInventoryStocks(model, itemNameOrBarcodeOrSku, location, endOfDayExpiryDate, menuitemId, isMedicine, null);
	}

	/**
	 * Medicine mode restricts the listing to the MEDICINE product type. Otherwise a null type list
	 * is passed on, which leads to medicine being excluded below.
	 */
	public void getInventoryStocks(Pagination model, String itemNameOrBarcodeOrSku, InventoryLocation location, Date endOfDayExpiryDate, String menuitemId, boolean isMedicine, String outletId) {
		List<String> productTypeNames = null;
		if (isMedicine) {
			productTypeNames = Arrays.asList(ProductType.MEDICINE.name());
		}
		getInventoryStocksBy(model, itemNameOrBarcodeOrSku, location, endOfDayExpiryDate, menuitemId, outletId, productTypeNames);
	}

	public void getInventoryStocksBy(Pagination model, String itemNameOrBarcodeOrSku, InventoryLocation location, Date endOfDayExpiryDate, String menuitemId, String outletId,
			List<String> productTypeNames) {
		getInventoryStocksBy(model, itemNameOrBarcodeOrSku, location, endOfDayExpiryDate, menuitemId, outletId, productTypeNames, null, null);
	}

	/**
	 * Fills one page of the model with stock rows of nonzero quantity, so negative quantities are
	 * listed too. Each filter that is given narrows the rows: search term, location, expiry on or
	 * before the date, outlet, manufacturer and dosage form.
	 */
	public void getInventoryStocksBy(Pagination model, String itemNameOrBarcodeOrSku, InventoryLocation location, Date endOfDayExpiryDate, String menuitemId, String outletId,
			List<String> productTypeNames, String manufacturerId, String dosageFormsId) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryStock.class);
			criteria.add(Restrictions.ne(InventoryStock.PROP_QUANTITY_IN_HAND, 0.0));

			if (StringUtils.isNotEmpty(itemNameOrBarcodeOrSku)) {
				Disjunction or = Restrictions.disjunction();
				or.add(Restrictions.ilike(InventoryStock.PROP_ITEM_NAME, itemNameOrBarcodeOrSku.trim(), MatchMode.ANYWHERE));
				or.add(Restrictions.ilike(InventoryStock.PROP_SKU, itemNameOrBarcodeOrSku.trim(), MatchMode.ANYWHERE));
				or.add(Restrictions.ilike(InventoryStock.PROP_BARCODE, itemNameOrBarcodeOrSku.trim(), MatchMode.ANYWHERE));
				criteria.add(or);
			}

			if (location != null) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, location.getId()));
			}
			if (endOfDayExpiryDate != null) {
				criteria.add(Restrictions.le(InventoryStock.PROP_EXPIRE_DATE, endOfDayExpiryDate));
			}
			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_OUTLET_ID, outletId));
			}

			if (StringUtils.isNotBlank(manufacturerId)) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_MANUFACTURE_ID, manufacturerId));
			}

			if (StringUtils.isNotBlank(dosageFormsId)) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_DOSAGE_FORMS_ID, dosageFormsId));
			}

			// Without a menu item id, stock must belong to a non-deleted inventory item that is
			// not a fixed asset and whose product type fits. With an id, only that item is matched
			// and these item checks are skipped.
			if (StringUtils.isBlank(menuitemId)) {
				DetachedCriteria detachedCriteria = DetachedCriteria.forClass(MenuItem.class);
				detachedCriteria.setProjection(Projections.property(MenuItem.PROP_ID));
				detachedCriteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
				detachedCriteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));
				detachedCriteria.add(Restrictions.eq(MenuItem.PROP_FIXED_ASSET, Boolean.FALSE));

				if (productTypeNames != null) {
					detachedCriteria.add(Restrictions.in(MenuItem.PROP_PRODUCT_TYPE, productTypeNames));
				}
				else {
					// A not-equal test in SQL also drops items whose product type is null.
					detachedCriteria.add(Restrictions.ne(MenuItem.PROP_PRODUCT_TYPE, ProductType.MEDICINE.name()));
				}

				criteria.add(Property.forName(InventoryStock.PROP_MENU_ITEM_ID).in(detachedCriteria));
			}
			else {
				criteria.add(Property.forName(InventoryStock.PROP_MENU_ITEM_ID).eq(menuitemId));
			}

			// The total is counted before paging and ordering are set, so it covers every matching
			// row, not just one page.
			model.setNumRows(super.rowCount(criteria));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			// The most recently updated rows come first; item name and then menu item id break
			// ties so that pages keep a stable order.
			criteria.addOrder(org.hibernate.criterion.Order.desc(InventoryStock.PROP_LAST_UPDATE_TIME));
			criteria.addOrder(org.hibernate.criterion.Order.asc(InventoryStock.PROP_ITEM_NAME));
			criteria.addOrder(org.hibernate.criterion.Order.asc(InventoryStock.PROP_MENU_ITEM_ID));
			
			model.setRows(criteria.list());
		}
	}

	public double getTotalInventoryStockInHand(MenuItem menuItem, InventoryLocation inventoryLocation, String unitId, String unitType) {
		return getTotalInventoryStockInHand(menuItem, inventoryLocation, unitId, unitType, null);
	}

	/**
	 * Sums on-hand quantity over matching rows and returns 0 when none match. Unlike the
	 * single-row lookup, a location here does not also pin the outlet, and a blank unit type drops
	 * the type filter instead of matching untyped rows.
	 */
	public double getTotalInventoryStockInHand(MenuItem menuItem, InventoryLocation inventoryLocation, String unitId, String unitType, String outletId) {

		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(InventoryStock.class);
			if (menuItem != null) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuItem.getId()));
			}
			if (inventoryLocation != null) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, inventoryLocation.getId()));
			}
			if (unitId != null) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT, unitId));
			}

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_OUTLET_ID, outletId));
			}
			if (StringUtils.isNotBlank(unitType)) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT_TYPE, unitType));
			}

			criteria.setProjection(Projections.sum(InventoryStock.PROP_QUANTITY_IN_HAND));

			Double result = (Double) criteria.uniqueResult();

			return result == null ? 0 : result.doubleValue();
		}
	}

	/**
	 * True when at least one row with a nonzero quantity exists for the item, unit and unit type.
	 * A location also requires the row's outlet to equal the location's outlet.
	 */
	public boolean hasAnyInventoryStocks(String menuitemId, InventoryLocation inventoryLocation, String unitId, String unitType) {

		try (Session session = createNewSession()) {

			Criteria criteria = session.createCriteria(InventoryStock.class);

			criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuitemId));

			criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT, unitId));
			criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT_TYPE, unitType));
			if (inventoryLocation != null) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, inventoryLocation.getId()));
				criteria.add(Restrictions.eq(InventoryStock.PROP_OUTLET_ID, inventoryLocation.getOutletId()));
			}

			criteria.add(Restrictions.ne(InventoryStock.PROP_QUANTITY_IN_HAND, 0.0));
			return rowCount(criteria) > 0;
		}
	}

	/**
	 * Runs on the caller's session and lists rows matching all four ids exactly, leaving out rows
	 * whose quantity is zero.
	 */
	public List<InventoryStock> getInventoryStocks(String menuitemId, String unitId, String unitType, String locationId, Session session) {

		Criteria criteria = session.createCriteria(InventoryStock.class);
		criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuitemId));
		criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT, unitId));
		criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT_TYPE, unitType));
		criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, locationId));

		criteria.add(Restrictions.ne(InventoryStock.PROP_QUANTITY_IN_HAND, 0.0));

		return criteria.list();
	}

	/**
	 * Returns the earliest expiry date that is not before the server's current time, for the item
	 * in the count line's unit and unit type, at any location. Returns null when no such date
	 * exists.
	 */
	public Date getNearestExpireDate(MenuItem menuItem, StockCountItem stockCountItem, Session session) {
		Criteria criteria = session.createCriteria(InventoryStock.class);
		criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuItem.getId()));
		criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT, stockCountItem.getUnitId()));
		criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT_TYPE, stockCountItem.getUnitType()));
		criteria.add(Restrictions.ge(InventoryStock.PROP_EXPIRE_DATE, StoreDAO.getServerTimestamp()));

		criteria.setProjection(Projections.property(InventoryStock.PROP_EXPIRE_DATE));

		criteria.addOrder(Order.asc(InventoryStock.PROP_EXPIRE_DATE));
		criteria.setMaxResults(1);
		return (Date) criteria.uniqueResult();
	}

	/**
	 * Fills one page of the model with nonzero stock rows, ordered by name and then menu item id,
	 * filtered by search term and outlet. Without a menu item id it keeps only non-deleted
	 * inventory items, with no product-type or fixed-asset check.
	 */
	public void getInventoryStockSummary(Pagination model, String itemNameOrBarcodeOrSku, String menuitemId, String outletId) {

		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryStock.class);
			criteria.add(Restrictions.ne(InventoryStock.PROP_QUANTITY_IN_HAND, 0.0));

			if (StringUtils.isNotEmpty(itemNameOrBarcodeOrSku)) {
				Disjunction or = Restrictions.disjunction();
				or.add(Restrictions.ilike(InventoryStock.PROP_ITEM_NAME, itemNameOrBarcodeOrSku.trim(), MatchMode.ANYWHERE));
				or.add(Restrictions.ilike(InventoryStock.PROP_SKU, itemNameOrBarcodeOrSku.trim(), MatchMode.ANYWHERE));
				or.add(Restrictions.ilike(InventoryStock.PROP_BARCODE, itemNameOrBarcodeOrSku.trim(), MatchMode.ANYWHERE));
				criteria.add(or);
			}

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(InventoryStock.PROP_OUTLET_ID, outletId));
			}

			if (StringUtils.isBlank(menuitemId)) {
				DetachedCriteria detachedCriteria = DetachedCriteria.forClass(MenuItem.class);
				detachedCriteria.setProjection(Projections.property(MenuItem.PROP_ID));
				detachedCriteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
				detachedCriteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));

				criteria.add(Property.forName(InventoryStock.PROP_MENU_ITEM_ID).in(detachedCriteria));
			}
			else {
				criteria.add(Property.forName(InventoryStock.PROP_MENU_ITEM_ID).eq(menuitemId));
			}

			// As in the listing above, the total is counted before the page limits are applied.
			model.setNumRows(super.rowCount(criteria));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			criteria.addOrder(org.hibernate.criterion.Order.asc(InventoryStock.PROP_ITEM_NAME));
			criteria.addOrder(org.hibernate.criterion.Order.asc(InventoryStock.PROP_MENU_ITEM_ID));

			model.setRows(criteria.list());
		}
	}

	/**
	 * The item's stock at the location in the unit of the code, of no batch.
	 */
	public InventoryStock getInventoryStock(MenuItem menuItem, InventoryLocation location, String unitCode) {
		// The unit code is passed as the unit id, with a null unit type, into the overloads that
		// end in the session-bound lookup with no batch.
		return getInventoryStock(menuItem, location, unitCode, null);
	}
}
