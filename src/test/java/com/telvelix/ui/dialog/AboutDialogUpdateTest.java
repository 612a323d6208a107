/*
 * Drives the back office window's About dialog on a real display, both to check for updates and to
 * open the update settings, and calls Application.checkForUpdate directly when no server is set.
 * The update test points the store's update_server_url property at a local server that serves
 * update.xml from a temporary folder. release rewrites that file between checks, so one server
 * first answers with a newer release and then with the running one. The helpers password and
 * answer wait for an option pane the dialog opens, close it, and wait until it is gone, so each
 * step starts after the one before has finished.
 */
package com.telvelix.ui.dialog;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.clickMenu;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.Application;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.stubs.update.UpdateServerStandIn;
import com.telvelix.versioning.VersionInfo;

/**
 * Help, About, "Check for update" asks the update server the store names; a
 * newer release is offered for download, none is said so. The update settings open with an
 * administrator's secret key.
 */
class AboutDialogUpdateTest {

	/**
	 * The folder the local update server serves; release writes update.xml into it.
	 */
	@TempDir
	Path folder;

	@Test
	void checkForUpdateOffersTheServersNewerRelease() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the about dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A store row is created only if none exists yet, since the tests share one database;
		// refreshStore then reloads the cached store.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		UpdateServerStandIn server = new UpdateServerStandIn(0, folder.toFile());
		server.start();
		try {
			// A pkgrel one above the running version's number makes the server's release newer.
			release(VersionInfo.getNumericVersion() + 1);
			Store store = DataProvider.get().getStore();
			// The URL is built from getPort, so the check reaches this server whatever port it
			// runs on.
			store.addProperty("update_server_url", "http://localhost:" + server.getPort() + "/update"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			StoreDAO.getInstance().saveOrUpdate(store);
			// DataProvider's store is reloaded so that it holds the saved URL.
			DataProvider.get().refreshStore();

			clickMenu(BackOfficeWindow.getInstance().getHelpMenu(), Messages.getString("BackOfficeWindow.about")); //$NON-NLS-1$
			AboutDialog about = waitFor(() -> showing(AboutDialog.class));
			click(button(about, Messages.getString("AboutDialog.17"))); //$NON-NLS-1$
			// No declines the download and leaves the About dialog open for the second check.
			answer("9.9.9 is available", "No"); //$NON-NLS-1$ //$NON-NLS-2$

			// An equal pkgrel is not newer, so the same button now reports that no update was
			// found.
			release(VersionInfo.getNumericVersion());
			click(button(about, Messages.getString("AboutDialog.17"))); //$NON-NLS-1$
			answer(Messages.getString("NoUpdateFound"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			// Runs even when a step fails: the server is stopped, and the dialog and the back
			// office window are closed on the event thread, so the next test starts without them.
			server.stop();
			SwingUtilities.invokeAndWait(() -> {
				AboutDialog about = showing(AboutDialog.class);
				if (about != null) {
					about.dispose();
				}
				BackOfficeWindow.closeInstance();
			});
		}
	}

	/** The update settings open with an administrator's secret key, not with the day's date. */
	@Test
	void updateSettingsAskAnAdministratorsSecretKey() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the about dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		// Adds an administrator whose secret key the test types further down.
		TestDatabase.addAdministrator("about-admin"); //$NON-NLS-1$
		clickMenu(BackOfficeWindow.getInstance().getHelpMenu(), Messages.getString("BackOfficeWindow.about")); //$NON-NLS-1$
		AboutDialog about = waitFor(() -> showing(AboutDialog.class));
		try {
			click(button(about, Messages.getString("AboutDialog.19"))); //$NON-NLS-1$
			// Today's date as yyyyMMdd is refused, and the message that follows is acknowledged
			// with OK.
			password(new SimpleDateFormat("yyyyMMdd").format(new Date())); //$NON-NLS-1$
			answer(Messages.getString("AboutDialog.21"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$
			click(button(about, Messages.getString("AboutDialog.19"))); //$NON-NLS-1$
			// The administrator's key leads to a different message, which is answered with Cancel.
			password("about-admin"); //$NON-NLS-1$
			answer(Messages.getString("AboutDialog.3"), "Cancel"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				about.dispose();
				BackOfficeWindow.closeInstance();
			});
		}
	}

	@Test
	void withNoUpdateServerOnlyTheUsersCheckIsAnError() {
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		Store store = StoreDAO.getRestaurant();
		store.addProperty("update_server_url", ""); //$NON-NLS-1$ //$NON-NLS-2$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();

		// Needs no display: with an empty update_server_url, a check passed true throws
		// PosException, while a check passed false only returns false.
		assertThrows(PosException.class, () -> Application.getInstance().checkForUpdate(true));
		assertFalse(Application.getInstance().checkForUpdate(false));
	}

	private void release(int pkgrel) throws Exception {
		// Only pkgrel changes between calls; the version text stays 9.9.9, which is what the offer
		// message shows.
		Files.writeString(folder.resolve("update.xml"), "<update><appName>IxbedexPOS</appName><version>9.9.9</version><pkgrel>" + pkgrel //$NON-NLS-1$ //$NON-NLS-2$
				+ "</pkgrel><filename>ixbedexpos.zip</filename></update>"); //$NON-NLS-1$
	}

	/** Waits for the password box, and answers it with the password. */
	private static void password(String password) throws Exception {
		// Polls every showing window for an option pane whose message is a password field;
		// returning null keeps waitFor polling.
		JOptionPane pane = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				for (JOptionPane p : window.isShowing() ? find(window, JOptionPane.class) : java.util.List.<JOptionPane> of()) {
					if (p.getMessage() instanceof JPasswordField) {
						return p;
					}
				}
			}
			return null;
		});
		// The text is set on the event thread before OK is clicked.
		SwingUtilities.invokeAndWait(() -> ((JPasswordField) pane.getMessage()).setText(password));
		click(button(pane, "OK")); //$NON-NLS-1$
		// Waiting until the pane is gone keeps the next step from finding this same pane again;
		// Boolean.TRUE only marks the wait as done.
		waitFor(() -> pane.isShowing() ? null : Boolean.TRUE);
	}

	/** Waits for the message box saying the text, and clicks its button. */
	private static void answer(String text, String buttonText) throws Exception {
		JOptionPane pane = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				for (JOptionPane p : window.isShowing() ? find(window, JOptionPane.class) : java.util.List.<JOptionPane> of()) {
					// The expected text is matched as a substring of String.valueOf of the
					// message, so it need not be the whole message.
					if (String.valueOf(p.getMessage()).contains(text)) {
						return p;
					}
				}
			}
			return null;
		});
		click(button(pane, buttonText));
		waitFor(() -> pane.isShowing() ? null : Boolean.TRUE);
	}
}
