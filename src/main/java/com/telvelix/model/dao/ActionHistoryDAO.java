package com.telvelix.model.dao;

import com.telvelix.model.ActionHistory;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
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
}
