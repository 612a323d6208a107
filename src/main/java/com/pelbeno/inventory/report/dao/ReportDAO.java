/*
 * Builds inventory on-hand report rows as InventoryStockData beans from Hibernate queries. The
 * first two public methods read current stock rows directly with HQL, and one of them appends
 * stock whose menu item has no group. getInventoryOnHandReportData instead rebuilds balances for a
 * date. It loads candidate menu items, seeds a map with the last closing balances, and adds each
 * location's net transaction sums into that map, keyed by item, unit and location. It then fills
 * in names and sorts the result. Each public method opens its own session and closes it in
 * finally, and the private helpers reuse that session.
 */
package com.pelbeno.inventory.report.dao;

import com.telvelix.model.InventoryClosingBalance;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryClosingBalanceDAO;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.util.DateUtil;
import com.pelbeno.inventory.report.InventoryStockData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.DoubleType;
import org.hibernate.type.Type;

public class ReportDAO {

	/**
	 * Runs two HQL queries on one session. The first joins stock to location, menu item and menu
	 * group, and the second covers stock whose menu item has no group. The second query's rows are
	 * appended after the first, so grouped rows come first (by group name, then item name),
	 * followed by ungrouped rows by item name.
	 */
	public List<InventoryStockData> getInventoryOnhandReprotDataWithGroup(String itemNameOrSku, InventoryLocation location, MenuGroup menuGroup) {
		InventoryStockDAO inventoryStockDAO = InventoryStockDAO.getInstance();
		Session session = null;
		try {		
			session = inventoryStockDAO.createNewSession();
			
			// This query selects seven columns, and index 6 (the group name) is what lets the
			// mapping loop tell grouped rows from ungrouped ones.
			StringBuilder stringBuilder = new StringBuilder(String.format("select stock.%s, stock.%s, stock.%s, stock.%s, location.%s, menuItem.%s, menuGroup.%s " +
	                "from InventoryStock stock, InventoryLocation location, MenuItem menuItem, MenuGroup menuGroup " +
	                "where stock.%s=location.%s and stock.%s = menuItem.%s and menuItem.%s=menuGroup.%s", InventoryStock.PROP_ITEM_NAME, InventoryStock.PROP_SKU, 
                    InventoryStock.PROP_QUANTITY_IN_HAND, InventoryStock.PROP_UNIT, InventoryLocation.PROP_NAME, MenuItem.PROP_COST, MenuGroup.PROP_NAME,
                    InventoryStock.PROP_LOCATION_ID, InventoryLocation.PROP_ID, InventoryStock.PROP_MENU_ITEM_ID, MenuItem.PROP_ID, 
                    MenuItem.PROP_MENU_GROUP_ID, MenuGroup.PROP_ID
                   ));

			// itemNameOrSku must be non-null here because toLowerCase runs before the emptiness
			// check. An empty string adds no name or SKU filter.
			String lowerCaseItemNameOrSku = itemNameOrSku.toLowerCase();
			if (StringUtils.isNotEmpty(lowerCaseItemNameOrSku)) {
				// The name is matched case-insensitively as a substring, since it is wrapped in %
				// when bound below. The SKU must equal the argument exactly as passed. For
				// example, "cola" matches an item named "Diet Cola" or the SKU "cola".
				stringBuilder.append(" and (LOWER( stock.itemName ) like :itemName or stock.sku = :sku)"); 
			}

			// A null location or group means no restriction. Otherwise rows are limited to that
			// id.
			if (location != null) {
				stringBuilder.append(" and stock.locationId= '" + location.getId() + "'");
			}
			if (menuGroup != null) {
				stringBuilder.append(" and " + MenuItem.PROP_MENU_GROUP_ID + "= '" + menuGroup.getId() + "'");
			}

			stringBuilder.append(" order by menuGroup."+MenuGroup.PROP_NAME+", menuItem."+MenuItem.PROP_NAME);
		
			// This query selects six columns and keeps only menu items whose group id is null.
			// When a group is passed, the appended group equality cannot hold together with the
			// is-null test, so this query returns nothing.
			StringBuilder sbWithoutGroup = new StringBuilder(String.format("select stock.%s, stock.%s, stock.%s, stock.%s, location.%s, menuItem.%s " +
	                "from InventoryStock stock, InventoryLocation location, MenuItem menuItem " +
	                "where stock.%s=location.%s and stock.%s = menuItem.%s and (menuItem.%s is null)", InventoryStock.PROP_ITEM_NAME, InventoryStock.PROP_SKU, 
                 InventoryStock.PROP_QUANTITY_IN_HAND, InventoryStock.PROP_UNIT, InventoryLocation.PROP_NAME, MenuItem.PROP_COST,
                 InventoryStock.PROP_LOCATION_ID, InventoryLocation.PROP_ID, InventoryStock.PROP_MENU_ITEM_ID, MenuItem.PROP_ID, 
                 MenuItem.PROP_MENU_GROUP_ID
                ));
			
			
			if (StringUtils.isNotEmpty(lowerCaseItemNameOrSku)) {
				sbWithoutGroup.append(" and (LOWER( stock.itemName ) like :itemName or stock.sku = :sku)"); 
			}

			if (location != null) {
				sbWithoutGroup.append(" and stock.locationId= '" + location.getId() + "'");
			}
			if (menuGroup != null) {
				sbWithoutGroup.append(" and " + MenuItem.PROP_MENU_GROUP_ID + "= '" + menuGroup.getId() + "'");
			}
			sbWithoutGroup.append(" order by menuItem."+MenuItem.PROP_NAME);
			
						
			Query query = session.createQuery(stringBuilder.toString());
			Query queryWithoutGroup = session.createQuery(sbWithoutGroup.toString());
			// The named parameters exist only when the filter clause was appended, so both queries
			// are bound under the same condition that added them.
			if (StringUtils.isNotEmpty(lowerCaseItemNameOrSku)) {
				query.setParameter("itemName", "%" + itemNameOrSku.toLowerCase() + "%");
				query.setParameter("sku", itemNameOrSku);
				queryWithoutGroup.setParameter("itemName", "%" + itemNameOrSku.toLowerCase() + "%");
				queryWithoutGroup.setParameter("sku", itemNameOrSku);
			}
			List list = query.list();
			List listWithoutGroup = queryWithoutGroup.list();
			// Appending after the grouped results keeps ungrouped rows at the end of the report.
			if(listWithoutGroup != null && !listWithoutGroup.isEmpty()) {
				list.addAll(listWithoutGroup);
			}

			List<InventoryStockData> reportData = new ArrayList<InventoryStockData>();

			Iterator listIterator = list.iterator();

			while (listIterator.hasNext()) {
				// A null quantity becomes 0 and a null unit becomes an empty string, while a null
				// name, SKU, location or cost stays null.
				Object[] data = (Object[]) listIterator.next();

				InventoryStockData inventoryItem = new InventoryStockData();
				inventoryItem.setMenuItemName(data[0]==null?null:data[0].toString());
				inventoryItem.setSku(data[1]==null?null:data[1].toString());
				inventoryItem.setQuantityInHand(data[2]==null?0:new Double(data[2].toString()));
				inventoryItem.setUnit(data[3]==null?"":data[3].toString());
				inventoryItem.setLocationName(data[4]==null?null:data[4].toString());
				inventoryItem.setMenuItemCost(data[5]==null?null:new Double(data[5].toString()));
				// rows from the query without group have no group column
				inventoryItem.setMenuGroup(data.length <= 6 ? "No Group" : data[6].toString());
				reportData.add(inventoryItem);

			}

			return reportData;
		}
		finally {
			inventoryStockDAO.closeSession(session);
		}

	}


