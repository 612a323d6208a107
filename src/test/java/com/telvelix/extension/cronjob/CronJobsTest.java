/*
 * Runs the program's scheduled jobs directly with execute(null) and checks what they changed in
 * the database. It also checks which Quartz triggers the cron manager creates. db() makes sure a
 * store exists and makes terminal 4711 the current terminal. All tests then share that store, that
 * terminal and the default Quartz scheduler from StdSchedulerFactory. Store properties set in one
 * test stay set for the ones that run after it.
 */
package com.telvelix.extension.cronjob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

import com.pelbeno.common.util.TicketStatus;
import com.telvelix.TestDatabase;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.CashTransaction;
import com.telvelix.model.CronJob;
import com.telvelix.model.Customer;
import com.telvelix.model.GiftCard;
import com.telvelix.model.OrderType;
import com.telvelix.model.Store;
import com.telvelix.model.StoreSession;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.User;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.dao.GiftCardDAO;
import com.telvelix.model.dao.OrderTypeDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.StoreSessionDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.StoreUtil;

/**
 * The program's own scheduled jobs, as the cron manager runs them: data validation, the
 * kitchen sending of delivery orders and the store's auto close, which the manager schedules on the
 * master terminal only.
 */
class CronJobsTest {
	/**
	 * One minute in milliseconds. Date offsets below are built from it.
	 */
	private static final long MINUTE = 60000L;

