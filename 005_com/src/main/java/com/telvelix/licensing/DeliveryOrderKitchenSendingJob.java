/*
 * Periodic job that prints delivery tickets to the kitchen, but only when the outlet has auto-send
 * to kitchen turned on. It reads a preparation time from the outlet's delivery settings and, for
 * each delivery order type, asks TicketDAO for the tickets due to go to the kitchen. Each returned
 * ticket that is not Pending is fully loaded and then printed.
 */
package com.telvelix.licensing;

import java.util.List;

import com.telvelix.model.CronJob;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.util.NumberUtil;
import com.pelbeno.common.util.TicketStatus;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DeliveryOrderKitchenSendingJob extends CronJob {

	public DeliveryOrderKitchenSendingJob() {
		setId("delivery-kitchen-sender"); //$NON-NLS-1$
		setFrequency("Every"); //$NON-NLS-1$
		setExecutionTime("-1:1"); //$NON-NLS-1$
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		Outlet outlet = DataProvider.get().getOutlet();
		boolean autoSendOrdersToKitchen = outlet.isAutoSendOrdersToKitchen();
		if (!autoSendOrdersToKitchen) {
			return;
		}

		// The preparation time is passed straight to the DAO query, so its unit and effect are set
		// by that query.
		int preperationTime = NumberUtil.parseOrGetZero(outlet.getProperty("deliveryConfig.preperationTime")).intValue();

		List<OrderType> orderTypes = DataProvider.get().getOrderTypes();
		for (OrderType orderType : orderTypes) {
			if (!orderType.isDelivery()) {
				continue;
			}

			List<Ticket> tickets = TicketDAO.getInstance().findTicketsToSendToKitchen(orderType, preperationTime);
			for (Ticket ticket : tickets) {
				// Pending tickets are skipped even if the query returns them.
				if (ticket.getTicketStatus() == TicketStatus.Pending) {
					continue;
				}
				// Loading happens per ticket just before printing, so only tickets that pass the
				// status check are loaded.
				TicketDAO.getInstance().loadFullTicket(ticket);
				ReceiptPrintService.printToKitchen(ticket);
			}
		}
	}
}