	/**
	 * Uses a single query with no group join, so rows for both grouped and ungrouped items come
	 * back together, ordered by item name, with no group name set. Unlike the method above, a null
	 * itemNameOrSku simply skips the filter.
	 */
	public List<InventoryStockData> getInventoryOnhandReprotDataWithoutGroup(String itemNameOrSku, InventoryLocation location, MenuGroup menuGroup) {
		InventoryStockDAO inventoryStockDAO = InventoryStockDAO.getInstance();
		Session session = null;
		try {		
			session = inventoryStockDAO.createNewSession();
			
			StringBuilder stringBuilder = new StringBuilder(String.format("select stock.%s, stock.%s, stock.%s, stock.%s, location.%s, menuItem.%s " +
	                "from InventoryStock stock, InventoryLocation location, MenuItem menuItem " +
	                "where stock.%s=location.%s and stock.%s = menuItem.%s", InventoryStock.PROP_ITEM_NAME, InventoryStock.PROP_SKU, 
                    InventoryStock.PROP_QUANTITY_IN_HAND, InventoryStock.PROP_UNIT, InventoryLocation.PROP_NAME, MenuItem.PROP_COST,
                    InventoryStock.PROP_LOCATION_ID, InventoryLocation.PROP_ID, InventoryStock.PROP_MENU_ITEM_ID, MenuItem.PROP_ID, 
                    MenuItem.PROP_MENU_GROUP_ID
                   ));

			if (StringUtils.isNotEmpty(itemNameOrSku)) {
				stringBuilder.append(" and (LOWER( stock.itemName ) like :itemName or stock.sku = :sku)"); 
			} 

			if (location != null) {
				stringBuilder.append(" and stock.locationId= '" + location.getId() + "'");
			}
			if (menuGroup != null) {
				stringBuilder.append(" and " + MenuItem.PROP_MENU_GROUP_ID + "= '" + menuGroup.getId() + "'");
			}

			stringBuilder.append(" order by menuItem."+MenuItem.PROP_NAME);
			
			Query query = session.createQuery(stringBuilder.toString());
			if (StringUtils.isNotEmpty(itemNameOrSku)) {
				query.setParameter("itemName", "%" + itemNameOrSku.toLowerCase() + "%");
				query.setParameter("sku", itemNameOrSku);
			}
			
			List<Object[]> list = query.list();

			List<InventoryStockData> reportData = new ArrayList<InventoryStockData>();
			
			for(Object[] data : list) {

				InventoryStockData inventoryItem = new InventoryStockData();
				inventoryItem.setMenuItemName(data[0]==null?null:data[0].toString());
				inventoryItem.setSku(data[1]==null?null:data[1].toString());
				inventoryItem.setQuantityInHand(data[2]==null?0:new Double(data[2].toString()));
				inventoryItem.setUnit(data[3]==null?"":data[3].toString());
				inventoryItem.setLocationName(data[4]==null?null:data[4].toString());
				inventoryItem.setMenuItemCost(data[5]==null?null:new Double(data[5].toString()));
				reportData.add(inventoryItem);

			}

			return reportData;
		}
		finally {
			inventoryStockDAO.closeSession(session);
		}

	}

