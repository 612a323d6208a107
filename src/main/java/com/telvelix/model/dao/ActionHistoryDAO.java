/*
 * Records action history entries, either written straight to the database or queued on a ticket
 * and written later. The add… methods put an ActionHistory into the ticket's events map under a
 * key. Later, performSave or populateAndSaveAllAction rewrites the descriptions of those queued
 * entries, saves them all and clears the map. The saveHistory overloads each build one entry
 * stamped with server time, current outlet and terminal. They write it either in the caller's
 * session or on an AsyncAction task with its own transaction. saveOrUpdateActionHistory merges a
 * batch of incoming records by id and keeps each stored row's version.
 */
package com.telvelix.model.dao;

import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.actions.PosAction;
import com.telvelix.model.ActionHistory;
import com.telvelix.model.Gratuity;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.SalesArea;
import com.telvelix.model.ShopTable;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketDiscount;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.rest.service.mqtt.AsyncAction;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ActionHistoryDAO extends BaseActionHistoryDAO {
	/**
	 * Default constructor
	 */
	public ActionHistoryDAO() {
	}

	/**
	 * save, update and saveOrUpdate all run updateTime on the instance before the base DAO writes
	 * it, so every write through this DAO goes through that step.
	 */
	protected Serializable save(final Object instance, Session session) {
		updateTime(instance);
		return super.save(instance, session);
	}

	protected void update(final Object instance, Session session) {
		updateTime(instance);
		super.update(instance, session);
	}

	protected void saveOrUpdate(final Object instance, Session session) {
		updateTime(instance);
		super.saveOrUpdate(instance, session);
	}

	/**
	 * Merges a batch in one transaction: a record whose id is already stored is copied onto the
	 * stored row, and any other record is inserted. A null list does nothing, and any exception
	 * rolls back the whole batch and is rethrown.
	 */
	public void saveOrUpdateActionHistory(List<ActionHistory> actionHistoryList, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (actionHistoryList == null) {
			return;
		}
		Transaction transaction = null;
		try (Session session = createNewSession()) {
			// The catch below runs before the session closes, so a rollback happens while the
			// session is still open.
			try {
				transaction = session.beginTransaction();

				for (ActionHistory actionHistory : actionHistoryList) {

					ActionHistory actionHistory_old = get(actionHistory.getId());
					if (actionHistory_old != null) {
						// shouldSave weighs the incoming last-update time against the stored one;
						// when it declines, the stored row is left as it is and only a log line is
						// written.
						if (!BaseDataServiceDao.get().shouldSave(actionHistory.getLastUpdateTime(), actionHistory_old.getLastUpdateTime())) {
							PosLog.info(getClass(), actionHistory.getActionName() + " already updated");
							continue;
						}
						// copyProperties overwrites every copyable property, version included, so
						// the stored version is read first and put back before the update.
						long version = actionHistory_old.getVersion();
						PropertyUtils.copyProperties(actionHistory_old, actionHistory);
						actionHistory_old.setVersion(version);
						// The caller's two flags go onto the entity that is actually written, in
						// both the update and the insert branch.
						actionHistory_old.setUpdateLastUpdateTime(updateLastUpdateTime);
						actionHistory_old.setUpdateSyncTime(updateSyncTime);

						update(actionHistory_old, session);
					}
					else {
						// Inserted rows start at version 0 whatever version they arrived with.
						actionHistory.setVersion(0L);
						actionHistory.setUpdateLastUpdateTime(updateLastUpdateTime);
						actionHistory.setUpdateSyncTime(updateSyncTime);
						save(actionHistory, session);
					}
				}
				transaction.commit();
			} catch (Exception x) {
				if (transaction != null) {
					transaction.rollback();
				}
				throw x;
			}
		}
	}

	/**
	 * The caller returns before anything is written, because the work runs on an AsyncAction task.
	 * With a ticket, the ticket's queued events are also described and saved in the same
	 * transaction, which empties its events map. Any failure is rolled back and logged, never
	 * thrown to the caller.
	 */
	public static void saveHistory(User user, Ticket ticket, PosTransaction transaction, String actionName, String description) {
		AsyncAction.execute(new Runnable() {

			@Override
			public void run() {
				Transaction tx = null;
				try {
					try (Session session = getInstance().createNewSession();) {
						tx = session.beginTransaction();
						saveHistory(user, ticket, transaction, actionName, description, session);
						if (ticket != null) {
							populateAndSaveAllAction(ticket, session);
						}
						tx.commit();
					}
				} catch (Exception e) {
					if (tx != null) {
						tx.rollback();
					}
					LogFactory.getLog(ActionHistoryDAO.class).error("Error occured while trying to save action history", e);//$NON-NLS-1$
				}
			}
		});
	}

	public static void saveHistory(User performer, Ticket ticket, String actionName, String description) {
		saveHistory(performer, ticket, null, actionName, description);
	}

	/**
	 * Overloads without a performer use PosAction.getAuthorizedUser(), and overloads without a
	 * session all end in the asynchronous version.
	 */
	public static void saveHistory(Ticket ticket, String actionName, String description) {
		saveHistory(PosAction.getAuthorizedUser(), ticket, null, actionName, description);
	}

	public static void saveHistory(String actionName, String description) {
		saveHistory(PosAction.getAuthorizedUser(), null, null, actionName, description);
	}

	/**
	 * Unlike the other shortcuts, this one writes at once in the caller's session, and committing
	 * is left to the caller.
	 */
	public static void saveHistory(String actionName, String description, Session session) {
		saveHistory(PosAction.getAuthorizedUser(), null, null, actionName, description, session);
	}

	public static void saveHistory(User performer, String actionName, String description) {
		saveHistory(performer, null, null, actionName, description);
	}

	/**
	 * Writes one entry in the given session without beginning or committing a transaction. Ticket
	 * and transaction are optional and only their ids are stored; the action time comes from
	 * StoreDAO.getServerTimestamp().
	 */
	public static void saveHistory(User performer, Ticket ticket, PosTransaction transaction, String actionName, String description, Session session) {
		ActionHistory history = new ActionHistory();
		history.setActionName(actionName);
		history.setDescription(description);
		history.setPerformer(performer);
		history.setActionTime(StoreDAO.getServerTimestamp());
		history.setOutletId(DataProvider.get().getCurrentOutletId());

		if (ticket != null) {
			history.setTicketId(ticket.getId());
		}
		if (transaction != null) {
			history.setTransactionId(transaction.getId());
		}
		// The terminal id is set only when a current terminal exists, so it stays unset otherwise.
		Terminal currentTerminal = DataProvider.get().getCurrentTerminal();
		if (currentTerminal != null)
			history.setTerminalId(currentTerminal.getId());
		ActionHistoryDAO dao = getInstance();
		dao.save(history, session);
	}

	/**
	 * Saves every queued entry in a new session and transaction, setting the current outlet id on
	 * each. A failure is rolled back and not rethrown. The finally clears the map in both
	 * outcomes, so entries are neither written twice nor kept after a failed write.
	 */
	private static void save(Map<String, ActionHistory> map) {
		ActionHistoryDAO dao = getInstance();
		Transaction tx = null;
		try {
			try (Session s = dao.createNewSession();) {
				tx = s.beginTransaction();

				for (ActionHistory actionHistory : map.values()) {
					actionHistory.setOutletId(DataProvider.get().getCurrentOutletId());
					dao.save(actionHistory, s);
				}

				tx.commit();
			}
		} catch (Exception e) {
			if (tx != null) {
				tx.rollback();
			}
		} finally {
			map.clear();
		}
	}

	/**
	 * Same work as the private save, but inside the caller's session and transaction; exceptions
	 * reach the caller, and the map is still cleared.
	 */
	public static void saveHistoryMap(Map<String, ActionHistory> map, Session session) {
		try {
			for (ActionHistory actionHistory : map.values()) {
				actionHistory.setOutletId(DataProvider.get().getCurrentOutletId());
				getInstance().save(actionHistory, session);
			}
		} finally {
			map.clear();
		}
	}

	public void performActionHistorySaveOperation(final Ticket ticket) {
		performActionHistorySaveOperation(ticket, false);
	}

	/**
	 * A null ticket is ignored; otherwise performSave runs on an AsyncAction task and the flag is
	 * passed through unchanged.
	 */
	public void performActionHistorySaveOperation(final Ticket ticket, boolean asynchronously) {
		if (ticket == null) {
			return;
		}

		AsyncAction.execute(new Runnable() {

			@Override
			public void run() {
				performSave(ticket, asynchronously);
			}

		});
	}

	/**
	 * Sets the ticket id on each queued entry and rebuilds its description from the object
	 * reference: ticket discounts, item discounts, and the tax-exempt and new-ticket entries. Any
	 * other entry keeps the description it was queued with.
	 */
	private static void populateEventsDescription(Ticket ticket) {
		if (ticket == null) {
			return;
		}
		Map<String, ActionHistory> actionHistoryMap = ticket.getEvents();

		// getEvents is dereferenced here, so the ticket's events map must not be null; an empty
		// map returns before any work.
		if (actionHistoryMap.isEmpty()) {
			return;
		}
		actionHistoryMap.values().forEach(history -> {
			history.setTicketId(ticket.getId());
			Object objectReference = history.getObjectReference();
			String description = history.getDescription();
			if (objectReference instanceof TicketDiscount) {
				TicketDiscount ticketDiscount = (TicketDiscount) objectReference;
				// A ticket discount of type 3 is described by its loyalty points; any other type
				// is described by discount id and coupon quantity.
				if (ticketDiscount.getType().intValue() == 3) {
					description = String.format(POSConstants.CHECK + "#: %s, Loyalty points : %s", ticketDiscount.getTicket().getId(), ticketDiscount.getLoyaltyPoint());//$NON-NLS-1$
				}
				else {
					description = String.format(POSConstants.CHECK + "#: %s, Discount id : %s, Coupon quantity : %s", ticketDiscount.getTicket().getId(), ticketDiscount.getDiscountId(), ticketDiscount.getCouponQuantity());//$NON-NLS-1$
				}
			}
			else if (objectReference instanceof TicketItemDiscount) {
				TicketItemDiscount itemdDiscount = (TicketItemDiscount) objectReference;
				TicketItem ticketItem = itemdDiscount.getTicketItem();
				description = String.format(POSConstants.CHECK + "#: %s, Item id : %s, Discount id : %s, Coupon quantity : %s", (ticket != null) ? ticket.getId() : "", (ticketItem != null) ? ticketItem.getId() : "", itemdDiscount.getDiscountId(), itemdDiscount.getCouponQuantity());//$NON-NLS-1$
			}
			else if (history.getActionName() == "Tax exempt") {
				// A tax-exempt entry is rewritten only while the ticket is still tax exempt;
				// otherwise its queued description stays.
				if (ticket.isTaxExempt()) {
					String exemptId = ticket.getProperty("tax_exempt_id");
					description = String.format(POSConstants.CHECK + "#: %s, Exempt id : %s", ticket.getId(), exemptId);//$NON-NLS-1$
				}
			}
			else if (history.getActionName() == "New ticket") {
				description = POSConstants.CHECK + "#:" + ticket.getId();
			}
			history.setDescription(description);
		});
	}

	/**
	 * Describes, then saves, the ticket's queued events in the caller's session; the events map is
	 * empty afterwards.
	 */
	public static void populateAndSaveAllAction(Ticket ticket, Session s) {
		populateEventsDescription(ticket);
		saveHistoryMap(ticket.getEvents(), s);
	}

	/**
	 * Writes a "Save ticket" entry through the asynchronous saveHistory, then describes the queued
	 * events and saves them in a separate new transaction. Errors from either step are logged, not
	 * thrown.
	 */
	public void performSave(Ticket ticket, boolean asynchronously) {
		if (ticket == null) {
			return;
		}

		try {
			StringBuilder sb = new StringBuilder();
			// For example, a ticket with id 42, owner id 7 and owner name X gives CHECK + "#:42,
			// Server: 7/X".
			sb.append(POSConstants.CHECK + "#:" + ticket.getId()); //$NON-NLS-1$
			sb.append(", Server: " + ticket.getOwnerId() + "/" + ticket.getOwnerName());
			saveHistory("Save ticket", sb.toString());
			populateEventsDescription(ticket);

			save(ticket.getEvents());
		} catch (Exception x) {
			PosLog.error(getReferenceClass(), x);
		}
	}

	/**
	 * The key is the discount's hashCode, the same key the add method uses. Removing a discount
	 * whose "added" entry is still queued therefore just drops that entry. Only a discount already
	 * saved before gets a "removed" entry queued.
	 */
	public static void addDiscountRemovedActionHistory(Ticket ticket, TicketDiscount ticketDiscount) {
		if (ticket == null) {
			return;
		}

		String id = String.valueOf(ticketDiscount.hashCode());
		if (ticket.getEvents().containsKey(id)) {
			ticket.getEvents().remove(id);
		}
		else {
			addActionHistory(ticket, id, ticketDiscount.getType().intValue() == 3 ? "Loyalty removed" : "Ticket discount removed", null, ticketDiscount);
		}
	}

	/**
	 * A second add of the same discount replaces the earlier queued entry, because both use the
	 * same hashCode key.
	 */
	public static void addDiscountAddedActionHistory(Ticket ticket, TicketDiscount ticketDiscount) {
		if (ticket == null) {
			return;
		}

		addActionHistory(ticket, String.valueOf(ticketDiscount.hashCode()), ticketDiscount.getType().intValue() == 3 ? "Loyalty added" : "Ticket discount added", null, ticketDiscount);
	}

	/**
	 * Tickets without an id are skipped. The fixed key keeps only the latest gratuity change
	 * queued. A null gratuity records amount 0.0, e.g. "Ticket id : T1, Gratuity amount : 0.0".
	 */
	public static void addSetGratuityActionHistory(Ticket ticket, Gratuity gratuity) {
		if (ticket == null) {
			return;
		}
		if (ticket.getId() == null) {
			return;
		}

		addActionHistory(ticket,
				"Gratuity set",
				"Gratuity set",
				String.format("Ticket id : %s, Gratuity amount : %s", ticket.getId(), gratuity == null ? 0.0 : gratuity.getAmount().doubleValue()),
				gratuity);
	}

	public static void addTableAddedActionHistory(Ticket ticket, List<ShopTable> tables) {
		if (ticket == null) {
			return;
		}
		if (ticket.getId() == null) {
			return;
		}
		if (tables == null) {
			return;
		}

		// The fixed key means a later table change replaces an earlier one that is still queued.
		String actionName = "Table change";
		String id = "Table change";

		StringBuilder tableString = new StringBuilder();
		// Joins table ids with ", ": tables 3 and 5 give "3, 5", and an empty list gives an empty
		// string.
		for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
			ShopTable shopTable = (ShopTable) iterator.next();
			tableString.append(shopTable.getId());
			if (iterator.hasNext()) {
				tableString.append(", ");
			}

		}
		addActionHistory(ticket, id, actionName, String.format("Ticket id : %s, Tables : %s", ticket.getId(), tableString.toString()), tables);
	}

	public static void addSalesAreaAddedActionHistory(Ticket ticket, SalesArea salesArea) {
		if (ticket == null) {
			return;
		}
		if (ticket.getId() == null) {
			return;
		}
		if (salesArea == null) {
			return;
		}

		// The fixed key keeps only the latest sales-area change queued.
		addActionHistory(ticket, "Sales area change", "Sales area change", String.format("Ticket id : %s, Sales area : %s", ticket.getId(), salesArea.getName()), salesArea);
	}

	public static void addTicketItemDiscountRemovedActionHistory(Ticket ticket, TicketItemDiscount itemDiscount) {
		if (ticket == null) {
			return;
		}

		// Same cancel-or-queue rule as for ticket discounts, keyed by the item discount's
		// hashCode.
		String id = String.valueOf(itemDiscount.hashCode());
		if (ticket.getEvents().containsKey(id)) {
			ticket.getEvents().remove(id);
		}
		else {
			addActionHistory(ticket, id, "Item discount removed", null, itemDiscount);
		}
	}

	public static void addTicketItemDiscountAddedActionHistory(Ticket ticket, TicketItemDiscount itemDiscount) {
		if (ticket == null) {
			return;
		}

		addActionHistory(ticket, String.valueOf(itemDiscount.hashCode()), "Item discount added", null, itemDiscount);
	}

	public static void addSplitTicketActionHistory(Ticket ticket, List<Ticket> splitTickets) {
		if (ticket == null) {
			return;
		}
		if (ticket.getId() == null || splitTickets == null) {
			return;
		}
		try {
			// The split type is read once from the parent ticket and used in every split ticket's
			// description.
			String type = ticket.getProperty("SPLIT_TYPE");
			ActionHistoryDAO dao = getInstance();
			// Each split ticket gets the entry in its own events map and is saved at once. That
			// save also writes a "Save ticket" entry and flushes any other events queued on that
			// split ticket.
			splitTickets.forEach(splitTicket -> {
				Map<String, ActionHistory> events = splitTicket.getEvents();
				String actionName = "Split/merge ticket";
				String id = "Split/merge ticket";
				ActionHistory history = ActionHistory.create(splitTicket,
						actionName, String.format("Parent ticket id : %s, Ticket id : %s, Split type : %s", ticket.getId(), splitTicket.getId(), type));
				history.setObjectReference(splitTicket);
				events.put(id, history);
				// The flag is true for every split ticket whose id differs from the parent's.
				dao.performSave(splitTicket, !ticket.getId().equals(splitTicket.getId()));
			});
		} catch (Exception e) {
			// A failure stops the loop, so split tickets after the failing one are not recorded.
			PosLog.error(ActionHistory.class, e);
		}
	}

	public static void addItemVoidedActionHistory(Ticket ticket, TicketItem ticketItem, double quantity) {
		if (ticket == null || ticket.getId() == null || ticketItem == null) {
			return;
		}
		// The quantity is formatted with %s, so 2.0 prints as "2.0".
		String description = String.format(POSConstants.CHECK + "#: %s, Item id : %s, Void quantity : %s", ticket.getId(), ticketItem.getId(), quantity);//$NON-NLS-1$
		// Keyed by the ticket item's hashCode, so a later void of the same item replaces a queued
		// one.
		addActionHistory(ticket, String.valueOf(ticketItem.hashCode()), "Ticket item void", description, ticketItem);
	}

	public static void addActionHistory(Ticket ticket, String id, String actionName) {
		// The id serves as both key and action name, and the third argument becomes the
		// description.
		addActionHistory(ticket, id, id, actionName);
	}

	public static void addActionHistory(Ticket ticket, String id, String actionName, String description) {
		addActionHistory(ticket, id, actionName, description, null);
	}

	public static void addActionHistory(Ticket ticket, String id, String actionName, String description, Object objectRefrence) {
		if (ticket == null) {
			return;
		}
		ActionHistory history = ActionHistory.create(ticket, actionName, description);
		history.setObjectReference(objectRefrence);
		// An entry already queued under the same key is replaced. Nothing reaches the database
		// until performSave, populateAndSaveAllAction or the ticket-taking saveHistory runs.
		ticket.getEvents().put(id, history);
	}

	/**
	 * Records a stock movement in the action log: reason, item, quantity and unit, by the
	 * movement's user.
	 */
	public static void logJournalForInventoryTrans(InventoryTransaction transaction) {
		// A missing menu item prints as "null" through %s, and a missing unit prints as an empty
		// string.
		String itemName = transaction.getMenuItem() == null ? null : transaction.getMenuItem().getName();
		String description = String.format("%s: %s, quantity %s %s, ticket %s", transaction.getReason(), itemName, transaction.getQuantity(), //$NON-NLS-1$
				transaction.getUnit() == null ? "" : transaction.getUnit(), transaction.getTicketId()); //$NON-NLS-1$
		// Written asynchronously, with the transaction's own user as performer.
		saveHistory(transaction.getUser(), null, null, "Inventory transaction", description); //$NON-NLS-1$
	}

	/**
	 * Records a journal entry of the kind for the purchase order: its order number, vendor and
	 * total, by the current user.
	 */
	public static void createLogJournal(com.telvelix.model.PurchaseOrder purchaseOrder, String type) {
		// A missing vendor prints as "null" in the description.
		String vendor = purchaseOrder.getVendor() == null ? null : purchaseOrder.getVendor().getName();
		String description = String.format("Purchase order %s, vendor %s, total %s", purchaseOrder.getOrderId(), vendor, purchaseOrder.getTotalAmount()); //$NON-NLS-1$
		saveHistory(DataProvider.get().getCurrentUser(), null, null, type, description);
	}

	/**
	 * Records, in the session, a round schedule's status change: from, to, the reason, by the
	 * user.
	 */
	public void createStatusChangeActionHistory(com.telvelix.model.DoctorRoundSchedule schedule, String oldStatus, String newStatus, String reason, User user,
			Session session) {
		String description = String.format("Round schedule %s: %s to %s, %s", schedule.getId(), oldStatus, newStatus, reason); //$NON-NLS-1$
		// Unlike the asynchronous overloads, this writes in the caller's session, so it commits or
		// rolls back with the caller's work.
		saveHistory(user, null, null, "Round schedule status change", description, session); //$NON-NLS-1$
	}
}
