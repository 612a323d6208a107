/*
 * Sends delivery orders to the kitchen on a schedule, if the outlet has automatic sending turned
 * on. On each run, execute reads the outlet's preparation-time property and checks every order
 * type. For each delivery type, TicketDAO supplies the tickets to send for that preparation time.
 * Each ticket that is not pending is fully loaded and printed through ReceiptPrintService.
 */
package com.telvelix.extension.cronjob;

import com.telvelix.PosLog;
import com.telvelix.model.CronJob;
import com.telvelix.model.OrderType;
import com.telvelix.model.Outlet;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.util.NumberUtil;
import com.pelbeno.common.util.TicketStatus;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class CloudSyncJob extends CronJob {

	/**
	 * Sets the job id and schedule fields when the job is built; each new instance logs a start
	 * message.
	 */
	public CloudSyncJob() {
		setId("delivery-kitchen-sender");
		setFrequency("Every");
		setExecutionTime("-1:1");
		PosLog.debug(getClass(), "Starting Kitchen Sending Job");
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		Outlet outlet = DataProvider.get().getOutlet();

		// When automatic sending is off, the run stops before any ticket query or print.
		if (!outlet.isAutoSendOrdersToKitchen()) {
			PosLog.debug(getClass(), "Auto send orders to kitchen disable for " + outlet.getName() + " outlet");
			return;
		}

		String preperationTimeString = outlet.getProperty("deliveryConfig.preperationTime");
		// intValue drops any fractional part of the parsed value.
		int preperationTime = NumberUtil.parseOrGetZero(preperationTimeString).intValue();
		PosLog.debug(getClass(), "Preperation Time: " + preperationTime);
		List<OrderType> orderTypes = DataProvider.get().getOrderTypes();
		PosLog.debug(getClass(), "Order Types: " + orderTypes);

		for (OrderType type : orderTypes) {
			if (type.isDelivery()) {

				PosLog.debug(getClass(), "Delivery Order Type Name: " + type.getName());
				List<Ticket> tickets = TicketDAO.getInstance().findTicketsToSendToKitchen(type, preperationTime);
				for (Ticket ticket : tickets) {

					// Pending tickets are only logged and left unsent.
					if (ticket.getTicketStatus() == TicketStatus.Pending) {
						PosLog.debug(getClass(), "Pending ticket id: " + ticket.getId());
						continue;
					}
					// The ticket is loaded in full before printToKitchen receives it.
					TicketDAO.getInstance().loadFullTicket(ticket);

					//Send Ticket to Kitchen
					PosLog.debug(getClass(), "Sending ticket id " + ticket.getId() + " to kitchen ");

					ReceiptPrintService.printToKitchen(ticket);
				}

			}

		}

	}

}