	/**
	 * Computes on-hand quantities as of reportDate. Each result is the last closing balance plus
	 * the net of later transactions, per item, unit and location, with zero rows dropped unless
	 * showZeroStockValue is true.
	 */
	@SuppressWarnings("unchecked")
	public List<InventoryStockData> getInventoryOnHandReportData(String itemNameOrSku, InventoryLocation location, MenuGroup menuGroup, Date reportDate, boolean showZeroStockValue) {
		InventoryStockDAO inventoryStockDAO = InventoryStockDAO.getInstance();
		Session session = null;
		List<String> menuItems = null;
		try {
			session = inventoryStockDAO.createNewSession();
			// Candidate items are keyed by menu item id. If none match the filters, the method
			// returns an empty list before running any stock query.
			Map<String, InventoryStockData> menuItemStock = queryMenuItemStock(itemNameOrSku, menuGroup, session);
			menuItems = new ArrayList<String>(menuItemStock.keySet());

			if (menuItems.size() <= 0)
				return new ArrayList<InventoryStockData>();

			Map<String, InventoryStockData> stockMap = new HashMap<String, InventoryStockData>();
			// When a closing exists, its balances are the starting point. Without one, stockMap
			// starts empty and transactions are summed from the beginning up to reportDate.
			Date lastClosingDate = InventoryClosingBalanceDAO.getInstance().getLastClosingDate(reportDate);
			if (lastClosingDate != null) {
				// The closing date is normalised to start of day so the window below, from start
				// of day to endOfDay, catches every balance recorded on that day. For example, a
				// closing at 18:30 gives a window running from midnight to the end of that day.
				lastClosingDate = DateUtil.startOfDay(lastClosingDate);
				Criteria criteria = session.createCriteria(InventoryClosingBalance.class);

				ProjectionList pl = Projections.projectionList();
				// Each alias must match an InventoryStockData property name for aliasToBean to
				// populate the bean.
				pl.add(Projections.property(InventoryClosingBalance.PROP_MENU_ITEM_ID), InventoryStockData.PROP_MENU_ITEM_ID);
				pl.add(Projections.property(InventoryClosingBalance.PROP_UNIT), InventoryStockData.PROP_UNIT);
				pl.add(Projections.property(InventoryClosingBalance.PROP_LOCATION_ID), InventoryStockData.PROP_LOCATION_ID);
				pl.add(Projections.property(InventoryClosingBalance.PROP_BALANCE), InventoryStockData.PROP_QUANTITY_IN_HAND);
				criteria.setProjection(pl);

				if (location != null) {
					criteria.add(Restrictions.eq(InventoryClosingBalance.PROP_LOCATION_ID, location.getId()));
				}
				criteria.add(Restrictions.in(InventoryClosingBalance.PROP_MENU_ITEM_ID, menuItems));
				if (lastClosingDate != null) {
					criteria.add(Restrictions.ge(InventoryClosingBalance.PROP_CLOSING_DATE, lastClosingDate));
					criteria.add(Restrictions.lt(InventoryClosingBalance.PROP_CLOSING_DATE, DateUtil.endOfDay(lastClosingDate)));
				}
				criteria.setResultTransformer(Transformers.aliasToBean(InventoryStockData.class));
				List<InventoryStockData> resultList = criteria.list();
				if (resultList != null && resultList.size() > 0) {
					for (InventoryStockData stockData : resultList) {
						stockMap.put(buildStockKey(stockData), stockData);
					}
				}
			}

			// Besides returning location id to name pairs, this call merges transaction sums into
			// stockMap. It must therefore run before stockMap values are copied on the next line.
			Map<String, String> allLocationMap = collectLocationNames(menuItems, location, itemNameOrSku, menuGroup, reportDate, session, stockMap, lastClosingDate);

			List<InventoryStockData> aggregateStockList = new ArrayList<InventoryStockData>(stockMap.values());

			for (Iterator<InventoryStockData> iterator = aggregateStockList.iterator(); iterator.hasNext(); ) {
				InventoryStockData data = iterator.next();
				InventoryStockData menuItemData = menuItemStock.get(data.getMenuItemId());

				//remove if the item is no longer exist or has empty value when zero stock is not shown
				if (menuItemData == null || (!showZeroStockValue && data.getQuantityInHand() == 0)) {
					iterator.remove();
				}
				else {
					data.setMenuItemName(menuItemData.getMenuItemName());
					data.setMenuGroup(menuItemData.getMenuGroup());
					// A location id missing from the map leaves the location name null.
					data.setLocationName(allLocationMap.get(data.getLocationId()));
					data.setSku(menuItemData.getSku());
				}
			}

			//sort the report by location name
			Collections.sort(aggregateStockList, new Comparator<InventoryStockData>() {

				@Override
				public int compare(InventoryStockData arg0, InventoryStockData arg1) {
					// This sort by location name runs first, so that the stable unit sort that
					// follows keeps location order within each unit.
					if (arg0.getLocationName() != null && arg1.getLocationName() != null) {
						return arg0.getLocationName().compareTo(arg1.getLocationName());
					}
					return -1;
				}
			});

			//sort report by unit
			Collections.sort(aggregateStockList, new Comparator<InventoryStockData>() {

				@Override
				public int compare(InventoryStockData arg0, InventoryStockData arg1) {
					// Collections.sort is stable, so rows with equal units keep the location order
					// from the previous sort. The final order is by unit, then by location name.
					if (arg0.getUnit() != null && arg1.getUnit() != null) {
						return arg0.getUnit().compareTo(arg1.getUnit());
					}
					return -1;
				}
			});

			return aggregateStockList;
		} finally {
			inventoryStockDAO.closeSession(session);
		}
	}

