/*
 * Persists and queries purchase orders through Hibernate, and drives receiving, back orders and
 * the payments tied to them. Receiving flows through the saveOrUpdate overloads into
 * adjustInventoryItems, which turns each line's quantity to receive into an inventory transaction,
 * updates received totals and sets the order status. saveAndGetBackOrder clones the unreceived
 * remainder into a new order, receives the original through receivePurchaseOrders and moves any
 * overpayment with createPaymentTransaction, all in one transaction. Deleting an order only flags
 * it. Every query except getPayablePurchaseOrder applies addDeletedFilter, and methods that take a
 * Session leave committing to the caller.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.model.AccountHistoryType;
import com.telvelix.model.EntityType;
import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Outlet;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.ProductType;
import com.telvelix.model.Project;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;
import com.telvelix.model.PurchaseOrderType;
import com.telvelix.model.PurchaseTransaction;
import com.telvelix.model.TransactionType;
import com.telvelix.model.UnitType;
import com.telvelix.model.util.DataProvider;
import com.telvelix.model.util.DateUtil;
import com.telvelix.services.InventoryService;
import com.telvelix.services.PriceHistoryAction;
import com.telvelix.swing.PaginatedListModel;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.SerializationUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.hibernate.type.StringType;
import org.hibernate.type.Type;

/**
 * Relies on BasePurchaseOrderDAO for session creation, row counting, the deleted filter, error
 * rethrowing and the singleton accessor used throughout.
 */
public class PurchaseOrderDAO extends BasePurchaseOrderDAO {

	public PurchaseOrderDAO() {
	}

	/**
	 * Newest first by created date; the queries below set their own ordering and do not call this.
	 */
	public Order getDefaultOrder() {
		return Order.desc(PurchaseOrder.PROP_CREATED_DATE);
	}

	/**
	 * The save, update and saveOrUpdate overrides all call updateTime before delegating, so any
	 * write routed through them gets it.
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
	 * Purchase orders are soft-deleted: the order and its items are flagged, and its payment
	 * transactions are voided. All changes go into the caller's session, so they commit or roll
	 * back together.
	 */
	@Override
	protected void delete(Object obj, Session s) {
		if (obj instanceof PurchaseOrder) {
			PurchaseOrder purchaseOrder = (PurchaseOrder) obj;
			purchaseOrder.setDeleted(Boolean.TRUE);
			// Calls super.update directly, so the updateTime call added by this class's update
			// override is not made for the order here.
			super.update(purchaseOrder, s);
			List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
			if (orderItems != null && !orderItems.isEmpty()) {
				for (PurchaseOrderItem purchaseOrderItem : orderItems) {
					purchaseOrderItem.setDeleted(Boolean.TRUE);
					PurchaseOrderItemDAO.getInstance().update(purchaseOrderItem, s);
				}
			}
			List<PosTransaction> transactions = purchaseOrder.getTransactions();
			if (transactions != null && !transactions.isEmpty()) {
				for (PosTransaction posTransaction : transactions) {
					// Transactions are kept and marked void with the server time instead of being
					// removed.
					posTransaction.setVoided(Boolean.TRUE);
					posTransaction.setVoidDate(StoreDAO.getServerTimestamp());
					PosTransactionDAO.getInstance().update(posTransaction, s);
				}
			}

		} else {
			// Any object other than a PurchaseOrder is removed outright by the base class.
			super.delete(obj, s);
		}
	}

