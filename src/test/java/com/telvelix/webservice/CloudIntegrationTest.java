/*
 * Runs the cloud configuration dialog end to end against a local CloudSyncServer. Registration and
 * login go through the real forms, and the results are checked in the store's web.service.*
 * properties, its uuid and friendly id, and the auto-sync cron job. Setup for the whole class
 * saves a master terminal, makes it current and ensures Application has a PosWindow. After each
 * test the dialogs are closed, an active auto-sync job is switched off, and the cloud settings are
 * cleared. After all tests the previous terminal, store uuid and cloud properties are restored.
 */
package com.telvelix.webservice;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelbeno.rest.service.PosResponse;
import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.extension.cronjob.CloudAutoSyncJob;
import com.telvelix.extension.cronjob.OroCronJobManager;
import com.telvelix.main.Application;
import com.telvelix.main.PosWindow;
import com.telvelix.model.CronJob;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.cloud.CloudSyncServer;
import com.telvelix.util.AESencrp;

/**
 * The cloud dialog Back office → Admin → Cloud sync opens while the store has no cloud account
 * (CloudSyncAction): registration and login with the auto-sync job, against the
 * cloud stand-in the store's web.service.url points at; and the scheduled auto sync, which
 * stays behind its licence gate.
 */
class CloudIntegrationTest {
	/**
	 * Shared by every test; it is started in standIn and stopped in stopStandIn.
	 */
	private static CloudSyncServer server;
	/**
	 * These are kept so that stopStandIn can put back the terminal and store uuid that were
	 * current before setup replaced them.
	 */
	private static Terminal previousTerminal;
	private static String previousUuid;

	@BeforeAll
	static void standIn() throws Exception {
		// An assumption failing inside @BeforeAll skips the whole class when there is no display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		server = new CloudSyncServer(0);
		server.start();
		previousTerminal = DataProvider.get().getCurrentTerminal();
		// The uuid is recorded as null when no store exists yet.
		previousUuid = StoreDAO.getRestaurant() == null ? null : StoreDAO.getRestaurant().getUuid();
		Terminal master = new Terminal();
		master.setId(1616);
		master.setName("cloud master a16"); //$NON-NLS-1$
		master.setTerminalKey("cloud-master-a16"); //$NON-NLS-1$
		master.setMasterTerminal(true);
		TerminalDAO.getInstance().saveOrUpdate(master);
		DataProvider.get().setCurrentTerminal(master);
		// Application's private posWindow field is filled through reflection, on the event thread
		// because PosWindow is a Swing window. This only happens when no window exists, so one
		// from an earlier test is kept.
		Field posWindow = Application.class.getDeclaredField("posWindow"); //$NON-NLS-1$
		posWindow.setAccessible(true);
		if (Application.getPosWindow() == null) {
			SwingUtilities.invokeAndWait(() -> {
				try {
					posWindow.set(Application.getInstance(), new PosWindow());
				} catch (IllegalAccessException e) {
					// The checked exception is wrapped because the Runnable passed to
					// invokeAndWait cannot throw it.
					throw new IllegalStateException(e);
				}
			});
		}
	}

