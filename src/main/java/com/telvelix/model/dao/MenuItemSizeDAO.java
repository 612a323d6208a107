/*
 * Manages menu item sizes with soft deletion. Writes through the protected overrides call
 * updateTime first; findAll applies the deleted filter, and getDefaultOrder sorts by sort order.
 * Deleting a size is refused, with a message listing the items, when menu items name it as their
 * default pizza size in their properties JSON. Otherwise the delete removes the pizza prices and
 * pizza modifier prices tied to the size and flags the size as deleted rather than removing its
 * row. The sync writer copies accepted incoming sizes onto stored ones, keeps the stored version,
 * and saves unknown sizes as new.
 */
package com.telvelix.model.dao;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemSize;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class MenuItemSizeDAO extends BaseMenuItemSizeDAO {
	/**
	 * Holds a single newline used as the line separator in the error detail; two in a row end a
	 * block.
	 */
	private static final String EMPTY_NEWLINE_STRING = "\n";

	@Override
	protected Serializable save(Object o, Session currentSession) {
		updateTime(o);
		return super.save(o, currentSession);
	}

	@Override
	protected void update(Object o, Session currentSession) {
		updateTime(o);
		super.update(o, currentSession);
	}

	@Override
	protected void saveOrUpdate(Object o, Session currentSession) {
		updateTime(o);
		super.saveOrUpdate(o, currentSession);
	}

	@Override
	public List<MenuItemSize> findAll() {
		// try-with-resources closes the session once the list has been read.
		try (Session session = createNewSession();) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeletedFilter(criteria);
			return criteria.list();
		}
	}

	@Override
	protected void delete(Object o, Session s) {
		// Only sizes are handled; any other object is rejected with a PosException.
		if (o instanceof MenuItemSize) {
			MenuItemSize menuItemSize = (MenuItemSize) o;
			s.refresh(menuItemSize); // reload the size from the database before checking usages
			StringBuilder errorMsgForPizzaSize = new StringBuilder();
			List<String> pizzaItemNamesBySize = getPizzaItemNamesBySize(menuItemSize, s);
			if (pizzaItemNamesBySize != null && !pizzaItemNamesBySize.isEmpty()) {
				// For a size used by two items A and B, this appends the size name, the message
				// prefix, then "\n1. A\n2. B", followed by two more newlines.
				errorMsgForPizzaSize.append(constructExceptionDetailsBySize(menuItemSize, pizzaItemNamesBySize));
				errorMsgForPizzaSize.append(EMPTY_NEWLINE_STRING);
				errorMsgForPizzaSize.append(EMPTY_NEWLINE_STRING);
			}
			String msgTitle = Messages.getString("MenuItemSizeDAO.1");
			String msgDetail = errorMsgForPizzaSize.toString();
			// A non-blank detail means at least one item still uses the size, so the delete stops
			// before any price is removed.
			if (StringUtils.isNotBlank(msgDetail)) {
				throw new PosException(msgTitle, msgDetail);
			}

			// Dependent pizza prices are removed in the same session, so they are written together
			// with the size's soft delete.
			List pizzaPrices = PizzaPriceDAO.getInstance().findByMenuItemSize(menuItemSize, s);
			if (pizzaPrices != null && !pizzaPrices.isEmpty()) {
				MenuItemDAO.getInstance().removePizzaPrices(pizzaPrices, s);
			}

			List pizzaModifierPrices = PizzaModifierPriceDAO.getInstance().findByMenuItemSize(menuItemSize, s);
			if (pizzaModifierPrices != null && !pizzaModifierPrices.isEmpty()) {
				MenuModifierDAO.getInstance().removePizzaModifierPrices(pizzaModifierPrices, s);
			}

			// The row is kept and only flagged; super.update writes it without going through this
			// class's updateTime override.
			menuItemSize.setDeleted(true);
			super.update(menuItemSize, s);
		} else {
			throw new PosException(Messages.getString("MenuItemSizeDAO.0"));
		}
	}

	/**
	 * Returns distinct names of non-deleted menu items whose properties JSON contains the default
	 * pizza size key set to this size's id. The match is a case-insensitive substring search on
	 * the raw JSON text.
	 */
	private List<String> getPizzaItemNamesBySize(MenuItemSize menuItemSize, Session session) {
		Criteria c = session.createCriteria(MenuItem.class);
		addDeletedFilter(c, MenuItem.class);
		c.add(Restrictions.ilike(MenuItem.PROP_PROPERTIES_JSON, String.format("\"DeafultPizzaSize\":\"%s\"", menuItemSize.getId()), MatchMode.ANYWHERE));
		c.setProjection(Projections.distinct(Projections.property(MenuItem.PROP_NAME)));
		return c.list();

	}

	/**
	 * Starts with the size name and message prefix, then adds one numbered line per item, starting
	 * at 1; a null or empty list gives an empty string.
	 */
	private String constructExceptionDetailsBySize(MenuItemSize menuItemSize, List<String> pizzaItems) {
		String exceptionDetails = StringUtils.EMPTY;
		if (pizzaItems != null && !pizzaItems.isEmpty()) {
			String messagePrefix = Messages.getString("MenuModifierDAO.2");
			StringBuilder exceptionDetailsBuilder = new StringBuilder(menuItemSize.getName() + " " + messagePrefix);

			for (int index = 0; index < pizzaItems.size(); index++) {
				String pizzaItemWithIndex = (index + 1) + ". " + pizzaItems.get(index);
				exceptionDetailsBuilder.append(EMPTY_NEWLINE_STRING).append(pizzaItemWithIndex);
			}
			exceptionDetails = exceptionDetailsBuilder.toString();
		}
		return exceptionDetails;
	}


	@Override
	public Order getDefaultOrder() {
		return Order.asc(MenuItemSize.PROP_SORT_ORDER);
	}

	/**
	 * The caller owns the session and transaction; each size goes straight to session.saveOrUpdate
	 * without updateTime.
	 */
	public void saveOrUpdateSizeList(List<MenuItemSize> itemList, Session session) {
		for (MenuItemSize menuItemSize : itemList) {
			session.saveOrUpdate(menuItemSize);
		}
	}

	/**
	 * Wraps saveOrUpdateSizeList in its own transaction; a failure rolls back all sizes and is
	 * rethrown.
	 */
	public void saveOrUpdateList(List<MenuItemSize> itemList) {
		Session session = null;
		Transaction transaction = null;
		try {
			session = createNewSession();
			transaction = session.beginTransaction();
			saveOrUpdateSizeList(itemList, session);
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			throw e;
		} finally {
			session.close();
		}
	}
	
	/*
	 *  Existing sizes are updated by copying the incoming properties onto the loaded instance,
	 *  keeping its version.
	 */
	public void saveOrUpdateMenuItemSize(List<MenuItemSize> menuItemSizeList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		// Null or empty input returns without opening a session.
		if (menuItemSizeList == null || menuItemSizeList.isEmpty())
			return;

		Transaction transaction = null;
		Session session = null;
		try {
			session = createNewSession();
			transaction = session.beginTransaction();
			for (MenuItemSize itemSize : menuItemSizeList) {
				// Each incoming size is looked up by id to decide between update and insert.
				MenuItemSize itemSizeFound = get(itemSize.getId());
				if (itemSizeFound != null) { //If menu item size already exist at data-store then update
					// An existing size changes only if shouldSave accepts the incoming and stored
					// last-update times; otherwise the incoming copy is skipped.
					if (BaseDataServiceDao.get().shouldSave(itemSize.getLastUpdateTime(), itemSizeFound.getLastUpdateTime())) {
						// copyProperties also overwrites the version with the incoming value, so
						// the stored version is saved here and restored before the update.
						long version = itemSizeFound.getVersion();
						PropertyUtils.copyProperties(itemSizeFound, itemSize);
						itemSizeFound.setVersion(version);
						itemSizeFound.setUpdateLastUpdateTime(updateLastUpdateTime);
						itemSizeFound.setUpdateSyncTime(updateSyncTime);
						update(itemSizeFound, session);
					}
				}
				else {   //If it is a new menu item size then save
					itemSize.setUpdateLastUpdateTime(updateLastUpdateTime);
					itemSize.setUpdateSyncTime(updateSyncTime);
					save(itemSize, session);
				}
			}
			transaction.commit();
		}
		catch (Exception e) {
			transaction.rollback();
			throw e;
		}
		finally {
			closeSession(session);
		}
	}
	
}