	/**
	 * Loads either the one requested location or all locations, records each id and name, and runs
	 * one transaction query per location whose sums are merged into stockMap.
	 */
	private Map<String, String> collectLocationNames(List<String> menuItems, InventoryLocation location, String itemNameOrSku, MenuGroup menuGroup, Date reportDate, Session session, Map<String, InventoryStockData> stockMap,
			Date lastClosingDate) {
		List<InventoryLocation> allLocationList = queryLocations(location, session);
		Map<String, String> allLocationMap = new HashMap<String, String>();
		if (allLocationList != null && !allLocationList.isEmpty()) {
			for (InventoryLocation loc : allLocationList) {
				String locationId = loc.getId();
				allLocationMap.put(locationId, loc.getName());
				List<InventoryStockData> transactionDataList = queryTransactionStock(locationId, menuItems, reportDate, lastClosingDate, session);
				mergeStockByLocation(locationId, stockMap, transactionDataList);
			}
		}
		return allLocationMap;
	}

	/**
	 * Adds per-location transaction sums onto the seeded balances. For example, a closing balance
	 * of 10 plus rows netting -2 and -1 gives 7. A key with no closing balance is inserted as a
	 * new entry. Only the quantity of an existing entry changes, and its cost is kept.
	 */
	private void mergeStockByLocation(String locationId, Map<String, InventoryStockData> stockMap, List<InventoryStockData> transactionDataList) {
		if (transactionDataList != null && !transactionDataList.isEmpty()) {
			InventoryStockData existingStockData;
			for (InventoryStockData newData : transactionDataList) {
				// Transaction rows carry no location, so the location id must be set before
				// building the key, or the row would miss its closing balance.
				newData.setLocationId(locationId);
				String stockKey = buildStockKey(newData);
				existingStockData = stockMap.get(stockKey);
				if (existingStockData != null) {
					existingStockData.setQuantityInHand(existingStockData.getQuantityInHand() + newData.getQuantityInHand());
				}
				else {
					stockMap.put(stockKey, newData);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private List<InventoryStockData> queryTransactionStock(String locationId, List<String> menuItems, Date reportDate, Date lastClosingDate, Session session) {
		Criteria criteria = session.createCriteria(InventoryTransaction.class);
		criteria.createAlias(InventoryTransaction.PROP_MENU_ITEM, "item");
		ProjectionList pl = Projections.projectionList();
		pl.add(Projections.property("item.id"), InventoryStockData.PROP_MENU_ITEM_ID);
		pl.add(Projections.property(InventoryTransaction.PROP_UNIT), InventoryStockData.PROP_UNIT);
		pl.add(Projections.property(InventoryTransaction.PROP_UNIT_COST), InventoryStockData.PROP_MENU_ITEM_COST);
		pl.add(Projections.sqlProjection("sum(quantity*tran_type) AS " + InventoryStockData.PROP_QUANTITY_IN_HAND, new String[] { InventoryStockData.PROP_QUANTITY_IN_HAND }, new Type[] { new DoubleType() }));
		pl.add(Projections.groupProperty(InventoryTransaction.PROP_UNIT_COST));
		pl.add(Projections.groupProperty(InventoryTransaction.PROP_UNIT));
		pl.add(Projections.groupProperty("item.id"));
		pl.add(Projections.groupProperty("item.name"));
		criteria.setProjection(pl);

		// The report day counts up to its end. The lower bound is the closing's start of day, so
		// transactions on the closing day itself are included.
		criteria.add(Restrictions.le(InventoryTransaction.PROP_TRANSACTION_DATE, DateUtil.endOfDay(reportDate)));

		if(lastClosingDate != null) {
			criteria.add(Restrictions.ge(InventoryTransaction.PROP_TRANSACTION_DATE, lastClosingDate));
		}

		// IN transactions count at their destination location and OUT transactions at their source
		// location. Rows of any other type are not counted.
		criteria.add(Restrictions.or(Restrictions.and(Restrictions.eq(InventoryTransaction.PROP_TO_LOCATION_ID, locationId), Restrictions.eq(InventoryTransaction.PROP_TYPE, InventoryTransactionType.IN.getType())),
				Restrictions.and(Restrictions.eq(InventoryTransaction.PROP_FROM_LOCATION_ID, locationId), Restrictions.eq(InventoryTransaction.PROP_TYPE, InventoryTransactionType.OUT.getType()))));

		// menuItems is never empty at this point because the caller returns early when no items
		// match.
		criteria.add(Restrictions.in("item." + MenuItem.PROP_ID, menuItems));

		criteria.addOrder(Order.asc("item.name"));

		criteria.setResultTransformer(Transformers.aliasToBean(InventoryStockData.class));
		return criteria.list();
	}

	@SuppressWarnings("unchecked")
	private List<InventoryLocation> queryLocations(InventoryLocation location, Session session) {
		Criteria criteria = session.createCriteria(InventoryLocation.class);
		ProjectionList pl = Projections.projectionList();
		pl.add(Projections.property(InventoryLocation.PROP_ID), InventoryLocation.PROP_ID);
		pl.add(Projections.property(InventoryLocation.PROP_NAME), InventoryLocation.PROP_NAME);
		criteria.setProjection(pl);
		// Only id and name are projected, so the returned location beans have no other fields
		// filled.
		criteria.setResultTransformer(Transformers.aliasToBean(InventoryLocation.class));
		if (location != null) {
			criteria.add(Restrictions.eq(InventoryLocation.PROP_ID, location.getId()));
		}
		return criteria.list();
	}

	private String buildStockKey(InventoryStockData stockData) {
		// The parts are concatenated with no separator, so "A1", "kg" and "L2" give "A1kgL2". A
		// null part appears as the text "null".
		return stockData.getMenuItemId() + stockData.getUnit() + stockData.getLocationId();
	}

	@SuppressWarnings("unchecked")
	private Map<String, InventoryStockData> queryMenuItemStock(String itemNameOrSku, MenuGroup menuGroup, Session session) {
		Criteria criteria = session.createCriteria(MenuItem.class);
		ProjectionList pl = Projections.projectionList();
		pl.add(Projections.property(MenuItem.PROP_ID), InventoryStockData.PROP_MENU_ITEM_ID);
		pl.add(Projections.property(MenuItem.PROP_NAME), InventoryStockData.PROP_MENU_ITEM_NAME);
		pl.add(Projections.property(MenuItem.PROP_MENU_GROUP_NAME), InventoryStockData.PROP_MENU_GROUP);
		pl.add(Projections.property(MenuItem.PROP_COST), InventoryStockData.PROP_MENU_ITEM_COST);
		pl.add(Projections.property(MenuItem.PROP_UNIT_NAME), InventoryStockData.PROP_UNIT);
		pl.add(Projections.property(MenuItem.PROP_SKU), InventoryStockData.PROP_SKU);
		criteria.setProjection(pl);

		if (StringUtils.isNotEmpty(itemNameOrSku)) {
			Disjunction disjunction = Restrictions.disjunction();
			// Here the name is matched as a case-insensitive prefix and the SKU as a
			// case-insensitive exact match. This differs from the substring and case-sensitive SKU
			// matching in the HQL methods.
			disjunction.add(Restrictions.ilike(MenuItem.PROP_NAME, itemNameOrSku, MatchMode.START));
			disjunction.add(Restrictions.ilike(MenuItem.PROP_SKU, itemNameOrSku, MatchMode.EXACT));
			criteria.add(disjunction);
		}

		if (menuGroup != null) {
			criteria.add(Restrictions.eq(MenuItem.PROP_MENU_GROUP_ID, menuGroup.getId()));
		}

		// Items whose inventory flag is true or null are included, and items flagged false are
		// excluded.
		criteria.add(Restrictions.eqOrIsNull(MenuItem.PROP_INVENTORY_ITEM, true));

		criteria.setResultTransformer(Transformers.aliasToBean(InventoryStockData.class));

		List<InventoryStockData> items = criteria.list();

		Map<String, InventoryStockData> menuItemStock = new HashMap<String, InventoryStockData>();

		if (items != null && items.size() > 0) {
			for (InventoryStockData item : items) {
				menuItemStock.put(item.getMenuItemId(), item);
			}
		}
		return menuItemStock;
	}
}
