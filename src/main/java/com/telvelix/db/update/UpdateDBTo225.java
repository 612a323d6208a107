/*
 * Copies void details from the separate void records onto the voided ticket items themselves.
 * update() groups every void record by ticket id and then loads each ticket in one transaction.
 * Each voided item takes the reason, wasted flag and voiding user of the first void record with
 * the same menu item id. Any failure rolls back every ticket and is only logged.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.VoidItem;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.VoidItemDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class UpdateDBTo225 {
	public void update() throws Exception {

		try {
			List<VoidItem> voidItems = VoidItemDAO.getInstance().findAll();
			if (voidItems == null || voidItems.isEmpty()) {
				return;
			}

			Map<String, List<VoidItem>> ticketVoidItemMap = new HashMap<String, List<VoidItem>>();

			// A null ticket id is a valid HashMap key, so records without a ticket id form their
			// own group.
			for (VoidItem voidItem : voidItems) {
				List<VoidItem> ticketVoidItems = ticketVoidItemMap.get(voidItem.getTicketId());
				if (ticketVoidItems == null) {
					ticketVoidItems = new ArrayList<VoidItem>();
					ticketVoidItemMap.put(voidItem.getTicketId(), ticketVoidItems);
				}
				ticketVoidItems.add(voidItem);
			}

			Transaction transaction = null;
			try (Session session = TicketItemDAO.getInstance().createNewSession()) {
				transaction = session.beginTransaction();
				Set<String> ticketIds = ticketVoidItemMap.keySet();
				for (String ticketId : ticketIds) {
					// void records kept without a ticket id have no ticket to copy to
					Ticket ticket = ticketId == null ? null : TicketDAO.getInstance().get(ticketId, session);
					if (ticket == null) {
						continue;
					}

					List<VoidItem> ticketVoidItems = ticketVoidItemMap.get(ticketId);
					if (ticketVoidItems == null || ticketVoidItems.size() <= 0) {
						continue;
					}

					List<TicketItem> ticketItems = ticket.getTicketItems();
					// Example: a ticket has two voided items of one menu item and two void records
					// for that item. Both items take the first record in list order, because the
					// inner loop stops at the first match.
					for (TicketItem ticketItem : ticketItems) {
						for (VoidItem voidItem : ticketVoidItems) {
							if (!ticketItem.isVoided() || ticketItem.getMenuItemId() == null || !ticketItem.getMenuItemId().equals(voidItem.getMenuItemId())) {
								continue;
							}
							if (voidItem.getTicketId() == null || !voidItem.getTicketId().equals(ticket.getId())) {
								continue;
							}
							ticketItem.setItemReturned(ticketItem.isReturned());
							ticketItem.setVoidReason(voidItem.getVoidReason());
							ticketItem.addProperty("wasted", String.valueOf(voidItem.isItemWasted()));
							ticketItem.addProperty("voidedByUserId", voidItem.getVoidByUserId());
							TicketItemDAO.getInstance().update(ticketItem, session);
							break;
						}
					}
				}
				transaction.commit();
			} catch (Exception e) {
				if (transaction != null) {
					try {
						transaction.rollback();
					} catch (Exception ex) {

					}
				}
				// Rethrown so the outer handler logs it; update() itself does not throw.
				throw e;
			}
		} catch (Exception e) {
			String errMsg = "Could not update voided ticket items";
			PosLog.error(getClass(), errMsg, e);
		}
	}
}