	@BeforeAll
	static void db() {
		TestDatabase.open();
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		Terminal terminal = new Terminal();
		// A fixed id, so the scheduling test can load this same terminal again with
		// TerminalDAO.get(4711).
		terminal.setId(4711);
		terminal.setName("cron till"); //$NON-NLS-1$
		terminal.setTerminalKey("cron-till"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().refreshStore();
		// The store is refreshed before the terminal is set, so both are current for the jobs the
		// tests run.
		DataProvider.get().setCurrentTerminal(terminal);
	}

	@Test
	void dataValidationDeactivatesExpiredMembershipsAndGiftCards() throws Exception {
		// 24 × 60 × MINUTE is 86,400,000 ms, one day. One member expired yesterday and the other
		// expires tomorrow.
		Customer expired = member(new Date(System.currentTimeMillis() - 24 * 60 * MINUTE));
		Customer current = member(new Date(System.currentTimeMillis() + 24 * 60 * MINUTE));
		GiftCard card = new GiftCard();
		card.setCardNumber("GC-1"); //$NON-NLS-1$
		card.setActive(true);
		// The card expired one minute ago but is still marked active, so the job must deactivate
		// it.
		card.setExpiryDate(new Date(System.currentTimeMillis() - MINUTE));
		GenericDAO.getInstance().saveOrUpdate(card);

		new DataValidationJob().execute(null);

		// Polls up to 100 times at 100 ms each, about 10 seconds, until the card reads inactive
		// before anything is asserted.
		for (int i = 0; i < 100 && GiftCardDAO.getInstance().get(card.getId()).getActive(); i++) {
			Thread.sleep(100);
		}
		assertFalse(CustomerDAO.getInstance().get(expired.getId()).getMembershipActive());
		assertTrue(CustomerDAO.getInstance().get(current.getId()).getMembershipActive());
		GiftCard stored = GiftCardDAO.getInstance().get(card.getId());
		assertFalse(stored.getActive());
		// Deactivation also records a date, not just the flag.
		assertNotNull(stored.getDeActivationDate());
	}

	private static Customer member(Date expiry) {
		Customer customer = new Customer();
		customer.setName("member " + expiry.getTime()); //$NON-NLS-1$
		customer.setMembershipActive(true);
		customer.setMembershipExpiryDate(expiry);
		CustomerDAO.getInstance().save(customer);
		return customer;
	}

	@Test
	void kitchenSendingSendsDeliveriesDueWithinThePreparationTime() throws Exception {
		Store store = DataProvider.get().getStore();
		store.setAutoSendOrdersToKitchen(true);
		// Sets a preparation time of 30 minutes. The key is spelled exactly as the store property
		// is stored.
		store.addProperty("deliveryConfig.preperationTime", "30"); //$NON-NLS-1$ //$NON-NLS-2$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
		OrderType delivery = new OrderType();
		delivery.setName("HOME DELIVERY"); //$NON-NLS-1$
		delivery.setShouldPrintToKitchen(true);
		OrderTypeDAO.getInstance().save(delivery);

		// Due in 20 minutes, which is within the 30 minutes, so it is sent. Due in 120 minutes,
		// which is outside, so it is not. The Pending ticket is due in 10 minutes but must still
		// not be sent.
		Ticket dueSoon = delivery(delivery, 20, null);
		Ticket dueLater = delivery(delivery, 120, null);
		Ticket pending = delivery(delivery, 10, TicketStatus.Pending);

		new DeliveryOrderKitchenSendingJob().execute(null);

		// Only the first item is checked, since each delivery ticket holds one pizza.
		assertTrue(TicketDAO.getInstance().get(dueSoon.getId()).getTicketItems().get(0).isPrintedToKitchen());
		assertFalse(TicketDAO.getInstance().get(dueLater.getId()).getTicketItems().get(0).isPrintedToKitchen());
		assertFalse(TicketDAO.getInstance().get(pending.getId()).getTicketItems().get(0).isPrintedToKitchen());
	}

	private static Ticket delivery(OrderType orderType, int minutesToDelivery, TicketStatus status) {
		Ticket ticket = new Ticket();
		ticket.setCreateDate(new Date());
		ticket.setOrderType(orderType);
		// MINUTE is a long, so minutesToDelivery × MINUTE is worked out in long arithmetic. For
		// 120 minutes that gives 7,200,000 ms.
		ticket.setDeliveryDate(new Date(System.currentTimeMillis() + minutesToDelivery * MINUTE));
		// A null status leaves the ticket as an ordinary ticket. Only the third ticket is Pending.
		ticket.setTicketStatus(status);
		TicketItem item = new TicketItem();
		item.setName("Pizza"); //$NON-NLS-1$
		item.setItemCount(1);
		item.setUnitPrice(9.0);
		item.setShouldPrintToKitchen(true);
		ticket.addTicketItem(item);
		TicketDAO.getInstance().save(ticket);
		return ticket;
	}

	@Test
	void storeCloseClocksOutUsersReportsDrawersAndClosesTheSession() throws Exception {
		User cashier = new User();
		cashier.setFirstName("Night"); //$NON-NLS-1$
		cashier.setLastName("Cashier"); //$NON-NLS-1$
		cashier.setClockedIn(true);
		UserDAO.getInstance().save(cashier);
		// Closes any store session left open by earlier tests, looping until none is current, so
		// the session saved below is the one the job closes.
		for (StoreSession open = StoreUtil.getCurrentStoreSession(); open != null; open = StoreUtil.getCurrentStoreSession()) {
			open.setCloseTime(new Date());
			StoreSessionDAO.getInstance().saveOrUpdate(open);
		}
		StoreSession storeSession = new StoreSession();
		storeSession.setOpenedBy(cashier);
		StoreSessionDAO.getInstance().saveOrUpdate(storeSession);
		Terminal terminal = DataProvider.get().getCurrentTerminal();
		CashDrawer drawer = new CashDrawer();
		// Begin cash of 100 plus the 40 cash sale on this drawer gives the 140 checked as
		// accountable.
		drawer.setBeginCash(100.0);
		drawer.setTerminal(terminal);
		drawer.setStoreOperationData(storeSession);
		CashDrawerDAO.getInstance().save(drawer);
		CashTransaction sale = new CashTransaction();
		sale.setCashDrawerId(drawer.getId());
		sale.setAmount(40.0);
		sale.setTransactionTime(new Date());
		PosTransactionDAO.getInstance().save(sale);
		// The drawer is made the terminal's current drawer and saved, so the job can report it.
		// Afterwards the terminal must have no current drawer.
		terminal.setCurrentCashDrawer(drawer);
		TerminalDAO.getInstance().saveOrUpdate(terminal);

		new StoreCloseJob("23:59").execute(null); //$NON-NLS-1$

		assertFalse(UserDAO.getInstance().get(cashier.getId()).isClockedIn());
		assertNotNull(StoreSessionDAO.getInstance().get(storeSession.getId()).getCloseTime());
		CashDrawer reported = CashDrawerDAO.getInstance().get(drawer.getId());
		assertNotNull(reported.getReportTime());
		// The accountable amount is 100 + 40 = 140.
		assertEquals(140.0, reported.getDrawerAccountable(), 0.001);
		assertNull(TerminalDAO.getInstance().get(terminal.getId()).getCurrentCashDrawer());
	}

	@Test
	void theStoreCloseIsScheduledOnlyOnTheMasterTerminalWhenAutoCloseIsSet() throws Exception {
		Scheduler scheduler = new StdSchedulerFactory().getScheduler();
		// A null group gives Quartz's default group, where the store close trigger is looked up.
		TriggerKey storeClose = TriggerKey.triggerKey(StoreCloseJob.ID, null);
		Store store = DataProvider.get().getStore();
		store.addProperty(StoreUtil.AUTO_CLOSE_STORE, "true"); //$NON-NLS-1$
		store.addProperty(StoreUtil.AUTO_CLOSE_STORE_TIME, "23:45"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		Terminal terminal = TerminalDAO.getInstance().get(4711);
		DataProvider.get().setCurrentTerminal(terminal);
		// Changed only on the terminal object, which is not saved. The two startStoreCloseJob
		// calls differ only in this flag.
		terminal.setMasterTerminal(false);

		OroCronJobManager.getInstance().startStoreCloseJob();
		assertFalse(scheduler.checkExists(storeClose));

		terminal.setMasterTerminal(true);
		OroCronJobManager.getInstance().startStoreCloseJob();
		// The time 23:45 becomes second 0, minute 45, hour 23, any day of the month, every month
		// and every weekday.
		assertEquals("0 45 23 ? * *", ((CronTrigger) scheduler.getTrigger(storeClose)).getCronExpression()); //$NON-NLS-1$
		// Unscheduled so the trigger does not stay in the shared scheduler after the test.
		scheduler.unscheduleJob(storeClose);
	}

	/**
	 * Each save in the job editor starts the manager again; a job saved before is scheduled
	 * once more, at its time as last stored.
	 */
	@Test
	void anEditedJobMovesToItsNewTimeWhenAnotherJobIsSaved() throws Exception {
		CronJob first = storedJob("7:15"); //$NON-NLS-1$
		OroCronJobManager.getInstance().startScheduler();
		CronJob second = storedJob("8:30"); //$NON-NLS-1$
		OroCronJobManager.getInstance().startScheduler();
		first.setExecutionTime("9:45"); //$NON-NLS-1$
		CronJobDAO.getInstance().saveOrUpdate(first);
		// The third start follows the save of first's new time, so first's trigger must be rebuilt
		// from 9:45.
		OroCronJobManager.getInstance().startScheduler();

		// Triggers are keyed by the job row's id as the name and its job id as the group.
		CronTrigger trigger = (CronTrigger) new StdSchedulerFactory().getScheduler().getTrigger(TriggerKey.triggerKey(first.getId(), first.getJobId()));
		// The new time 9:45 gives second 0, minute 45 and hour 9 in the expression.
		assertEquals("0 45 9 ? * *", trigger.getCronExpression()); //$NON-NLS-1$
		// Deletes both jobs so their triggers do not remain in the shared scheduler.
		OroCronJobManager.getInstance().deleteJob(first);
		OroCronJobManager.getInstance().deleteJob(second);
	}

	/** A job of its own class (stored as a CronJob row) takes the row's id, so saving it again updates that row. */
	@Test
	void aJobOfItsOwnClassSavedAgainUpdatesItsRow() {
		EmailReportJob job = new EmailReportJob();
		job.setExecutionTime("6:00"); //$NON-NLS-1$
		CronJobDAO.getInstance().saveOrUpdate(job);
		job.setExecutionTime("6:30"); //$NON-NLS-1$
		CronJobDAO.getInstance().saveOrUpdate(job);

		// The first save gave the job an id, and the second save updated that row instead of
		// adding another.
		assertNotNull(job.getId());
		assertEquals("6:30", CronJobDAO.getInstance().get(job.getId()).getExecutionTime()); //$NON-NLS-1$
	}

	/**
	 * Saves an active daily email report job at the given time. The JSON properties hold the job's
	 * settings.
	 */
	private static CronJob storedJob(String time) {
		CronJob job = new CronJob();
		job.setJobId("email-report"); //$NON-NLS-1$
		job.setJobName("Email reports"); //$NON-NLS-1$
		job.setActive(true);
		job.setFrequency("Daily"); //$NON-NLS-1$
		job.setExecutionTime(time);
		job.setProperties("{\"EMAIL\":\"owner@example.com\",\"EMAIL_REPORTS_LIST\":\"1\"}"); //$NON-NLS-1$
		CronJobDAO.getInstance().saveOrUpdate(job);
		return job;
	}
}
