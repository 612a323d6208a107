/*
 * Bumps a kitchen ticket against a freshly loaded copy of its parent ticket, then prints the
 * kitchen ticket when the store is set to print on bump.
 */
package com.telvelix.util;

import com.telvelix.model.KitchenTicket;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.KitchenTicketDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;

public class KitchenTicketUtill {
	
	public static void bumpOrUnbumpKitchenTicket(KitchenTicket ticket) throws Exception {
		// The ticket is refreshed first so the bump works on the stored state of the kitchen
		// ticket, not on a copy the caller may have held for a while.
		KitchenTicketDAO.getInstance().refresh(ticket);

		Ticket currentTicketObj = TicketDAO.getInstance().loadFullTicket(ticket.getTicketId());
		
		KitchenTicketDAO.getInstance().bumpOrUnbump(ticket, currentTicketObj, KitchenStatus.BUMP, KitchenStatus.BUMP, true);

		printKitchenTicketOnBump(currentTicketObj);
	}

	public static void printKitchenTicketOnBump(Ticket currentTicketObj) throws Exception {
		if (DataProvider.get().getStore().isPrintRecieptOnBump())
			ReceiptPrintService.doPrintKitchenTicketAfterBump(currentTicketObj);
	}

	private void onKitchenTicketBump(KitchenTicket ticket, Ticket currentTicketObj) throws Exception {
	}
}
