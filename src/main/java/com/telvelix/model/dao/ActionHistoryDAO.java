package com.telvelix.model.dao;

import com.telvelix.model.ActionHistory;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;

public class ActionHistoryDAO extends BaseActionHistoryDAO {

	public ActionHistoryDAO() {
	}

	/**
	 * Records an action the user did (on the ticket, where one is given) at the server's time.
	 */
	public static void saveHistory(User performer, Ticket ticket, PosTransaction transaction, String actionName, String description) {
		ActionHistory history = new ActionHistory();
		history.setActionName(actionName);
		history.setDescription(description);
		history.setPerformer(performer);
		history.setActionTime(StoreDAO.getServerTimestamp());
		history.setOutletId(DataProvider.get().getCurrentOutletId());
		if (ticket != null) {
			history.setTicketId(ticket.getId());
		}
		getInstance().save(history);
	}

	/**
	 * Records an action the current user did, with no ticket.
	 */
	public static void saveHistory(String actionName, String description) {
		saveHistory(DataProvider.get().getCurrentUser(), null, null, actionName, description);
	}

	/**
	 * Same add/remove pairing as ticket discounts: an unsaved "added" entry with the same hashCode
	 * is removed instead of adding a removal.
	 */
	public static void addTicketItemDiscountRemovedActionHistory(Ticket ticket, TicketItemDiscount itemDiscount) {
		if (ticket == null) {
			return;
		}

		String id = String.valueOf(itemDiscount.hashCode());
		if (ticket.getEvents().containsKey(id)) {
			ticket.getEvents().remove(id);
		}
		else {
			addActionHistory(ticket, id, "Item discount removed", null, itemDiscount);
		}
	}

	public static void addActionHistory(Ticket ticket, String id, String actionName, String description, Object objectRefrence) {
		if (ticket == null) {
			return;
		}
		ActionHistory history = ActionHistory.create(ticket, actionName, description);
		history.setObjectReference(objectRefrence);
		// An existing event under the same id is replaced, so repeated actions with one key keep
		// only the latest.
		ticket.getEvents().put(id, history);
	}

	/**
	 * Records a stock movement in the action log: reason, item, quantity and unit, by the
	 * movement's user.
	 */
	public static void logJournalForInventoryTrans(InventoryTransaction transaction) {
		String itemName = transaction.getMenuItem() == null ? null : transaction.getMenuItem().getName();
		String description = String.format("%s: %s, quantity %s %s, ticket %s", transaction.getReason(), itemName, transaction.getQuantity(), //$NON-NLS-1$
				transaction.getUnit() == null ? "" : transaction.getUnit(), transaction.getTicketId()); //$NON-NLS-1$
		saveHistory(transaction.getUser(), null, null, "Inventory transaction", description); //$NON-NLS-1$
	}

	/**
	 * Stores the ActionHistory rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateActionHistory(java.util.List<com.telvelix.model.ActionHistory> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}
}