	/**
	 * Synchronized wrapper that runs the three-argument saveOrUpdate in its own session and
	 * transaction.
	 */
	public synchronized void saveOrUpdate(PurchaseOrder order, boolean updateStock) {
		Session session = null;
		Transaction tx = null;

		try {
			session = createNewSession();
			tx = session.beginTransaction();
			saveOrUpdate(order, updateStock, session);
			tx.commit();
		} catch (Exception e) {
			// Rolls back before throwException rethrows, so stock adjustments made during the
			// failed save are not committed.
			if (tx != null)
				tx.rollback();
			throwException(e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Adds every item's ordered quantity to stock in one transaction, independent of the received
	 * quantities.
	 */
	public synchronized void saveOrUpdateWithItemAvailBalance(PurchaseOrder order) {
		Session session = null;
		Transaction tx = null;

		try {
			session = createNewSession();
			tx = session.beginTransaction();
			updateAvailableUnit(order, session);
			tx.commit();
		} catch (Exception e) {
			if (tx != null)
				tx.rollback();
			throwException(e);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Uses getItemQuantity, not the quantity to receive, so the full ordered amount goes to stock
	 * each time this runs. A null item list returns before the order itself is saved.
	 */
	private void updateAvailableUnit(PurchaseOrder purchaseOrder, Session session) {
		List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
		if (orderItems == null) {
			return;
		}

		for (Iterator iterator = orderItems.iterator(); iterator.hasNext();) {
			PurchaseOrderItem purchaseOrderItem = (PurchaseOrderItem) iterator.next();
			MenuItem menuItem = purchaseOrderItem.getMenuItem();
			Double quantityToReceive = purchaseOrderItem.getItemQuantity();

			if (UnitType.match(purchaseOrderItem.getUnitType(), UnitType.PACKAGING_UNIT)) {
				// Packaging units are converted to base units with the conversion rate of the menu
				// item unit whose id equals the line's unit name. For example, 3 packs at rate 12
				// adds 36; if no unit matches, the factor 1.0 leaves 3.
				quantityToReceive *= menuItem.getUnits().stream().filter(t -> t.getId().equals(purchaseOrderItem.getItemUnitName())).map(t->t.getConversionRate()).findFirst().orElse(1.0);
			}

			// The update runs against the order's outlet inside the caller's session, so it shares
			// the surrounding transaction.
			MenuItemDAO.getInstance().updateStockQuantity(menuItem.getId(), purchaseOrder.getOutletId(), quantityToReceive, true, false, session);
		}

		session.saveOrUpdate(purchaseOrder);
	}

	/**
	 * Older entry point: when updateStock is set, it receives through adjustInventoryItems with
	 * available units updated and non-return handling, and does no cost or price-history work.
	 */
	public void saveOrUpdate(PurchaseOrder order, boolean updateStock, Session session) {
		// A new order gets the current time and status ORDER_PENDING; an existing one keeps its values.
		if (order.getId() == null) {
			order.setCreatedDate(new Date());
			order.setStatus(PurchaseOrder.ORDER_PENDING);
		}

		if (updateStock) {
			adjustInventoryItems(session, order);
		}

		session.saveOrUpdate(order);
	}
	
	/**
	 * Always adjusts stock and available units; only the adjusted-inventory flag is left to the
	 * caller.
	 */
	public void saveOrUpdatePurchaseOrder(PurchaseOrder order, boolean isAdjustedInventory) {
		saveOrUpdate(order, true, true, isAdjustedInventory);
	}

	/**
	 * Defaults isAdjustedInventory to true and isReturnedPO to false.
	 */
	public void saveOrUpdate(PurchaseOrder order, boolean updateStock, boolean isAvailableUnitUpdate) {
		saveOrUpdate(order, updateStock, isAvailableUnitUpdate,true);
	}

	public void saveOrUpdate(PurchaseOrder order, boolean updateStock, boolean isAvailableUnitUpdate,boolean isAdjustedInventory) {
		saveOrUpdate(order, updateStock, isAvailableUnitUpdate, isAdjustedInventory, false);
	}

	/**
	 * Opens its own session and transaction around the six-argument variant. Price history is
	 * written only after the commit, from the map that variant returns.
	 */
	public void saveOrUpdate(PurchaseOrder order, boolean updateStock, boolean isAvailableUnitUpdate,boolean isAdjustedInventory,boolean isReturnedPO) {
		Session session = null;
		Transaction tx = null;
		Map<MenuItem, PriceHistoryAction> priceHistoryActionMap = new HashMap();
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			// The returned map holds one PriceHistoryAction per menu item whose cost was adjusted.
			// It stays empty when no cost work ran.
			priceHistoryActionMap = saveOrUpdate(order, updateStock, isAvailableUnitUpdate, session,isAdjustedInventory, isReturnedPO);
			tx.commit();
		} finally {
			if (session != null) {
				session.close();
			}
		}
		PriceHistoryDAO.getInstance().saveItemPriceHistory(priceHistoryActionMap);
	}

	/**
	 * Defaults isAdjustedInventory to true, which makes updateStock the switch for cost and stock
	 * adjustment.
	 */
	public void saveOrUpdate(PurchaseOrder order, boolean updateStock, boolean isAvailableUnitUpdate, Session session) {
		saveOrUpdate(order, updateStock, isAvailableUnitUpdate, session, true);
	}

	public void saveOrUpdate(PurchaseOrder order, boolean updateStock, boolean isAvailableUnitUpdate, Session session,boolean isAdjustedInventory) {
		saveOrUpdate(order, updateStock, isAvailableUnitUpdate, session, isAdjustedInventory, false);
	}

	/**
	 * Core save. A new order is stamped pending. Then one of three paths runs: a cost-and-stock
	 * adjustment, a counters-only receive, or a plain save.
	 */
	public Map<MenuItem, PriceHistoryAction> saveOrUpdate(PurchaseOrder order, boolean updateStock, boolean isAvailableUnitUpdate, Session session, boolean isAdjustedInventory,
			boolean isReturnedPO) {
		if (order.getId() == null) {
			// Unlike the three-argument saveOrUpdate, a created date already set by the caller is
			// kept.
			if (order.getCreatedDate() == null) {
				order.setCreatedDate(new Date());
			}
			order.setStatus(PurchaseOrder.ORDER_PENDING);
		}
		Map<MenuItem, PriceHistoryAction> priceHistoryActionMap = new HashMap();
		// The first path runs for an adjusted receive with stock updates, or for an order holding
		// fixed assets when inventory is not adjusted. With isAdjustedInventory true and
		// updateStock false, neither path runs and the order is only saved.
		if ((isAdjustedInventory && updateStock) || (order.hasFixedAssetItems() && !isAdjustedInventory)) {

			List<PurchaseOrderItem> orderItems = order.getOrderItems();


			if (orderItems != null) {
				Map<String, MenuItem> itemMap = new HashMap<>();
				orderItems.forEach(orderItem -> {
					// On the fixed-asset path, only fixed-asset lines get cost adjustment; the
					// other lines are skipped here.
					if (order.hasFixedAssetItems() && !isAdjustedInventory && !orderItem.isFixedAsset()) {
						return;
					}

					// Caches loaded menu items by id, so an item on several lines is loaded once
					// and all cost changes accumulate on the same instance.
					MenuItem menuItem = itemMap.get(orderItem.getMenuItemId());
					if (menuItem == null) {
						String menuItemId = orderItem.getMenuItemId();
						if (StringUtils.isNotBlank(menuItemId)) {
							menuItem = MenuItemDAO.getInstance().loadInitialized(menuItemId, session);
							if (menuItem != null)
								itemMap.put(menuItem.getId(), menuItem);
						}
					}


					String selectedUnitID = orderItem.getItemUnitName();
					IUnit iUnit = null;

					// Packaging units come from the inventory stock unit table; any other unit
					// type is looked up through DataProvider by the same id.
					if (StringUtils.isNotBlank(orderItem.getUnitType()) && UnitType.match(orderItem.getUnitType(), UnitType.PACKAGING_UNIT)) {
						iUnit = InventoryStockUnitDAO.getInstance().get(selectedUnitID, session);
					}
					else {
						iUnit = DataProvider.get().getInventoryUnitById(selectedUnitID);
					}

					// For non-return orders, the price snapshot is taken before adjustMenuItemCost
					// changes the item. The map key is the cached instance, so repeated lines
					// overwrite a single entry.
					if(!PurchaseOrderType.match(order.getPurchaseOrderType(), PurchaseOrderType.RETURN)) {
						if (menuItem != null) {
							priceHistoryActionMap.put(menuItem, new PriceHistoryAction(menuItem));
						}
						InventoryService.getInstance().adjustMenuItemCost(menuItem, orderItem.getUnitCost(), orderItem.getSalesPrice(), orderItem.getMrpPrice(), orderItem.getItemQuantity(), iUnit, session);
					}
				});
				// Each distinct menu item is saved once, after all of its lines have adjusted
				// cost.
				if (itemMap.size() > 0) {
					for (MenuItem item : itemMap.values()) {
						MenuItemDAO.getInstance().saveOrUpdate(item, session);
					}
				}
			}

			// Stock movement and status for the first path are handled by adjustInventoryItems,
			// which also resets each line's quantity to receive.
			adjustInventoryItems(session, order, isAvailableUnitUpdate, isReturnedPO);
		}
		else if (!isAdjustedInventory) {

			// Counters-only path for unadjusted orders without fixed assets: it updates received
			// quantities and status but creates no inventory transactions.
			List<PurchaseOrderItem> orderItems = order.getOrderItems();

			boolean fullyReceived = true;

			for (PurchaseOrderItem orderItem : orderItems) {
			
				// Quantity to receive is added but not cleared here. For example, 4 received plus
				// 2 to receive gives 6; against an ordered 10, the order stays not fully received.
				orderItem.setQuantityReceived(orderItem.getQuantityReceived() + (orderItem.getQuantityToReceive()));
				if (orderItem.getQuantityReceived() < orderItem.getItemQuantity()) {
					fullyReceived = false;
				}
			}
			
			boolean isServiceOrder = PurchaseOrderType.match(order.getPurchaseOrderType(), PurchaseOrderType.SERVICE_ORDER);
			
			// A return takes precedence over a service order, and a service order takes precedence
			// over the received-quantity check. A service order closes only when nothing is due.
			if(isReturnedPO) {
				order.setStatus(PurchaseOrder.ORDER_RETURNED);		
			}
			else if (isServiceOrder) {
				if(order.getDueAmount() == 0.0) {
					order.setStatus(PurchaseOrder.ORDER_CLOSED);
				}
				else {
					order.setStatus(12);
				}
			}
			else if (fullyReceived) {
				// A fully received order closes when its due amount is exactly 0.0; otherwise it
				// is marked fully received.
				order.setStatus(order.getDueAmount() == 0.0 ? PurchaseOrder.ORDER_CLOSED : PurchaseOrder.ORDER_FULLY_RECEIVED);
			}
			else {
				order.setStatus(PurchaseOrder.ORDER_PARTIALLY_RECEIVED);
			}
		}
		

		// Saved on every path, including when neither branch ran.
		session.saveOrUpdate(order);

		return priceHistoryActionMap;
	}

	/**
	 * Defaults to updating available units for a non-return order.
	 */
	private void adjustInventoryItems(Session session, PurchaseOrder order) {
		adjustInventoryItems( session,  order, true);
	}

	private void adjustInventoryItems(Session session, PurchaseOrder order, boolean isAvailableUnitUpdate) {
		adjustInventoryItems(session, order, isAvailableUnitUpdate, false);
	}

	/**
	 * Turns each line's pending quantity into an inventory transaction, adjusts stock, records
	 * receive history and a journal entry, then sets the order status from the new received
	 * totals.
	 */
	private void adjustInventoryItems(Session session, PurchaseOrder order, boolean isAvailableUnitUpdate, boolean isReturnedPO) {
		List<PurchaseOrderItem> orderItems = order.getOrderItems();
		if (orderItems == null) {
			return;
		}

		boolean fullyReceived = true;

		for (PurchaseOrderItem orderItem : orderItems) {
			// The history entry is built before the received total changes, so it captures the
			// quantity received so far next to the quantity being received now.
			orderItem.addReceivedHistory(orderItem.new PoItemReceivedHistory(StoreDAO.getServerTimestamp(), 
				order.getReceivingDate(), order.getReceivedByUserId(), orderItem.getQuantityToReceive(), orderItem.getQuantityReceived()));
			
			// For example, 4 already received plus 2 to receive gives 6. For a returned order the
			// stored total becomes -6.
			double quantityReceived = orderItem.getQuantityReceived() + (orderItem.getQuantityToReceive());
			if(isReturnedPO) {
				quantityReceived *= -1 ;
			}
			orderItem.setQuantityReceived(quantityReceived);

			InventoryTransaction stockInTrans = new InventoryTransaction();
			stockInTrans.setReferenceNo(order.getOrderId());
			stockInTrans.putPurchaseOrderId(order.getId());

			MenuItem menuItem = orderItem.getMenuItem();
			stockInTrans.setMenuItem(menuItem);
			// The transaction carries only this receive's quantity, not the running total.
			stockInTrans.setQuantity(orderItem.getQuantityToReceive());
			Double unitCost = orderItem.getUnitCost();
			stockInTrans.setUnitCost(unitCost);
			stockInTrans.setBatchNumber(orderItem.getBatchNumber());
			stockInTrans.putExpiryDate(orderItem.getExpireDate());
			stockInTrans.setMrpPrice(orderItem.getMrpPrice());
			stockInTrans.setUnitPrice(orderItem.getSalesPrice());
			stockInTrans.setUnitType(orderItem.getUnitType());
			stockInTrans.setTransactionDate(StoreDAO.getServerTimestamp());
			stockInTrans.setUser(DataProvider.get().getCurrentUser());
			stockInTrans.setVendor(order.getVendor());
			stockInTrans.setUnit(orderItem.getItemUnitName());
			// The total is this receive's quantity times the unit cost, e.g. 2 × 7.5 = 15.0.
			stockInTrans.setTotal(stockInTrans.getQuantity() * unitCost);

			// DEBIT orders bring stock into the order's location and outlet as a purchase; every
			// other type takes stock out of that location as a return.
			if (order.getType().equals(PurchaseOrder.DEBIT)) {
				stockInTrans.setReason("PURCHASE");
				stockInTrans.setTransactionType(InventoryTransactionType.IN);
				stockInTrans.setToInventoryLocation(order.getInventoryLocation());
				stockInTrans.setToOultetId(order.getOutletId());
			}
			else {
				stockInTrans.setReason("RETURN");
				stockInTrans.setTransactionType(InventoryTransactionType.OUT);
				stockInTrans.setFromInventoryLocation(order.getInventoryLocation());
				stockInTrans.setOutletId(order.getOutletId());
			}

			// Stock is adjusted in the caller's session, and the order item is passed along with
			// the flag for updating available units.
			InventoryTransactionDAO.getInstance().adjustInventoryStock(stockInTrans, session, isAvailableUnitUpdate, true, true, orderItem);

			if (orderItem.getQuantityReceived() < orderItem.getItemQuantity()) {
				fullyReceived = false;
			}
				// Clearing the pending quantity keeps a later save of the same order from
				// receiving these units again.
				orderItem.setQuantityToReceive(0D);
			
			ActionHistoryDAO.logJournalForInventoryTrans(stockInTrans);

		}
		
		// Status uses the order type here, not the isReturnedPO flag. Otherwise it follows the
		// same closed, fully received or partial rule as the counters-only path.
		if(PurchaseOrderType.match(order.getPurchaseOrderType(), PurchaseOrderType.RETURN)) {
			order.setStatus(PurchaseOrder.ORDER_RETURNED);
		}
		else if (fullyReceived) {
			order.setStatus(order.getDueAmount() == 0.0 ? PurchaseOrder.ORDER_CLOSED : PurchaseOrder.ORDER_FULLY_RECEIVED);
		}
		else {
			order.setStatus(PurchaseOrder.ORDER_PARTIALLY_RECEIVED);
		}
	}

	/**
	 * Proposes the next order number from the count of non-deleted orders, then steps forward
	 * until exists finds no match.
	 */
	public String getNextOrderSequenceNumber() {

		DecimalFormat decimalFormat = new DecimalFormat("10000");

		Session session = createNewSession();

		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);
			addDeletedFilter(criteria);
			// Excludes ids containing an underscore; the escape keeps the LIKE wildcard from
			// matching any character. This leaves out the suffixed numbers built by
			// generateSubOrderNo.
			criteria.add(Restrictions.not(Restrictions.ilike(PurchaseOrder.PROP_ORDER_ID, "\\_", MatchMode.ANYWHERE)));
			int rowCount = rowCount(criteria);
			String orderId = decimalFormat.format(rowCount + 1);
			// Each check opens its own session. A collision moves the number up by one, e.g. 12 to
			// 13, until a free id is found.
			while (exists(orderId, null)) {
				orderId = String.valueOf(Integer.valueOf(orderId).intValue() + 1);
			}
			return orderId;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Counts non-deleted orders carrying this order number. A blank number returns false without
	 * querying.
	 */
	public boolean exists(String purchaseOrderNo, String id) {
		if (StringUtils.isBlank(purchaseOrderNo))
			return false;
		Session session = createNewSession();
		try {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.setProjection(Projections.rowCount());
			criteria.add(Restrictions.eq(PurchaseOrder.PROP_ORDER_ID, purchaseOrderNo));
			addDeletedFilter(criteria);

			// Passing the order's own id excludes it, so re-saving an existing order does not
			// count as a duplicate.
			if (StringUtils.isNotBlank(id)) {
				criteria.add(Restrictions.ne(PurchaseOrder.PROP_ID, id));
			}

			Number rowCount = (Number) criteria.uniqueResult();

			if (rowCount != null && rowCount.intValue() > 0) {
				return true;
			}
		} finally {
			if (session != null) {
				session.close();
			}
		}

		return false;
	}

	/**
	 * Returns true when findBy finds at least one non-return order in the current outlet whose id
	 * starts with poNumber. An empty poNumber matches any such order.
	 */
	public boolean isUniquePoNumber(String poNumber) {
		List<PurchaseOrder> list = findBy(poNumber, null, null, null);
		if (list == null || list.isEmpty())
			return false;
		return true;
	}

	public List<PurchaseOrder> findBy(String poNumber, InventoryVendor vendor, Date from, Date to) {
		return findBy(poNumber, vendor, from, to, null);
	}

	public List<PurchaseOrder> findBy(String poNumber, InventoryVendor vendor, Date from, Date to, PurchaseOrderType poType) {
		// Scopes to the current outlet from DataProvider and applies no status filter.
		return findBy(poNumber, vendor, from, to, poType, DataProvider.get().getOutlet(), null);
	}

	/**
	 * Uses getSession rather than createNewSession and closes it in the finally block.
	 */
	public List<PurchaseOrder> findBy(String poNumber, InventoryVendor vendor, Date from, Date to, PurchaseOrderType poType, Outlet outlet,
			List<Integer> statusList) {
		Session session = null;

		try {
			session = getSession();
			Criteria criteria = session.createCriteria(PurchaseOrder.class);

			if (outlet != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_OUTLET_ID, outlet.getId()));
			}

			// Case-insensitive prefix match on the trimmed order number.
			if (StringUtils.isNotEmpty(poNumber)) {
				criteria.add(Restrictions.ilike(PurchaseOrder.PROP_ORDER_ID, poNumber.trim(), MatchMode.START));
			}
			if (vendor != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_VENDOR, vendor));
			}

			if (poType != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, poType.name()));
			}
			else {
				// The isNull alternative keeps orders that have no type, which the not-equal test
				// alone would not match in SQL.
				criteria.add(Restrictions.or(Restrictions.ne(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, PurchaseOrderType.RETURN.name()),
						Restrictions.isNull(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE)));
			}

