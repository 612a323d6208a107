/*
 * Scheduled job that prints eligible tickets to the kitchen when the store has automatic kitchen
 * sending turned on. A static flag, shared by all instances, makes a run return early while
 * another is still working. The flag is cleared both when the loop finishes and when an exception
 * is caught.
 */
package com.telvelix.extension.cronjob;

import com.telvelix.PosLog;
import com.telvelix.model.CronJob;
import com.telvelix.model.OrderType;
import com.telvelix.model.Store;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.ReceiptPrintService;
import com.telvelix.util.NumberUtil;
import com.pelbeno.common.util.TicketStatus;

import java.util.Iterator;
import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DeliveryOrderKitchenSendingJob extends CronJob {
	private static boolean sendingInProgress = false;
	
	public DeliveryOrderKitchenSendingJob() {
		setId("delivery-kitchen-sender");
		setJobName("Auto kitchen sending job");
		setFrequency("Every");
		setExecutionTime("-1:1");
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			Store store = DataProvider.get().getStore();
			if (store == null) {
				return;
			}
			
			if (!store.isAutoSendOrdersToKitchen()) {
				return;
			}
			
			PosLog.debug(getClass(), "executing kitchen sending job");
			
			if (sendingInProgress) {
				PosLog.debug(getClass(), "another kitchen sending job is running, returning...");
				return;
			}
			
			// The flag is set only after the store checks pass, so the early returns above never
			// leave it true.
			sendingInProgress = true;
			
			// A missing or unparseable preparation time becomes 0, and that value is passed to the
			// DAO as the time interval.
			int timeInterval = NumberUtil.parseOrGetZero(store.getProperty("deliveryConfig.preperationTime")).intValue();
			
			List<Ticket> tickets = TicketDAO.getInstance().findTicketsToSendToKitchen(timeInterval);
			Iterator<Ticket> iterator = tickets.iterator();
			
			while (iterator.hasNext()) {
				Ticket ticket = iterator.next();
				
				// Skips pending tickets, and below skips tickets whose order type is absent or
				// does not print to the kitchen.
				if (ticket.getTicketStatus() == TicketStatus.Pending) {
					continue;
				}
				
				OrderType orderType = ticket.getOrderType();
				if (orderType == null || !orderType.isShouldPrintToKitchen()) {
					continue;
				}

				// Loads the ticket's full data into the same object before it is printed.
				TicketDAO.getInstance().loadFullTicket(ticket);
				ReceiptPrintService.printToKitchen(ticket);

			}
			
			sendingInProgress = false;
			
			PosLog.debug(getClass(), "kitchen sending job done");
		} catch (Exception e) {
			sendingInProgress = false;
			
			PosLog.error(getClass(), e.getMessage());
		}
	}

}
