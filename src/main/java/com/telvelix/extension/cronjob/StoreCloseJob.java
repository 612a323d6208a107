/*
 * A daily Quartz job that closes the store automatically at its configured closing time. When the
 * store forbids closing or clocking out with open tickets and any ticket is open, it only shows a
 * footer message and leaves the store open until the next firing. Otherwise it first closes card
 * batches. Then, in one transaction, it clocks out every user, resets the current session's cash
 * drawers to zero and closes the store. After the commit it reloads cached data, records history
 * and sends an MQTT notice.
 */
package com.telvelix.extension.cronjob;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.StoreAlreadyCloseException;
import com.telvelix.config.CardConfig;
import com.telvelix.extension.ExternalPaymentGatewayPlugin;
import com.telvelix.extension.PaymentGatewayPlugin;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CronJob;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.StoreUtil;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class StoreCloseJob extends CronJob {

	public static final String ID = "store-close";

	public StoreCloseJob() {
	}

	/**
	 * Used when registering the job: the closing time becomes its daily execution time, and the
	 * fixed id names its trigger.
	 */
	public StoreCloseJob(String storeClosingTime) {
		setId(ID);
		setFrequency("Daily");
		setExecutionTime(storeClosingTime);
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		
		PosWindow posWindow = Application.getPosWindow();
		
		Store store = DataProvider.get().getStore();
		// The store is reloaded so that settings changed since startup are used.
		StoreDAO.getInstance().refresh(store);
		
		boolean doNotAllowOpenTickets = store.getBooleanProperty("do_not_allow_close_store_with.open_tickets", false); //$NON-NLS-1$
		boolean doNotAllowClockOutWithOpenTickets = store.getBooleanProperty("do_not_allow_user_clock_out_with.open_tickets", false); //$NON-NLS-1$
		
		if((doNotAllowOpenTickets || doNotAllowClockOutWithOpenTickets) && TicketDAO.getInstance().hasOpenTickets()) {
			posWindow.updateStatusBarFooterMessage(Messages.getString("StoreCloseJob.0")); //$NON-NLS-1$
			return;
		}

		// Batches are closed before the transaction, so they stay closed even if the store close
		// below fails.
		closeGatewayBatches(null);
		
		
		// The list of clocked-in users is read before the session opens and clocked out inside it.
		List<User> clockedInUsers = UserDAO.getInstance().findClockedInUsers();
		
		// The clock-outs, drawer resets and store close share one transaction, so a failure before
		// the commit applies none of them. The try-with-resources block closes the session either
		// way.
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction transaction = session.beginTransaction();

			for (User user : clockedInUsers) {
				UserDAO.getInstance().doForceClockOutUser(session, user, null);
			}

			StoreSession storeSession = StoreUtil.getCurrentStoreSession();
			List<CashDrawer> storeCashDrawer = CashDrawerDAO.getInstance().findByStoreOperationData(storeSession, true, session);

			if (storeCashDrawer != null) {
				for (CashDrawer cashDrawer : storeCashDrawer) {
					TerminalDAO.getInstance().resetCashDrawer(session, cashDrawer, cashDrawer.getTerminal(), null, 0D);
				}
			}

			StoreUtil.closeStore(session, null);
			
			transaction.commit();

			// Runs only after the commit, so cached store data is reloaded to reflect the closed
			// session.
			DataProvider.get().initialize();
			ActionHistoryDAO.saveHistory((User) null, "Store closed", "Store auto closed by close job."); //$NON-NLS-1$ //$NON-NLS-2$
			PosLog.info(getClass(), "Store is closed successfully"); //$NON-NLS-1$
			OroMqttClient.getInstance().notifyStoreClosed();
			
			posWindow.updateStatusBarFooterMessage(""); //$NON-NLS-1$
		} catch (StoreAlreadyCloseException e) {
		}catch (Exception e) {
			PosLog.error(getClass(), "Runtime error occured in closing store...", e); //$NON-NLS-1$
			
		}
	}

	/**
	 * Gateways are found from the distinct card merchant gateway names in this terminal's
	 * transactions. Only those with a processor that are not external and support batch close are
	 * kept, and each is asked to close the batch of every terminal.
	 */
	private void closeGatewayBatches(User user) {
		Integer terminalId = DataProvider.get().getCurrentTerminal().getId();
		List<String> cardMerchantGateways = PosTransactionDAO.getInstance().getDistinctCardMmerchantGateway(null, terminalId);
		List<PaymentGatewayPlugin> gatewayList = new ArrayList<>();

		cardMerchantGateways.forEach(name -> {
			PaymentGatewayPlugin gateway = CardConfig.getPaymentGatewayByName(name);
			if (gateway != null && gateway.getProcessor() != null && !(gateway instanceof ExternalPaymentGatewayPlugin) && gateway.supportsBatchClose())
				gatewayList.add(gateway);
		});
		
		if(gatewayList.isEmpty()) return; // no used gateway supports batch close
		
		
		for (PaymentGatewayPlugin gateway : gatewayList) {
			if (gateway != null && gateway.getProcessor() != null && !(gateway instanceof ExternalPaymentGatewayPlugin) && gateway.supportsBatchClose()) {
				List<com.telvelix.model.Terminal> list = TerminalDAO.getInstance().findAll();
				for (Terminal terminal : list) {
					try {
						gateway.getProcessor().closeBatch(terminal, user);
					}catch(Exception e) {
						// One terminal's failed batch is logged, and the remaining terminals and
						// gateways are still processed.
						PosLog.error(getClass(), "Runtime error occured in closing batch...", e); //$NON-NLS-1$
						//even if one batch fails try to close others
					}
				}
			}
		}
	}
}
