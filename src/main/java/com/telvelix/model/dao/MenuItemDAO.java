package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierGroup;

public class MenuItemDAO extends BaseMenuItemDAO {

	public MenuItemDAO() {
	}

	/**
	 * Items of the group by name; hidden items only when includeInvisibleItems is set.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuItem> findByParent(MenuGroup menuGroup, boolean includeInvisibleItems) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuItem.PROP_PARENT, menuGroup));
			if (!includeInvisibleItems) {
				criteria.add(Restrictions.eq(MenuItem.PROP_VISIBLE, Boolean.TRUE));
			}
			criteria.addOrder(Order.asc(MenuItem.PROP_NAME));
			return criteria.list();
		}
	}

	/**
	 * The items of the group with their modifier groups and modifiers (mapped eagerly), readable
	 * after the session closes.
	 */
	public List<MenuItem> loadMenuItemsByParent(MenuGroup menuGroup, boolean includeInvisibleItems) {
		return findByParent(menuGroup, includeInvisibleItems);
	}

	public MenuItem loadMenuItem(String id) {
		return get(id);
	}

	@SuppressWarnings("unchecked")
	public List<MenuItemModifierGroup> findModifierGroups(MenuItem menuItem) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MenuItemModifierGroup.class);
			criteria.add(Restrictions.eq(MenuItemModifierGroup.PROP_MENU_ITEM, menuItem));
			return criteria.list();
		}
	}

	/**
	 * The menu item with what it holds loaded (the mapping loads it eagerly).
	 */
	public MenuItem loadInitialized(String id) {
		return get(id);
	}

	/**
	 * The menu item of the id, read in the session, with at least the given fields; null when none.
	 */
	public MenuItem getMenuItemWithFields(Session session, String id, String... fields) {
		return id == null ? null : session.get(MenuItem.class, id);
	}

	/**
	 * Loads the item's collections (stock units, variants with their attributes, combo groups and
	 * items, discounts, attributes, modifier specs) so they can be read after its session closes.
	 */
	public MenuItem initialize(MenuItem menuItem) {
		if (menuItem == null || menuItem.getId() == null) {
			return menuItem;
		}
		try (Session session = createNewSession()) {
			session.refresh(menuItem);
			org.hibernate.Hibernate.initialize(menuItem.getStockUnits());
			org.hibernate.Hibernate.initialize(menuItem.getVariants());
			for (MenuItem variant : menuItem.getVariants()) {
				org.hibernate.Hibernate.initialize(variant.getAttributes());
			}
			org.hibernate.Hibernate.initialize(menuItem.getComboGroups());
			org.hibernate.Hibernate.initialize(menuItem.getComboItems());
			org.hibernate.Hibernate.initialize(menuItem.getDiscounts());
			org.hibernate.Hibernate.initialize(menuItem.getAttributes());
			org.hibernate.Hibernate.initialize(menuItem.getMenuItemModiferSpecs());
		}
		return menuItem;
	}

	/**
	 * Saves the item in the session, its last-update time stamped only when asked.
	 */
	public void saveOrUpdate(MenuItem menuItem, Session session, boolean updateLastUpdateTime) {
		menuItem.setUpdateLastUpdateTime(updateLastUpdateTime);
		saveOrUpdate((Object) menuItem, session);
	}

	public MenuItem loadInitialized(String id, Session session) {
		MenuItem menuItem = session.get(MenuItem.class, id);
		if (menuItem != null) {
			org.hibernate.Hibernate.initialize(menuItem.getStockUnits());
		}
		return menuItem;
	}

	/**
	 * Adds the quantity (less for a negative one) to the item's available and/or on-hand stock,
	 * in the session, without a stock movement.
	 */
	public void updateStockQuantity(String menuItemId, String outletId, Double quantity, boolean updateAvailableUnit, boolean updateOnHandUnit,
			Session session) {
		MenuItem menuItem = session.get(MenuItem.class, menuItemId);
		if (menuItem == null || quantity == null) {
			return;
		}
		if (updateAvailableUnit) {
			menuItem.setAvailableUnit((menuItem.getAvailableUnit() == null ? 0 : menuItem.getAvailableUnit()) + quantity);
		}
		if (updateOnHandUnit) {
			menuItem.setUnitOnHand((menuItem.getUnitOnHand() == null ? 0 : menuItem.getUnitOnHand()) + quantity);
		}
		session.saveOrUpdate(menuItem);
	}

	/**
	 * Deletes the pizza prices in the caller's session; the caller commits.
	 */
	public void removePizzaPrices(List pizzaPrices, Session session) {
		for (Object pizzaPrice : pizzaPrices) {
			session.delete(pizzaPrice);
		}
	}

	public MenuItem getInitialized(String id) {
		return initialize(get(id));
	}

	/** The first stored item with this barcode or this SKU, or null. An empty value matches no item. */
	public MenuItem getMenuItemByBarcodeAndSKU(String barcode, String sku) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.or(Restrictions.eq(MenuItem.PROP_BARCODE, org.apache.commons.lang.StringUtils.defaultIfEmpty(barcode, null)),
					Restrictions.eq(MenuItem.PROP_SKU, org.apache.commons.lang.StringUtils.defaultIfEmpty(sku, null))));
			criteria.setMaxResults(1);
			return (MenuItem) criteria.uniqueResult();
		}
	}

	/** Whether an item with this barcode or this SKU is stored. */
	public boolean hasByBarcodeOrSKUOrMenuItemName(String barcode, String sku) {
		return getMenuItemByBarcodeAndSKU(barcode, sku) != null;
	}

	/** One more than the highest numeric SKU stored (1 when there is none). */
	public int getNextSkuNumber() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(org.hibernate.criterion.Projections.property(MenuItem.PROP_SKU));
			int max = 0;
			for (Object sku : criteria.list()) {
				if (sku != null && ((String) sku).trim().matches("\\d{1,9}")) { //$NON-NLS-1$
					max = Math.max(max, Integer.parseInt(((String) sku).trim()));
				}
			}
			return max + 1;
		}
	}

	/** Saves the items and the modifier groups set for each, in one transaction. */
	public void saveQuickMenuItems(List<MenuItem> menuItems) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (MenuItem menuItem : menuItems) {
				session.saveOrUpdate(menuItem);
				if (org.hibernate.Hibernate.isInitialized(menuItem.getMenuItemModiferSpecs()) && menuItem.getMenuItemModiferSpecs() != null) {
					for (com.telvelix.model.MenuItemModifierSpec spec : menuItem.getMenuItemModiferSpecs()) {
						spec.setMenuItemId(menuItem.getId());
						session.saveOrUpdate(spec);
					}
				}
			}
			tx.commit();
		}
	}

	/** How many items the group holds (hidden ones too when includeInvisibleItems is set). */
	public int rowCount(MenuGroup menuGroup, boolean includeInvisibleItems) {
		return countAndLoad(Restrictions.eq(MenuItem.PROP_PARENT, menuGroup), includeInvisibleItems, null);
	}

	/** How many items the category holds, or with no category, items in none. */
	public int rowCount(com.telvelix.model.MenuCategory menuCategory, boolean includeInvisibleItems) {
		return countAndLoad(byCategory(menuCategory), includeInvisibleItems, null);
	}

	/** The model's page of the group's items, by name; the model's row count is set too. */
	public void loadItems(MenuGroup menuGroup, boolean includeInvisibleItems, com.telvelix.swing.PaginatedListModel model) {
		countAndLoad(Restrictions.eq(MenuItem.PROP_PARENT, menuGroup), includeInvisibleItems, model);
	}

	public void loadItems(com.telvelix.model.MenuCategory menuCategory, boolean includeInvisibleItems, com.telvelix.swing.PaginatedListModel model) {
		countAndLoad(byCategory(menuCategory), includeInvisibleItems, model);
	}

	private org.hibernate.criterion.Criterion byCategory(com.telvelix.model.MenuCategory menuCategory) {
		return menuCategory == null || menuCategory.getId() == null ? Restrictions.isNull(MenuItem.PROP_MENU_CATEGORY_ID)
				: Restrictions.eq(MenuItem.PROP_MENU_CATEGORY_ID, menuCategory.getId());
	}

	@SuppressWarnings("unchecked")
	private int countAndLoad(org.hibernate.criterion.Criterion filter, boolean includeInvisibleItems, com.telvelix.swing.PaginatedListModel model) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(filter);
			criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
			if (!includeInvisibleItems) {
				criteria.add(Restrictions.eq(MenuItem.PROP_VISIBLE, Boolean.TRUE));
			}
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			int count = ((Number) criteria.uniqueResult()).intValue();
			if (model != null) {
				criteria.setProjection(null);
				criteria.setResultTransformer(Criteria.ROOT_ENTITY);
				criteria.addOrder(Order.asc(MenuItem.PROP_SORT_ORDER)).addOrder(Order.asc(MenuItem.PROP_NAME));
				criteria.setFirstResult(model.getCurrentRowIndex());
				criteria.setMaxResults(model.getPageSize());
				model.setNumRows(count);
				model.setData(criteria.list());
			}
			return count;
		}
	}

	/** The stored items of the ids, in the order given. */
	public List<MenuItem> getMenuItemByIDs(List<String> ids) {
		List<MenuItem> items = new java.util.ArrayList<>();
		for (String id : ids) {
			MenuItem item = get(id);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/** Items of the product type by name, from the offset; a size below 1 takes the rest. */
	@SuppressWarnings("unchecked")
	public List<MenuItem> findByProductType(com.telvelix.model.ProductType productType, int offset, int querySize) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuItem.PROP_PRODUCT_TYPE, productType.name()));
			criteria.addOrder(Order.asc(MenuItem.PROP_NAME));
			criteria.setFirstResult(offset);
			if (querySize > 0) {
				criteria.setMaxResults(querySize);
			}
			return criteria.list();
		}
	}

	/** The first item of that exact name; null when none has it. */
	public MenuItem findByName(String name) {
		try (org.hibernate.Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(MenuItem.class);
			criteria.add(org.hibernate.criterion.Restrictions.eq(MenuItem.PROP_NAME, name));
			criteria.setMaxResults(1);
			return (MenuItem) criteria.uniqueResult();
		}
	}

	/**
	 * The inventory items to count: whose name, SKU or barcode holds the text, of the group, bought
	 * from the vendor and stocked at the location, where each is given; by name.
	 */
	@SuppressWarnings("unchecked")
	public List<MenuItem> findMenuItemsForStockCount(String text, MenuGroup group, com.telvelix.model.InventoryVendor vendor,
			com.telvelix.model.InventoryLocation location) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MenuItem.class);
			criteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));
			criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
			if (org.apache.commons.lang.StringUtils.isNotBlank(text)) {
				org.hibernate.criterion.MatchMode anywhere = org.hibernate.criterion.MatchMode.ANYWHERE;
				criteria.add(Restrictions.or(Restrictions.ilike(MenuItem.PROP_NAME, text.trim(), anywhere),
						Restrictions.ilike(MenuItem.PROP_SKU, text.trim(), anywhere), Restrictions.ilike(MenuItem.PROP_BARCODE, text.trim(), anywhere)));
			}
			if (group != null) {
				criteria.add(Restrictions.eq(MenuItem.PROP_MENU_GROUP_ID, group.getId()));
			}
			if (vendor != null) {
				org.hibernate.criterion.DetachedCriteria vendorItems = org.hibernate.criterion.DetachedCriteria.forClass(com.telvelix.model.InventoryVendorItems.class)
						.add(Restrictions.eq(com.telvelix.model.InventoryVendorItems.PROP_VENDOR + ".id", vendor.getId())) //$NON-NLS-1$
						.setProjection(org.hibernate.criterion.Projections.property(com.telvelix.model.InventoryVendorItems.PROP_ITEM + ".id")); //$NON-NLS-1$
				criteria.add(org.hibernate.criterion.Subqueries.propertyIn(MenuItem.PROP_ID, vendorItems));
			}
			if (location != null) {
				org.hibernate.criterion.DetachedCriteria stocks = org.hibernate.criterion.DetachedCriteria.forClass(com.telvelix.model.InventoryStock.class)
						.add(Restrictions.eq(com.telvelix.model.InventoryStock.PROP_LOCATION_ID, location.getId()))
						.setProjection(org.hibernate.criterion.Projections.property(com.telvelix.model.InventoryStock.PROP_MENU_ITEM_ID));
				criteria.add(org.hibernate.criterion.Subqueries.propertyIn(MenuItem.PROP_ID, stocks));
			}
			criteria.addOrder(Order.asc(MenuItem.PROP_NAME));
			return criteria.list();
		}
	}

	/** Whether another item (another id; any for null) not deleted has this name, in any case. */
	public boolean isNameExist(String id, String name) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(MenuItem.class);
			criteria.add(Restrictions.eq(MenuItem.PROP_NAME, name).ignoreCase());
			if (id != null) {
				criteria.add(Restrictions.ne(MenuItem.PROP_ID, id));
			}
			criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			return ((Number) criteria.uniqueResult()).intValue() > 0;
		}
	}

	/** Whether the stored item of the id is sold in fractions of its unit. */
	public boolean isFractionalUnit(String menuItemId) {
		MenuItem menuItem = menuItemId == null ? null : get(menuItemId);
		return menuItem != null && Boolean.TRUE.equals(menuItem.getFractionalUnit());
	}

	/**
	 * The model's page of the items (not deleted) that match the search, by name; the model's row
	 * count is set too.
	 */
	@SuppressWarnings("unchecked")
	public void loadMenuItems(com.telvelix.swing.PaginationSupport model, com.telvelix.model.util.MenuSearchCriteria searchCriteria) {
		loadMenuItems(null, model, searchCriteria);
	}

	/**
	 * As loadMenuItems, leaving out the items the price table already prices.
	 */
	public void loadMenuItems(com.telvelix.model.PriceTable priceTable, com.telvelix.swing.PaginationSupport model, com.telvelix.model.util.MenuSearchCriteria searchCriteria) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			if (priceTable != null && priceTable.getId() != null) {
				criteria.add(org.hibernate.criterion.Subqueries.propertyNotIn(MenuItem.PROP_ID,
						org.hibernate.criterion.DetachedCriteria.forClass(com.telvelix.model.PriceTableItem.class)
								.add(Restrictions.eq(com.telvelix.model.PriceTableItem.PROP_PRICE_TABLE_ID, priceTable.getId()))
								.setProjection(org.hibernate.criterion.Projections.property("menuItemId")))); //$NON-NLS-1$
			}
			criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
			String text = searchCriteria.getItemNameOrBarcode();
			if (org.apache.commons.lang.StringUtils.isNotBlank(text)) {
				criteria.add(Restrictions.or(Restrictions.ilike(MenuItem.PROP_NAME, text.trim(), org.hibernate.criterion.MatchMode.ANYWHERE),
						Restrictions.eq(MenuItem.PROP_BARCODE, text.trim()), Restrictions.eq(MenuItem.PROP_SKU, text.trim())));
			}
			if (searchCriteria.getMenuGroup() != null) {
				criteria.add(Restrictions.eq(MenuItem.PROP_PARENT, searchCriteria.getMenuGroup()));
			}
			else if (searchCriteria.getMenuCategory() != null) {
				criteria.add(Restrictions.eq(MenuItem.PROP_MENU_CATEGORY_ID, searchCriteria.getMenuCategory().getId()));
			}
			if (!searchCriteria.isShowVariant()) {
				criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_VARIANT), Restrictions.eq(MenuItem.PROP_VARIANT, Boolean.FALSE)));
			}
			if (!searchCriteria.isIncludeVariantParent()) {
				criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_HAS_VARIANT), Restrictions.eq(MenuItem.PROP_HAS_VARIANT, Boolean.FALSE)));
			}
			if (!searchCriteria.isIncludeComboItem()) {
				criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_COMBO_ITEM), Restrictions.eq(MenuItem.PROP_COMBO_ITEM, Boolean.FALSE)));
			}
			if (searchCriteria.isHidePizzaItem()) {
				criteria.add(Restrictions.or(Restrictions.isNull("pizzaType"), Restrictions.eq("pizzaType", Boolean.FALSE))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (searchCriteria.getExcludedItemId() != null) {
				criteria.add(Restrictions.ne(MenuItem.PROP_ID, searchCriteria.getExcludedItemId()));
			}
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			model.setNumRows(((Number) criteria.uniqueResult()).intValue());
			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			criteria.addOrder(Order.asc(MenuItem.PROP_NAME));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			List<MenuItem> items = criteria.list();
			if (priceTable != null) {
				// a price table prices an item per unit: its units are read with it
				items.forEach(item -> org.hibernate.Hibernate.initialize(item.getStockUnits()));
			}
			model.setRows(items);
		}
	}

	/**
	 * Refuses to delete an item that a combo holds (as one of its items or in one of its groups).
	 */
	public void checkIfItemCanbeDeleted(MenuItem menuItem) {
		if (menuItem == null || menuItem.getId() == null) {
			return;
		}
		List<String> ids = java.util.Collections.singletonList(menuItem.getId());
		List<MenuItem> combos = new java.util.ArrayList<>(getMenuItemsByComboItemId(ids));
		combos.addAll(getMenuItemsByComboGroupsByComboGroupItemId(ids));
		if (!combos.isEmpty()) {
			StringBuilder names = new StringBuilder();
			for (MenuItem combo : combos) {
				names.append(combo.getName()).append('\n');
			}
			throw new com.telvelix.PosException(String.format(com.telvelix.Messages.getString("MenuItemDAO.usedInCombo"), menuItem.getName()), //$NON-NLS-1$
					names.toString());
		}
	}

	/** The combo items (not deleted) that hold any of the items of the ids as one of their items. */
	@SuppressWarnings("unchecked")
	public List<MenuItem> getMenuItemsByComboItemId(List<String> menuItemIds) {
		if (menuItemIds == null || menuItemIds.isEmpty()) {
			return new java.util.ArrayList<>();
		}
		try (Session session = createNewSession()) {
			return session.createQuery("from MenuItem m where m.id in (select x.id from MenuItem x join x.comboItems c where c.menuItemId in (:ids)) and (m.deleted is null or m.deleted = false)") //$NON-NLS-1$
					.setParameterList("ids", menuItemIds).list(); //$NON-NLS-1$
		}
	}

	/** The combo items (not deleted) that offer any of the items of the ids in one of their groups. */
	@SuppressWarnings("unchecked")
	public List<MenuItem> getMenuItemsByComboGroupsByComboGroupItemId(List<String> menuItemIds) {
		if (menuItemIds == null || menuItemIds.isEmpty()) {
			return new java.util.ArrayList<>();
		}
		try (Session session = createNewSession()) {
			return session.createQuery(
					"from MenuItem m where m.id in (select x.id from MenuItem x join x.comboGroups g join g.items i where i.id in (:ids)) and (m.deleted is null or m.deleted = false)") //$NON-NLS-1$
					.setParameterList("ids", menuItemIds).list(); //$NON-NLS-1$
		}
	}

	/**
	 * Stores the item and its variants (each linked to it) in one transaction, with the attribute
	 * groups the variants are built from.
	 */
	public void saveOrUpdate(MenuItem menuItem, List<?> attributeGroups) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			session.saveOrUpdate(menuItem);
			if (attributeGroups != null) {
				for (Object group : attributeGroups) {
					session.saveOrUpdate(group);
				}
			}
			if (menuItem.getVariants() != null && org.hibernate.Hibernate.isInitialized(menuItem.getVariants())) {
				for (MenuItem variant : menuItem.getVariants()) {
					variant.setParentMenuItem(menuItem);
					session.saveOrUpdate(variant);
				}
			}
			tx.commit();
		}
	}

	/**
	 * The model's page of service items (top-level ones unless variants are asked for), filtered by
	 * group, category, name, active state and combo; deleted ones only when asked. The model's row
	 * count is set too.
	 */
	@SuppressWarnings("unchecked")
	public void loadMenuItemsTree(com.telvelix.swing.PaginationSupport model, Boolean includeDeleted, MenuGroup group, String name,
			com.telvelix.model.MenuCategory category, Boolean variant, boolean inventoryItemsOnly, Boolean visible, Boolean combo, String orderBy,
			boolean ascending) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(MenuItem.PROP_SERVICE, Boolean.TRUE));
			if (!Boolean.TRUE.equals(includeDeleted)) {
				criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
			}
			if (group != null) {
				criteria.add(Restrictions.eq(MenuItem.PROP_PARENT, group));
			}
			else if (category != null) {
				criteria.add(Restrictions.eq(MenuItem.PROP_MENU_CATEGORY_ID, category.getId()));
			}
			if (org.apache.commons.lang.StringUtils.isNotBlank(name)) {
				criteria.add(Restrictions.ilike(MenuItem.PROP_NAME, name.trim(), org.hibernate.criterion.MatchMode.ANYWHERE));
			}
			if (Boolean.TRUE.equals(variant)) {
				criteria.add(Restrictions.eq(MenuItem.PROP_VARIANT, Boolean.TRUE));
			}
			else {
				criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_VARIANT), Restrictions.eq(MenuItem.PROP_VARIANT, Boolean.FALSE)));
			}
			if (inventoryItemsOnly) {
				criteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));
			}
			if (visible != null) {
				criteria.add(Restrictions.eq(MenuItem.PROP_VISIBLE, visible));
			}
			if (Boolean.TRUE.equals(combo)) {
				criteria.add(Restrictions.eq(MenuItem.PROP_COMBO_ITEM, Boolean.TRUE));
			}
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			model.setNumRows(((Number) criteria.uniqueResult()).intValue());
			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			criteria.addOrder(ascending ? Order.asc(orderBy) : Order.desc(orderBy));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}

	/** The group's items; a terminal sees all of them (no item is kept to some terminals here). */
	public List<MenuItem> findByParent(com.telvelix.model.Terminal terminal, MenuGroup menuGroup, boolean includeInvisibleItems) {
		return findByParent(menuGroup, includeInvisibleItems);
	}

	/** Loads the item's units (its stock units) so they can be read after its session closes. */
	public void initializeUnits(MenuItem menuItem) {
		if (menuItem == null || menuItem.getId() == null) {
			return;
		}
		try (Session session = createNewSession()) {
			session.refresh(menuItem);
			org.hibernate.Hibernate.initialize(menuItem.getStockUnits());
		}
	}

	/** Deletes the item after taking it out of the discounts it belongs to. */
	public void releaseParentAndDelete(MenuItem menuItem) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			MenuItem storedItem = session.get(MenuItem.class, menuItem.getId());
			storedItem.getDiscounts().clear();
			session.delete(storedItem);
			tx.commit();
		}
	}

	/** Whether an item with this barcode, this SKU or this name is stored. */
	public boolean hasByBarcodeOrSKUOrMenuItemName(String barcode, String sku, String name) {
		return hasByBarcodeOrSKUOrMenuItemName(barcode, sku) || findByName(name) != null;
	}

	/** The first item (initialized when asked) whose barcode or SKU is the text, or null. */
	public MenuItem getMenuItemByBarcodeOrSKU(String barcodeOrSku, boolean initialize) {
		return getMenuItemByBarcodeOrSKU(barcodeOrSku, barcodeOrSku, initialize);
	}

	public MenuItem getMenuItemByBarcodeOrSKU(String barcode, String sku, boolean initialize) {
		MenuItem menuItem = getMenuItemByBarcodeAndSKU(barcode, sku);
		return menuItem != null && initialize ? initialize(menuItem) : menuItem;
	}

	/**
	 * The items due for reorder: inventory items (any item when includeNonInventoryItems) whose
	 * units on hand are at or below their reorder level, of the group and whose name or SKU holds
	 * the text, where given; deleted ones only when asked.
	 */
	private Criteria createReorderedItemsCriteria(Session session, MenuGroup group, String text, boolean includeDeleted, boolean includeNonInventoryItems) {
		Criteria criteria = session.createCriteria(MenuItem.class);
		criteria.add(Restrictions.leProperty(MenuItem.PROP_UNIT_ON_HAND, MenuItem.PROP_REORDER_LEVEL));
		if (!includeNonInventoryItems) {
			criteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));
		}
		if (!includeDeleted) {
			criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
		}
		if (group != null) {
			criteria.add(Restrictions.eq(MenuItem.PROP_PARENT, group));
		}
		if (org.apache.commons.lang.StringUtils.isNotBlank(text)) {
			org.hibernate.criterion.MatchMode anywhere = org.hibernate.criterion.MatchMode.ANYWHERE;
			criteria.add(Restrictions.or(Restrictions.ilike(MenuItem.PROP_NAME, text.trim(), anywhere), Restrictions.ilike(MenuItem.PROP_SKU, text.trim(), anywhere)));
		}
		return criteria;
	}

	public int rowReOrderedItemCount(MenuGroup group, String text, boolean includeDeleted, boolean includeNonInventoryItems) {
		try (Session session = createNewSession()) {
			Criteria criteria = createReorderedItemsCriteria(session, group, text, includeDeleted, includeNonInventoryItems);
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			return count == null ? 0 : count.intValue();
		}
	}

	/** One page (the model's) of the items due for reorder, by name. */
	@SuppressWarnings("unchecked")
	public void loadReorderedMenuItems(com.telvelix.swing.BeanTableModel<MenuItem> model, MenuGroup group, String text, boolean includeDeleted,
			boolean includeNonInventoryItems) {
		try (Session session = createNewSession()) {
			Criteria criteria = createReorderedItemsCriteria(session, group, text, includeDeleted, includeNonInventoryItems);
			criteria.addOrder(Order.asc(MenuItem.PROP_NAME));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}

	/** How many inventory items (not deleted) hold the text in their name. */
	public int getRowCount(String name) {
		try (Session session = createNewSession()) {
			Criteria criteria = createInventoryItemsCriteria(session, name);
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			Number count = (Number) criteria.uniqueResult();
			return count == null ? 0 : count.intValue();
		}
	}

	/** One page (the model's) of those inventory items, by name. */
	@SuppressWarnings("unchecked")
	public void loadInventoryItems(String name, com.telvelix.swing.BeanTableModel<MenuItem> model) {
		try (Session session = createNewSession()) {
			Criteria criteria = createInventoryItemsCriteria(session, name);
			criteria.addOrder(Order.asc(MenuItem.PROP_NAME));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}

	private Criteria createInventoryItemsCriteria(Session session, String name) {
		Criteria criteria = session.createCriteria(MenuItem.class);
		criteria.add(Restrictions.eq(MenuItem.PROP_INVENTORY_ITEM, Boolean.TRUE));
		criteria.add(Restrictions.or(Restrictions.isNull(MenuItem.PROP_DELETED), Restrictions.eq(MenuItem.PROP_DELETED, Boolean.FALSE)));
		if (org.apache.commons.lang.StringUtils.isNotBlank(name)) {
			criteria.add(Restrictions.ilike(MenuItem.PROP_NAME, name.trim(), org.hibernate.criterion.MatchMode.ANYWHERE));
		}
		return criteria;
	}

	/**
	 * Records each ordered item's unit price, per the item's own unit, as its last purchase cost,
	 * and as its cost too when updateCost.
	 */
	public void updateLastPurchaseCost(com.telvelix.model.PurchaseOrder purchaseOrder, boolean updateCost) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (com.telvelix.model.PurchaseOrderItem orderItem : purchaseOrder.getOrderItems()) {
				MenuItem menuItem = orderItem.getMenuItemId() == null ? null : session.get(MenuItem.class, orderItem.getMenuItemId());
				if (menuItem == null) {
					continue;
				}
				double unitCost = orderItem.getUnitPrice();
				for (com.telvelix.model.IUnit unit : menuItem.getUnits()) {
					if (unit.getUniqueCode().equals(orderItem.getItemUnitName())) {
						unitCost = orderItem.getUnitPrice() / menuItem.getUnitQuantity(unit);
					}
				}
				menuItem.setLastPurchasedCost(unitCost);
				if (updateCost) {
					menuItem.setCost(unitCost);
				}
				session.saveOrUpdate(menuItem);
			}
			tx.commit();
		}
	}
}