			// Statuses are ORed, so any listed status qualifies. A null or empty list adds no
			// status filter.
			if (statusList != null && !statusList.isEmpty()) {
				Disjunction disjunction = Restrictions.disjunction();
				for (Integer status : statusList) {
					disjunction.add(Restrictions.eq(PurchaseOrder.PROP_STATUS, status));
				}
				criteria.add(disjunction);
			}

			// Dates filter only when both ends are given, and both bounds are inclusive.
			if (from != null && to != null) {
				criteria.add(Restrictions.ge(PurchaseOrder.PROP_CREATED_DATE, from));
				criteria.add(Restrictions.le(PurchaseOrder.PROP_CREATED_DATE, to));
			}
			addDeletedFilter(criteria);

			criteria.addOrder(Order.desc(PurchaseOrder.PROP_CREATED_DATE));
			criteria.addOrder(Order.desc(PurchaseOrder.PROP_ORDER_ID));

			return criteria.list();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * No outlet restriction.
	 */
	public void findPurchaseOrderBy(PaginationSupport model, String poNumber, InventoryVendor vendor, Date from, Date to, PurchaseOrderType poType) {
		findPurchaseOrderBy(model, poNumber, vendor, from, to, poType, null);
	}

	/**
	 * Fills a pagination model: the total count is taken first, then one page of rows, newest
	 * first.
	 */
	public void findPurchaseOrderBy(PaginationSupport model, String poNumber, InventoryVendor vendor, Date from, Date to, PurchaseOrderType poType, String outletId) {
		Session session = createNewSession();

		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);