	@AfterEach
	void closeDialogs() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				// Disposes of the cloud dialog and of any javax.swing windows, such as message
				// dialogs, that a test left open, so the next test's showing() lookup finds only
				// its own dialog.
				if (window instanceof CloudIntegrationConfigurationDialog || window.getClass().getName().startsWith("javax.swing")) { //$NON-NLS-1$
					window.dispose();
				}
			}
		});
		CronJob job = CronJobDAO.getInstance().get(CloudAutoSyncJob.CLOUD_AUTO_SYNC_ID);
		// An active job is switched off and rescheduled, so the scheduler stops running it once
		// the login test has turned it on.
		if (job != null && job.isActive()) {
			job.setActive(false);
			OroCronJobManager.getInstance().reScheduleJob(job);
		}
		// Clearing url, user and password leaves the store without a cloud account; each test then
		// sets its own url before opening the dialog.
		cloudSettings(null, null, null);
	}

	@AfterAll
	static void stopStandIn() {
		if (server != null) {
			server.stop();
			DataProvider.get().setCurrentTerminal(previousTerminal);
			Store store = StoreDAO.getRestaurant();
			store.setUuid(previousUuid);
			// The properties the tests wrote are set to null and the friendly id is cleared before
			// the store is saved and reloaded.
			store.addProperty("web.service.schema", null); //$NON-NLS-1$
			store.addProperty("web.service.customer.id", null); //$NON-NLS-1$
			store.setFriendlyUid(null);
			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
		}
	}

	/** The registration form creates the cloud account and keeps its settings with the store. */
	@Test
	void registrationCreatesTheAccountAndStoresItsSettings() throws Exception {
		cloudSettings(server.getUrl(), null, null);
		CloudIntegrationConfigurationDialog dialog = openDialog();
		CloudRegistrationPanel form = find(dialog, CloudRegistrationPanel.class).get(0);
		// Switching to the registration form and filling its fields run in one task on the event
		// thread, before OK is clicked from this thread.
		SwingUtilities.invokeAndWait(() -> {
			// the switch button, not the form's own Register button of the same text
			find(dialog, javax.swing.AbstractButton.class).stream().filter(b -> !SwingUtilities.isDescendingFrom(b, form))
					.filter(b -> Messages.getString("CloudIntegrationConfigurationDialog.register").equals(b.getText())).findFirst().get().doClick(); //$NON-NLS-1$
			// Plain text fields are taken by position: the last two hold the friendly id and the
			// email, which the assertions later find in the friendly uid and in
			// web.service.username. Every password field gets the same text, so any confirmation
			// field matches.
			JTextField[] fields = find(form, JTextField.class).stream().filter(f -> !(f instanceof JPasswordField)).toArray(JTextField[]::new);
			fields[fields.length - 2].setText("bistro-a16"); //$NON-NLS-1$
			fields[fields.length - 1].setText("owner-a16@example.com"); //$NON-NLS-1$
			find(form, JPasswordField.class).forEach(f -> f.setText("pw-a16")); //$NON-NLS-1$
		});
		click(button(form, Messages.getString("CloudRegistrationPanel.15"))); //$NON-NLS-1$
		// Waits, with a limit of 300, for the dialog to stop showing; that marks the end of the
		// registration.
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE, 300);

		assertTrue(dialog.isRegistrationComplete());
		Store store = StoreDAO.getRestaurant();
		assertEquals("owner-a16@example.com", store.getProperty("web.service.username")); //$NON-NLS-1$ //$NON-NLS-2$
		// The password is stored encrypted with AESencrp, and decrypting it must give back exactly
		// what was typed.
		assertEquals("pw-a16", AESencrp.decrypt(store.getProperty("web.service.password"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(store.getUuid(), store.getProperty("web.service.schema")); //$NON-NLS-1$
		assertEquals("bistro-a16", store.getFriendlyUid()); //$NON-NLS-1$
		assertTrue(new PosWebService().isConnected());
	}

	/** A login to an existing account keeps its settings and schedules the hourly auto sync. */
	@Test
	void loginStoresTheAccountAndSchedulesTheAutoSync() throws Exception {
		// The account is first registered directly through PosWebService, so the form logs in to
		// an existing account; its store id is what the store's uuid and schema must become.
		PosResponse account = new PosWebService().register(server.getUrl(), "cafe-a16", "Cafe", "cafe-a16@example.com", "pw-cafe", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		cloudSettings(server.getUrl(), null, null);
		CloudIntegrationConfigurationDialog dialog = openDialog();
		CloudLoginPanel form = find(dialog, CloudLoginPanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			JTextField[] fields = find(form, JTextField.class).stream().filter(f -> !(f instanceof JPasswordField)).toArray(JTextField[]::new);
			// The last plain text field is treated as the login email.
			fields[fields.length - 1].setText("cafe-a16@example.com"); //$NON-NLS-1$
			find(form, JPasswordField.class).get(0).setText("pw-cafe"); //$NON-NLS-1$
		});
		click(form.getBtnOk());
		waitFor(() -> dialog.isShowing() ? null : Boolean.TRUE, 300);

		assertFalse(dialog.isCanceled());
		Store store = StoreDAO.getRestaurant();
		assertEquals("cafe-a16@example.com", store.getProperty("web.service.username")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(account.getStoreId(), store.getProperty("web.service.schema")); //$NON-NLS-1$
		assertEquals(account.getStoreId(), store.getUuid());
		// Polled until the job row exists, because it may be written after the dialog has closed.
		CronJob autoSync = waitFor(() -> CronJobDAO.getInstance().get(CloudAutoSyncJob.CLOUD_AUTO_SYNC_ID));
		assertTrue(autoSync.isActive());
		assertEquals("-1:0", autoSync.getExecutionTime()); //$NON-NLS-1$
	}

	/** Without a licensed cloud sync plugin the scheduled sync sends nothing. */
	@Test
	void autoSyncSendsNothingWithoutALicensedCloudSyncPlugin() throws Exception {
		PosResponse account = new PosWebService().register(server.getUrl(), "deli-a16", "Deli", "deli-a16@example.com", "pw-deli", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// The password is stored encrypted, in the same form that registration stores it.
		cloudSettings(server.getUrl(), "deli-a16@example.com", AESencrp.encrypt("pw-deli")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(new PosWebService().checkIsConnectedToHost());

		// The job is executed directly with no scheduler context, so it runs immediately on this
		// thread.
		new CloudAutoSyncJob().execute(null);

		// The remote account must still be empty after the job has run.
		assertTrue(new PosWebService().isRemoteAccountEmty(server.getUrl(), "deli-a16@example.com", AESencrp.encrypt("pw-deli"), //$NON-NLS-1$ //$NON-NLS-2$
				account.getCustomerId(), account.getStoreId()));
	}

	/**
	 * Opened with invokeLater so that this thread can wait for the dialog to show and then drive
	 * it.
	 */
	private static CloudIntegrationConfigurationDialog openDialog() throws Exception {
		SwingUtilities.invokeLater(() -> new CloudIntegrationConfigurationDialog().open());
		return waitFor(() -> showing(CloudIntegrationConfigurationDialog.class));
	}

	/**
	 * Creates the store if it is missing and names it only when it has no name. It then writes the
	 * three cloud properties as given (closeDialogs passes nulls), saves the store and reloads it
	 * through DataProvider.
	 */
	private static void cloudSettings(String url, String user, String password) {
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
		}
		if (store.getName() == null) {
			store.setName("Cloud Store a16"); //$NON-NLS-1$
		}
		store.addProperty("web.service.url", url); //$NON-NLS-1$
		store.addProperty("web.service.username", user); //$NON-NLS-1$
		store.addProperty("web.service.password", password); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();
	}
}
