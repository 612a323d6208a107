package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;

public class InventoryTransactionDAO extends BaseInventoryTransactionDAO {

	/**
	 * The ticket's stock movements not yet sent to the cloud (never synced, or changed since).
	 */
	public List<InventoryTransaction> findUnsyncedByTicketId(String ticketId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.add(Restrictions.eq(InventoryTransaction.PROP_TICKET_ID, ticketId));
			// A movement is unsynced when it was never synced or was updated after its last sync.
			criteria.add(Restrictions.or(Restrictions.isNull(InventoryTransaction.PROP_LAST_SYNC_TIME),
					Restrictions.gtProperty(InventoryTransaction.PROP_LAST_UPDATE_TIME, InventoryTransaction.PROP_LAST_SYNC_TIME)));
			return criteria.list();
		}
	}

	/**
	 * The movements of the given reason (e.g. "TRANSFER") and direction.
	 */
	public List<InventoryTransaction> findTransactions(String reason, InventoryTransactionType transactionType) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.add(Restrictions.eq(InventoryTransaction.PROP_REASON, reason));
			criteria.add(Restrictions.eq(InventoryTransaction.PROP_TYPE, transactionType.getType()));
			return criteria.list();
		}
	}

	/**
	 * The movements between the dates, of the given types (all for none), of the items whose name
	 * holds the text, of the group or else the category when given, by date.
	 */
	public List<InventoryTransaction> findTransactionsByType(String itemName, List<Integer> types, com.telvelix.model.MenuGroup group,
			com.telvelix.model.MenuCategory category, java.util.Date start, java.util.Date end) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			// The alias is an inner join, so movements without a menu item never show.
			criteria.createAlias(InventoryTransaction.PROP_MENU_ITEM, "item"); //$NON-NLS-1$
			// Between is inclusive at both ends, so movements stamped exactly at start or end are
			// included.
			criteria.add(Restrictions.between(InventoryTransaction.PROP_TRANSACTION_DATE, start, end));
			if (types != null && !types.isEmpty()) {
				criteria.add(Restrictions.in(InventoryTransaction.PROP_TYPE, types));
			}
			if (org.apache.commons.lang.StringUtils.isNotBlank(itemName)) {
				criteria.add(Restrictions.ilike("item." + MenuItem.PROP_NAME, itemName.trim(), MatchMode.ANYWHERE)); //$NON-NLS-1$
			}
			// A group takes precedence; the category is used only when no group is given, through
			// the parent of each item's group.
			if (group != null) {
				criteria.add(Restrictions.eq("item." + MenuItem.PROP_PARENT + ".id", group.getId())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (category != null) {
				criteria.createAlias("item." + MenuItem.PROP_PARENT, "itemGroup"); //$NON-NLS-1$ //$NON-NLS-2$
				criteria.add(Restrictions.eq("itemGroup." + com.telvelix.model.MenuGroup.PROP_PARENT + ".id", category.getId())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			criteria.addOrder(Order.asc(InventoryTransaction.PROP_TRANSACTION_DATE));
			return criteria.list();
		}
	}

	/**
	 * The month's movements of the group's items (all items without a group), by item and date, in
	 * one session so that each item is one instance, with the items' stock units.
	 */
	public List<InventoryTransaction> findTransactionsForAvgCosting(com.telvelix.model.MenuGroup group, java.util.Date start, java.util.Date end) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.createAlias(InventoryTransaction.PROP_MENU_ITEM, "item"); //$NON-NLS-1$
			criteria.add(Restrictions.between(InventoryTransaction.PROP_TRANSACTION_DATE, start, end));
			if (group != null) {
				criteria.add(Restrictions.eq("item." + MenuItem.PROP_PARENT + ".id", group.getId())); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Ordered by item name first, so each item's movements come together, in date order.
			criteria.addOrder(Order.asc("item." + MenuItem.PROP_NAME)); //$NON-NLS-1$
			criteria.addOrder(Order.asc(InventoryTransaction.PROP_TRANSACTION_DATE));
			List<InventoryTransaction> transactions = criteria.list();
			for (InventoryTransaction transaction : transactions) {
				// the report reads each item's stock units (getBaseUnitQuantity) after the session closes
				org.hibernate.Hibernate.initialize(transaction.getMenuItem().getStockUnits());
			}
			return transactions;
		}
	}

	/**
	 * The item's balance from its movements between the dates, as one movement: quantity in less
	 * quantity out, their value, and the value a unit (0 when nothing is left).
	 */
	public InventoryTransaction findOpeningBalance(MenuItem item, java.util.Date start, java.util.Date end) {
		double quantity = 0;
		double total = 0;
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.add(Restrictions.eq(InventoryTransaction.PROP_MENU_ITEM + ".id", item.getId())); //$NON-NLS-1$
			criteria.add(Restrictions.between(InventoryTransaction.PROP_TRANSACTION_DATE, start, end));
			for (Object object : criteria.list()) {
				InventoryTransaction transaction = (InventoryTransaction) object;
				// The stored type is used as the sign, and a null type adds nothing. With types 1
				// and -1: in 10 for 50, then out 4 for 20, gives 6 for 30, a unit cost of 5.
				double sign = transaction.getType() == null ? 0 : transaction.getType();
				quantity += sign * (transaction.getQuantity() == null ? 0 : transaction.getQuantity());
				total += sign * (transaction.getTotal() == null ? 0 : transaction.getTotal());
			}
		}
		InventoryTransaction balance = new InventoryTransaction();
		balance.setMenuItem(item);
		balance.setQuantity(quantity);
		balance.setTotal(total);
		// Nothing left gives a unit cost of 0 instead of dividing by zero.
		balance.setUnitCost(quantity == 0 ? 0 : total / quantity);
		return balance;
	}

	public void adjustInventoryStock(InventoryTransaction transaction, Session session) {
		// By default both balances are moved and the stock cost is left as it is.
		adjustInventoryStock(transaction, session, true, true, false);
	}

	/**
	 * Stores the movement and moves its quantity out of its "from" location and into its "to"
	 * location (the item's stock row for the location, unit and batch, made when missing): the
	 * available and the on-hand balance, as asked; the item's unit on hand follows its on-hand
	 * balance. With updateStockCost (a purchase) the movement's unit cost becomes the stock row's
	 * cost.
	 */
	public void adjustInventoryStock(InventoryTransaction transaction, Session session, boolean updateAvailableUnit, boolean updateOnHandUnit,
			boolean updateStockCost) {
		// The movement is stored first, even when it has no item and no stock moves.
		saveOrUpdate(transaction, session);
		MenuItem menuItem = transaction.getMenuItem();
		if (menuItem == null) {
			return;
		}
		double quantity = transaction.getQuantity() == null ? 0 : transaction.getQuantity();
		double change = 0;
		// A transfer has both locations, so the change is 0 and the item's total on hand stays the
		// same. A from-only movement gives -quantity; a to-only movement gives +quantity.
		if (transaction.getFromInventoryLocation() != null) {
			adjustStock(transaction, transaction.getFromInventoryLocation(), -quantity, updateAvailableUnit, updateOnHandUnit, false, session);
			change -= quantity;
		}
		if (transaction.getToInventoryLocation() != null) {
			adjustStock(transaction, transaction.getToInventoryLocation(), quantity, updateAvailableUnit, updateOnHandUnit, updateStockCost, session);
			change += quantity;
		}
		if (transaction.getFromInventoryLocation() == null && transaction.getToInventoryLocation() == null) {
			// With no location, the type decides the direction: IN adds the quantity, anything
			// else takes it away.
			change = Integer.valueOf(InventoryTransactionType.IN.getType()).equals(transaction.getType()) ? quantity : -quantity;
		}
		if (updateOnHandUnit) {
			// The session's copy is the one incremented, so the count starts from the stored value
			// (10 on hand plus 5 received gives 15). The caller's item then gets the result.
			MenuItem storedItem = menuItem.getId() == null ? null : session.get(MenuItem.class, menuItem.getId());
			if (storedItem == null) {
				storedItem = menuItem;
			}
			storedItem.setUnitOnHand((storedItem.getUnitOnHand() == null ? 0 : storedItem.getUnitOnHand()) + change);
			menuItem.setUnitOnHand(storedItem.getUnitOnHand());
			session.saveOrUpdate(storedItem);
		}
	}

	/**
	 * As above, for a purchase order item received: the stock row is the one of the item's batch.
	 */
	public void adjustInventoryStock(InventoryTransaction transaction, Session session, boolean updateAvailableUnit, boolean updateOnHandUnit,
			boolean updateStockCost, com.telvelix.model.PurchaseOrderItem orderItem) {
		// The order item's batch is used only when the movement has none of its own.
		if (orderItem != null && transaction.getBatchNumber() == null) {
			transaction.setBatchNumber(orderItem.getBatchNumber());
		}
		// the session's copy of the item, which the receipt has already costed, is the one moved
		if (transaction.getMenuItem() != null && transaction.getMenuItem().getId() != null) {
			// Must run before adjustInventoryStock, which moves whatever item the movement holds.
			transaction.setMenuItem(session.get(MenuItem.class, transaction.getMenuItem().getId()));
		}
		adjustInventoryStock(transaction, session, updateAvailableUnit, updateOnHandUnit, updateStockCost);
	}

	private void adjustStock(InventoryTransaction transaction, InventoryLocation location, double quantity, boolean updateAvailableUnit,
			boolean updateOnHandUnit, boolean updateStockCost, Session session) {
		MenuItem menuItem = transaction.getMenuItem();
		Criteria criteria = session.createCriteria(InventoryStock.class);
		criteria.add(Restrictions.eq(InventoryStock.PROP_MENU_ITEM_ID, menuItem.getId()));
		criteria.add(Restrictions.eq(InventoryStock.PROP_LOCATION_ID, location.getId()));
		// A movement without a unit matches only stock rows without a unit.
		if (transaction.getUnit() == null) {
			criteria.add(Restrictions.isNull(InventoryStock.PROP_UNIT));
		}
		else {
			criteria.add(Restrictions.eq(InventoryStock.PROP_UNIT, transaction.getUnit()));
		}
		// Without a batch, any batch of the unit matches, and the first row found is the one
		// taken.
		if (transaction.getBatchNumber() != null) {
			criteria.add(Restrictions.eq(InventoryStock.PROP_BATCH_NUMBER, transaction.getBatchNumber()));
		}
		criteria.setMaxResults(1);
		InventoryStock stock = (InventoryStock) criteria.uniqueResult();
		// A new row starts both balances at 0, even when only one of them is updated.
		if (stock == null) {
			stock = new InventoryStock();
			stock.setMenuItemId(menuItem.getId());
			stock.setItemName(menuItem.getName());
			stock.setSku(menuItem.getSku());
			stock.setBarcode(menuItem.getBarcode());
			stock.setLocationId(location.getId());
			stock.setUnit(transaction.getUnit());
			stock.setUnitType(transaction.getUnitType());
			stock.setBatchNumber(transaction.getBatchNumber());
			stock.setExpireDate(transaction.getExpiryDate());
			stock.setOutletId(location.getOutletId());
			stock.setLocationName(location.getName());
			stock.setQuantityInHand(0.0);
			stock.setAvailableUnit(0.0);
		}
		if (updateOnHandUnit) {
			// The quantity is already negative for the "from" side.
			stock.setQuantityInHand((stock.getQuantityInHand() == null ? 0 : stock.getQuantityInHand()) + quantity);
		}
		if (updateAvailableUnit) {
			stock.setAvailableUnit((stock.getAvailableUnit() == null ? 0 : stock.getAvailableUnit()) + quantity);
		}
		// The cost changes only when the movement carries a unit cost.
		if (updateStockCost && transaction.getUnitCost() != null) {
			stock.setMenuItemCost(transaction.getUnitCost());
		}
		stock.setLastUpdateTime(new java.util.Date());
		session.saveOrUpdate(stock);
	}

	/**
	 * Moves the quantity of the stock row, at its location, from one of the item's units to another:
	 * out in the first unit, in as the same amount in the second (2.5 kg in as 2500 g); the item's
	 * own units on hand stay as they are. Commits in the session; true when done.
	 */
	public boolean convertInventoryUnit(Session session, MenuItem menuItem, InventoryStock stock, com.telvelix.model.InventoryUnit fromUnit,
			com.telvelix.model.InventoryUnit toUnit, Double quantity) {
		InventoryLocation location = session.get(InventoryLocation.class, stock.getLocationId());
		org.hibernate.Transaction tx = session.beginTransaction();
		InventoryTransaction out = new InventoryTransaction();
		out.setTransactionType(InventoryTransactionType.OUT);
		out.setReason("CONVERT"); //$NON-NLS-1$
		out.setMenuItem(menuItem);
		out.setFromInventoryLocation(location);
		out.setUnit(stock.getUnit());
		out.setUnitType(stock.getUnitType());
		out.setBatchNumber(stock.getBatchNumber());
		out.setQuantity(quantity);
		out.setOutletId(stock.getOutletId());
		out.setTransactionDate(new java.util.Date());
		saveOrUpdate(out, session);
		// Calls adjustStock directly, not adjustInventoryStock, so the item's unit on hand is not
		// touched.
		adjustStock(out, location, -quantity, true, true, false, session);

		InventoryTransaction in = new InventoryTransaction();
		in.setTransactionType(InventoryTransactionType.IN);
		in.setReason("CONVERT"); //$NON-NLS-1$
		in.setMenuItem(menuItem);
		in.setToInventoryLocation(location);
		// The in movement has no batch, so it lands in the first stock row of the new unit at the
		// location, or in a new row without a batch.
		in.setUnit(toUnit.getCode());
		in.setUnitId(toUnit.getId());
		// A getUnitQuantity(kg, g) of 1000 turns 2.5 into 2500.
		in.setQuantity(menuItem.getUnitQuantity(fromUnit, toUnit) * quantity);
		in.setOutletId(stock.getOutletId());
		in.setTransactionDate(new java.util.Date());
		saveOrUpdate(in, session);
		adjustStock(in, location, in.getQuantity(), true, true, false, session);
		// Both movements and both stock changes are committed together here.
		tx.commit();
		return true;
	}

	/**
	 * Fills the model with one page (from its current row index) of the movements between the
	 * dates, newest first, of items whose name holds the text, at the location (from or to; any for
	 * another choice), and their count.
	 */
	@SuppressWarnings("unchecked")
	public void getInventoryTransactions(com.telvelix.swing.BeanTableModel<InventoryTransaction> model, String itemName, Object location,
			java.util.Date fromDate, java.util.Date toDate) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(InventoryTransaction.class);
			criteria.createAlias(InventoryTransaction.PROP_MENU_ITEM, "item"); //$NON-NLS-1$
			if (org.apache.commons.lang.StringUtils.isNotBlank(itemName)) {
				criteria.add(Restrictions.ilike("item." + MenuItem.PROP_NAME, itemName.trim(), MatchMode.ANYWHERE)); //$NON-NLS-1$
			}
			// Any other choice, such as an "all" entry or null, adds no location filter.
			if (location instanceof InventoryLocation) {
				criteria.add(Restrictions.or(Restrictions.eq(InventoryTransaction.PROP_FROM_INVENTORY_LOCATION, location),
						Restrictions.eq(InventoryTransaction.PROP_TO_INVENTORY_LOCATION, location)));
			}
			criteria.add(Restrictions.between(InventoryTransaction.PROP_TRANSACTION_DATE, fromDate, toDate));
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			// The count is taken over the same filters before paging; the page then starts at the
			// model's current row index.
			model.setNumRows(((Number) criteria.uniqueResult()).intValue());
			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			criteria.addOrder(Order.desc(InventoryTransaction.PROP_TRANSACTION_DATE));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}
}