			if (StringUtils.isNotEmpty(poNumber)) {
				if (PurchaseOrderType.RETURN == PurchaseOrderType.RETURN) {
					// Match the order id or the source order id kept in the order properties
					String searchValue = poNumber.trim().toLowerCase() + "%";
					// Matches the lowercased order id or the sourceOrderId order property by
					// prefix. For example, "PO1 " becomes "po1%" and is bound to both
					// placeholders.
					String sql = "(lower({alias}.ORDER_ID) like ? OR {alias}.ID IN (SELECT p.id FROM PURCHASE_ORDER_PROPERTIES p WHERE p.property_name = 'sourceOrderId' AND lower(p.property_value) like ?))";
					criteria.add(Restrictions.sqlRestriction(sql, new Object[] { searchValue, searchValue }, new Type[] { StringType.INSTANCE, StringType.INSTANCE }));
				}
				else {
					criteria.add(Restrictions.ilike(PurchaseOrder.PROP_ORDER_ID, poNumber.trim(), MatchMode.START));
				}
			}
			if (vendor != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_VENDOR, vendor));
			}

			if (poType != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, poType.name()));
			}
			else {
				// Without a type, return, service order and service order return types are all
				// excluded, while untyped orders are kept.
				Conjunction conjunction = Restrictions.conjunction();
				conjunction.add(Restrictions.ne(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, PurchaseOrderType.RETURN.name()));
				conjunction.add(Restrictions.ne(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, PurchaseOrderType.SERVICE_ORDER.name()));
				conjunction.add(Restrictions.ne(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, PurchaseOrderType.SERVICE_ORDER_RETURN.name()));
				criteria.add(Restrictions.or(conjunction, Restrictions.isNull(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE)));
			}

			if (from != null && to != null) {
				criteria.add(Restrictions.ge(PurchaseOrder.PROP_CREATED_DATE, from));
				criteria.add(Restrictions.le(PurchaseOrder.PROP_CREATED_DATE, to));
			}
			addDeletedFilter(criteria);

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_OUTLET_ID, outletId));
			}

			// Counted before paging and ordering are applied, so the total covers every matching
			// row.
			model.setNumRows(super.rowCount(criteria));

			// The first row comes from the model's current index, and the page size caps the
			// number of rows.
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());

			criteria.addOrder(Order.desc(PurchaseOrder.PROP_CREATED_DATE));
			criteria.addOrder(Order.desc(PurchaseOrder.PROP_ORDER_ID));
			
			model.setRows(criteria.list());
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Paged like findPurchaseOrderBy, but restricted to one type, which defaults to SERVICE_ORDER.
	 */
	public void findServiceOrderBy(PaginationSupport model, String poNumber, InventoryVendor vendor, Date from, Date to, PurchaseOrderType poType, String outletId) {
		Session session = createNewSession();

		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);

			if (poType != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, poType.name()));
			}
			else {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, PurchaseOrderType.SERVICE_ORDER.name()));
			}

			if (StringUtils.isNotEmpty(poNumber)) {
				criteria.add(Restrictions.ilike(PurchaseOrder.PROP_ORDER_ID, poNumber.trim(), MatchMode.START));
			}
			if (vendor != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_VENDOR, vendor));
			}
			
			if (from != null && to != null) {
				criteria.add(Restrictions.ge(PurchaseOrder.PROP_CREATED_DATE, from));
				criteria.add(Restrictions.le(PurchaseOrder.PROP_CREATED_DATE, to));
			}
			addDeletedFilter(criteria);

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_OUTLET_ID, outletId));
			}

			model.setNumRows(super.rowCount(criteria));

			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());

			criteria.addOrder(Order.desc(PurchaseOrder.PROP_CREATED_DATE));
			criteria.addOrder(Order.desc(PurchaseOrder.PROP_ORDER_ID));
			
			model.setRows(criteria.list());
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Unpaged list filtered by product type as well as order type.
	 */
	public List<PurchaseOrder> findPurchaseOrderBy(String poNumber, InventoryVendor vendor, Date from, Date to, ProductType productType, PurchaseOrderType poType) {
		Session session = createNewSession();

		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);

			if (StringUtils.isNotEmpty(poNumber)) {
				criteria.add(Restrictions.ilike(PurchaseOrder.PROP_ORDER_ID, poNumber.trim(), MatchMode.START));
			}
			if (vendor != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_VENDOR, vendor));
			}

			if (productType != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_PRODUCT_TYPE, productType.name()));
			}
			else {
				// Without a product type, medicine orders are excluded. Unlike the order-type
				// filter below, no isNull alternative is added.
				criteria.add(Restrictions.ne(PurchaseOrder.PROP_PRODUCT_TYPE, ProductType.MEDICINE.name()));
			}

			if (poType != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, poType.name()));
			}
			else {
				criteria.add(Restrictions.or(Restrictions.ne(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE, PurchaseOrderType.RETURN.name()),
						Restrictions.isNull(PurchaseOrder.PROP_PURCHASE_ORDER_TYPE)));
			}

			if (from != null && to != null) {
				criteria.add(Restrictions.ge(PurchaseOrder.PROP_CREATED_DATE, from));
				criteria.add(Restrictions.le(PurchaseOrder.PROP_CREATED_DATE, to));
			}
			addDeletedFilter(criteria);

			criteria.addOrder(Order.desc(PurchaseOrder.PROP_CREATED_DATE));
			criteria.addOrder(Order.desc(PurchaseOrder.PROP_ORDER_ID));

			return criteria.list();
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Imports orders in two passes: the first, in a read-only session, collects the ids of orders
	 * that already exist and of their stored items; the second writes each order in its own
	 * transaction.
	 */
	public void saveOrUpdatePurchaseOrders(List<PurchaseOrder> dataList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (dataList == null) {
			return;
		}

		Map<String, Object> existingItemMap = new HashMap<String, Object>();

		Session session = createNewSession();

		try {
			for (PurchaseOrder purchaseOrder : dataList) {
				PurchaseOrder existingOrder = PurchaseOrderDAO.getInstance().get(purchaseOrder.getId(), session);
				if (existingOrder != null) {

					existingItemMap.put(purchaseOrder.getId(), purchaseOrder);

					List<PurchaseOrderItem> orderItems = existingOrder.getOrderItems();
					// Item ids are recorded from the stored order, so incoming items are later
					// classified against what is already persisted.
					for (PurchaseOrderItem purchaseOrderItem : orderItems) {
						existingItemMap.put(purchaseOrderItem.getId(), purchaseOrderItem);
					}
				}
			}

		} finally {
			if (session != null) {
				session.close();
			}
		}

		Transaction tx = null;
		Session session2 = createNewSession();

		try {
			for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
				PurchaseOrder purchaseOrder = (PurchaseOrder) iterator.next();

				try {
					tx = session2.beginTransaction();

					// Items are detached before the order is written, so the order is saved first
					// and each item is then saved or updated on its own.
					List<PurchaseOrderItem> purchaseOrderItems = POSUtil.copyList(purchaseOrder.getOrderItems());
					POSUtil.clear(purchaseOrder.getOrderItems());

					purchaseOrder.setUpdateLastUpdateTime(updateLastUpdateTime);
					purchaseOrder.setUpdateSyncTime(updateSyncTime);

					PurchaseOrder existingPurchaseOrder = (PurchaseOrder) existingItemMap.get(purchaseOrder.getId());
					if (existingPurchaseOrder != null) {
						// When shouldSave rejects the timestamps, the order is skipped and logged
						// at debug level.
						if (!BaseDataServiceDao.get().shouldSave(purchaseOrder.getLastUpdateTime(), existingPurchaseOrder.getLastUpdateTime())) {
							PosLog.debug(getClass(), purchaseOrder.getId() + " already updated");
							continue;
						}
						long version = existingPurchaseOrder.getVersion();
						// Carries the version from the map entry so the later update matches the
						// stored row version.
						purchaseOrder.setVersion(version);
					}
					else {
						save(purchaseOrder, session2);
					}

					for (PurchaseOrderItem purchaseOrderItem : purchaseOrderItems) {
						purchaseOrderItem.setPurchaseOrder(purchaseOrder);

						PurchaseOrderItem existingPurchaseOrderItem = (PurchaseOrderItem) existingItemMap.get(purchaseOrderItem.getId());
						if (existingPurchaseOrderItem == null) {
							// A new item starts at version 0; an existing item takes the version
							// recorded in the first pass.
							purchaseOrderItem.setVersion(0L);
							PurchaseOrderItemDAO.getInstance().save(purchaseOrderItem, session2);
						}
						else {
							purchaseOrderItem.setVersion(existingPurchaseOrderItem.getVersion());
							PurchaseOrderItemDAO.getInstance().update(purchaseOrderItem, session2);
						}
					}

					// Re-attaches the copied items, then updates the order with them in the same
					// transaction.
					if (purchaseOrder.getOrderItems() != null) {
						purchaseOrder.getOrderItems().addAll(purchaseOrderItems);
					}
					else {
						purchaseOrder.setOrderItems(purchaseOrderItems);
					}

					update(purchaseOrder, session2);

					tx.commit();
				} catch (Exception e) {
					PosLog.error(getReferenceClass(), "Error saving purchase order " + purchaseOrder.getId());

					if (tx != null) {
						tx.rollback();
					}

					// A failure rolls back only this order. Orders committed earlier in the loop
					// stay, and the exception stops the import.
					throw e;
				}
			}
		} finally {
			if (session2 != null) {
				session2.close();
			}
		}
	}

	/**
	 * Returns beans with only the id filled in, via aliasToBean, for non-deleted orders at the
	 * location whose status is not fully received. Uses the caller's session.
	 */
	public List<PurchaseOrder> getPurchaseOrderByInvLocation(InventoryLocation inventoryLocation, Session session) {
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(Restrictions.eq(PurchaseOrder.PROP_INVENTORY_LOCATION, inventoryLocation));
		criteria.add(Restrictions.ne(PurchaseOrder.PROP_STATUS, PurchaseOrder.ORDER_FULLY_RECEIVED));

		criteria.setProjection(Projections.alias(Projections.property(PurchaseOrder.PROP_ID), PurchaseOrder.PROP_ID));
		addDeletedFilter(criteria);
		return criteria.setResultTransformer(Transformers.aliasToBean(getReferenceClass())).list();
	}

	/**
	 * One page of non-deleted orders, newest first, with the total count set on the model.
	 */
	public void loadPurchaseOrder(PaginatedListModel listModel) throws PosException {
		Session session = createNewSession();

		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);
			addDeletedFilter(criteria);

			listModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(listModel.getCurrentRowIndex());
			criteria.setMaxResults(listModel.getPageSize());

			criteria.addOrder(Order.desc(PurchaseOrder.PROP_CREATED_DATE));

			listModel.setData(criteria.list());
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * Counts orders created from start to end of the given day. A null date counts all non-deleted
	 * orders.
	 */
	public int countPurchaseOrderByCreatedDate(Date createdDate) throws PosException {
		Session session = createNewSession();

		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);
			addDeletedFilter(criteria);

			if (createdDate != null) {
				criteria.add(Restrictions.between(PurchaseOrder.PROP_CREATED_DATE, DateUtil.startOfDay(createdDate), DateUtil.endOfDay(createdDate)));
			}

			return rowCount(criteria);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Receives the order in one transaction. If a partial receipt is confirmed, the unreceived
	 * remainder is first cloned into a new back order; that order is returned, otherwise null.
	 */
	public PurchaseOrder saveAndGetBackOrder(boolean isConfirmedPatiallyReceived, PurchaseOrder purchaseOrder) {
		Session session = createNewSession();
		try {
			Transaction transaction = session.beginTransaction();
			List<PurchaseOrderItem> orderItems = purchaseOrder.getOrderItems();
			PurchaseOrder clonePO = null;

			if (isConfirmedPatiallyReceived) {
				// A deep copy with id, version, items, receiving date and properties cleared, so
				// it saves as a new order.
				clonePO = SerializationUtils.clone(purchaseOrder);
				clonePO.setId(null);
				clonePO.setVersion(0L);
				clonePO.setOrderItems(null);
				clonePO.setReceivingDate(null);
				clonePO.setProperties(null);

				for (PurchaseOrderItem purchaseOrderItem : orderItems) {
					PurchaseOrderItem clonePOItem = SerializationUtils.clone(purchaseOrderItem);
					if (clonePOItem.getItemQuantity() == 0) {
						continue;
					}

					double quantityReceived = clonePOItem.getQuantityReceived() + (clonePOItem.getQuantityToReceive());
					// The remainder is ordered minus (received + to receive). For example, 10 − (4
					// + 2) gives a back-order line of 4. Lines with zero ordered or nothing
					// remaining are skipped.
					double remainItemQty = Math.abs(clonePOItem.getItemQuantity() - quantityReceived);
					if (remainItemQty == 0) {
						continue;
					}
					clonePOItem.setItemQuantity(remainItemQty);
					clonePOItem.setId(null);
					clonePOItem.setVersion(0L);
					clonePOItem.setPurchaseOrder(clonePO);
					clonePO.addToorderItems(clonePOItem);
				}

				clonePO.calculatePrice();
				String orderId = purchaseOrder.getOrderId();
				if (StringUtils.isNotBlank(orderId)) {
					// A blank source number leaves the cloned order number unchanged; otherwise a
					// suffixed sub-number is generated.
					clonePO.setOrderId(generateSubOrderNo(orderId));
				}
				clonePO.putBackOrderShortId(purchaseOrder.getOrderId());
				clonePO.putBackOrderLongId(purchaseOrder.getId());
				clonePO.putTermsAndConditionsId(purchaseOrder.getTermsAndConditionsId());
				clonePO.putCreatedByUserId(purchaseOrder.getCreatedByUserId());
				clonePO.putApprovedByUserId(purchaseOrder.getApprovedByUserId());
				// Saved here so the back order has an id before createPaymentTransaction
				// references it.
				save(clonePO, session);
			}

			for (Iterator iterator = orderItems.iterator(); iterator.hasNext();) {
				PurchaseOrderItem orderItem = (PurchaseOrderItem) iterator.next();

				// The original line is cut down to what was actually received, e.g. 6 of 10, and
				// lines with nothing received are removed.
				double quantityReceived = orderItem.getQuantityReceived() + (orderItem.getQuantityToReceive());
				orderItem.setItemQuantity(quantityReceived);
				if (quantityReceived == 0) {
					iterator.remove();
				}
			}

			// Recalculates totals from the reduced quantities before checking for overpayment.
			purchaseOrder.calculatePrice();

			Double totalAmount = purchaseOrder.getTotalAmount();
			Double paidAmount = purchaseOrder.getPaidAmount();
			
			// When payments exceed the new total, the due value is zeroed and the order is flagged
			// fully paid.
			if(paidAmount > totalAmount) {
				purchaseOrder.setDueValue(0D);
				purchaseOrder.putFullPaid(true);
			}
			
			receivePurchaseOrders(session, purchaseOrder);
			if (clonePO != null) {
				// Runs only after a back order was created, and after the original has been
				// received and saved.
				createPaymentTransaction(session, purchaseOrder, clonePO);
			}

			transaction.commit();
			return clonePO;
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Builds a sub-number: "1005" gives "1005_1" and "1005_2" gives "1005_3". A non-numeric tail
	 * such as "1005_x" gives "1005_x_1". It recurses until exists reports the number as free.
	 */
	private String generateSubOrderNo(String orderId) {
		String[] split = orderId.split("_");
		if (split.length > 1) {
			try {
				String lastNumber = split[split.length - 1];
				int i = Double.valueOf(lastNumber).intValue();
				i = i + 1;
				orderId = orderId.substring(0, orderId.lastIndexOf(lastNumber));
				orderId += i;
			} catch (Exception e) {
				orderId += "_1";
			}
		}
		else {
			orderId += "_1";
		}

		return PurchaseOrderDAO.getInstance().exists(orderId, null) ? generateSubOrderNo(orderId) : orderId;
	}

	/**
	 * Receives within the caller's session: stamps the current user as receiver, saves vendor
	 * items, saves the order with stock adjustment, posts the ledger entry and logs the action, in
	 * that order.
	 */
	public void receivePurchaseOrders(Session session, PurchaseOrder purchaseOrder) {
		purchaseOrder.putReceivedByUserId(DataProvider.get().getCurrentUser().getId());
		InventoryVendorItemsDAO.getInstance().saveItems(purchaseOrder, session);
		// Goes through the four-argument overload, so cost and stock are adjusted. Whether
		// available units update comes from the store setting.
		PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, true, StoreDAO.getRestaurant().isUpdateOnHandBlncForPORec(),session);
		LedgerEntryDAO.getInstance().savePurchaseOrderLedgerEntry(purchaseOrder, session);
		ActionHistoryDAO.createLogJournal(purchaseOrder, AccountHistoryType.RECEIVE_PURCHASE_ORDER.getValue());
	}

	/**
	 * Moves any overpayment on the source order to the back order as a carry-out/carry-over pair.
	 * It returns early when the total still exceeds the amount paid.
	 */
	public void createPaymentTransaction(Session session, PurchaseOrder srcOrder, PurchaseOrder backOrder) {
		double totalPaidAmount = srcOrder.getPaidAmount();

		if (srcOrder.getTotalAmount() > totalPaidAmount) {
			return;
		}

		PurchaseTransaction carryOutTrans = new PurchaseTransaction();
		carryOutTrans.setEntityId(srcOrder.getId());
		carryOutTrans.setEntityType(EntityType.PURCHASE.name());
		carryOutTrans.setEntityNo(srcOrder.getOrderId());
		carryOutTrans.setOutletId(DataProvider.get().getCurrentOutletId());
		carryOutTrans.setTerminal(DataProvider.get().getCurrentTerminal());
		carryOutTrans.setTransactionTime(StoreDAO.getServerTimestamp());
		carryOutTrans.setTransactionType(TransactionType.CARRY_OUT.name());
		carryOutTrans.setPaymentType(PaymentType.CARRY_OUT);

		double carryOutAmount = totalPaidAmount - srcOrder.getTotalAmount();
		// For example, paid 150 against a total of 100 gives a carry-out of −50 on the source, and
		// a carry-over of 50 below. When the difference is zero, the amount is stored unchanged.
		carryOutTrans.setAmount(NumberUtil.isZero(carryOutAmount) ? carryOutAmount : -1.0 * carryOutAmount);

		PurchaseTransaction carryOverTrans = new PurchaseTransaction();
		carryOverTrans.setEntityId(backOrder.getId());
		carryOverTrans.setEntityType(EntityType.PURCHASE.name());
		carryOverTrans.setEntityNo(backOrder.getOrderId());
		carryOverTrans.putOriginPurchaseOrderId(srcOrder.getId());
		carryOverTrans.setOutletId(DataProvider.get().getCurrentOutletId());
		carryOverTrans.setTerminal(DataProvider.get().getCurrentTerminal());
		carryOverTrans.setTransactionTime(StoreDAO.getServerTimestamp());
		carryOverTrans.setTransactionType(TransactionType.CARRY_OVER.name());
		carryOverTrans.setPaymentType(PaymentType.CARRY_OVER);
		carryOverTrans.setAmount(carryOutAmount);
		
		// The back order's due value drops by the carried amount and floors at zero, e.g. due 30 −
		// 50 gives 0.0.
		double backorderDueAmount = backOrder.getDueValue() - carryOverTrans.getAmount();
		
		backOrder.setDueValue(backorderDueAmount < 0 ? 0.0 : backorderDueAmount);
		// The back order's paid amount is set to the carried amount, replacing any earlier value.
		backOrder.setPaidAmount(carryOverTrans.getAmount());
		backOrder.putFullPaid(NumberUtil.isZero(backOrder.getDueAmount()));
		update(backOrder, session);
		PosTransactionDAO.getInstance().save(carryOutTrans, session);
		PosTransactionDAO.getInstance().save(carryOverTrans, session);
	}

	/**
	 * Non-return variant: lists the vendor's fully received orders.
	 */
	@SuppressWarnings("rawtypes")
	public List getPayablePurchaseOrder(InventoryVendor vendor) {
		return getPayablePurchaseOrder(vendor, false);
	}

	@SuppressWarnings("rawtypes")
	public List getPayablePurchaseOrder(InventoryVendor vendor, boolean isReturnPO) {
		Session session = createNewSession();

		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);
			// Return orders are selected by status ORDER_RETURNED and others by ORDER_FULLY_RECEIVED, oldest first; deleted
			// orders are not filtered out here.
			if (isReturnPO) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_STATUS, PurchaseOrder.ORDER_RETURNED));
			}
			else {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_STATUS, PurchaseOrder.ORDER_FULLY_RECEIVED));
			}
			criteria.add(Restrictions.eq(PurchaseOrder.PROP_VENDOR, vendor));
			criteria.addOrder(Order.asc(PurchaseOrder.PROP_CREATED_DATE));
			return criteria.list();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Outlet, number, vendor and date filters are optional. Results are sorted oldest first.
	 */
	@SuppressWarnings("unchecked")
	public List<PurchaseOrder> findAccountsPayablePO(String outletId, String poNumber, InventoryVendor vendor, Date from, Date to) {
		Session session = createNewSession();

		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);
			addDeletedFilter(criteria);
			// Only orders with status ORDER_FULLY_RECEIVED and an amount still due are listed.
			criteria.add(Restrictions.eq(PurchaseOrder.PROP_STATUS, PurchaseOrder.ORDER_FULLY_RECEIVED));
			criteria.add(Restrictions.gt(PurchaseOrder.PROP_DUE_AMOUNT, 0D));

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_OUTLET_ID, outletId));
			}

			if (StringUtils.isNotEmpty(poNumber)) {
				criteria.add(Restrictions.ilike(PurchaseOrder.PROP_ORDER_ID, poNumber.trim(), MatchMode.START));
			}
			if (vendor != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_VENDOR, vendor));
			}

			if (from != null && to != null) {
				criteria.add(Restrictions.ge(PurchaseOrder.PROP_CREATED_DATE, from));
				criteria.add(Restrictions.le(PurchaseOrder.PROP_CREATED_DATE, to));
			}
			criteria.addOrder(Order.asc(PurchaseOrder.PROP_CREATED_DATE));
			return criteria.list();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Returns the first non-deleted order with this exact number, or null. A blank number returns
	 * null without querying.
	 */
	public PurchaseOrder findByOrderId(String purchaseOrderId) {
		if (StringUtils.isBlank(purchaseOrderId)) {
			return null;
		}
		
		Session session = createNewSession();

		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.eq(PurchaseOrder.PROP_ORDER_ID, purchaseOrderId));
			criteria.setMaxResults(1);
			return (PurchaseOrder) criteria.uniqueResult();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * All filters are optional. The date range is inclusive on both ends, and results are sorted
	 * oldest first.
	 */
	public List<PurchaseOrder> findPurchaseOrderListByProject(Outlet outlet, Date from, Date to, Project project) {
	
		Session session = this.getSession();
		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);
			addDeletedFilter(criteria);

			if (outlet != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_OUTLET_ID, outlet.getId()));
			}

			if (from != null && to != null) {
				criteria.add(Restrictions.between(PurchaseOrder.PROP_CREATED_DATE, from, to));
			}
			
			if(project != null) {
				criteria.add(Restrictions.eq(PurchaseOrder.PROP_PROJECT_ID, project.getId()));
			}
			criteria.addOrder(Order.asc(PurchaseOrder.PROP_CREATED_DATE));
			return criteria.list();

		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
	
	/**
	 * Loads the non-deleted orders whose ids are in the list, in whatever order the database
	 * returns them.
	 */
	public List<PurchaseOrder> getPurchaseOrderListByIds(List<String> ids) {
		Session session = this.getSession();
		try {
			Criteria criteria = session.createCriteria(PurchaseOrder.class);
			addDeletedFilter(criteria);
			criteria.add(Restrictions.in(PurchaseOrder.PROP_ID, ids));
			return criteria.list();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}
}
