/*
 * Builds a current-schema Derby database in a temporary folder and stores its settings. Plain JDBC
 * then marks it as version 100 and inserts a single-row inventory transfer and an image held in
 * IMAGE_DATA. The application starts on the Swing thread while the test thread answers the three
 * upgrade dialogs in order. JDBC checks then confirm the version is current, the image bytes are
 * in IMAGE_BYTES and the transfer has become two rows.
 */
package com.telvelix.main;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.config.AppConfig;
import com.telvelix.config.ui.DatabaseConfigurationDialog;
import com.telvelix.model.dao._RootDAO;
import com.telvelix.ui.views.LoginView;
import com.telvelix.util.DatabaseUtil;

/**
 * A database marked with an older version is offered the upgrade at start,
 * before login; Yes runs the update steps, and the restart on the current version asks nothing.
 */
class DatabaseUpgradeAtStartTest {

	/**
	 * Shared by the class; holds both the config file and the database.
	 */
	@TempDir
	static Path folder;

	@AfterAll
	static void backToTestDatabase() throws Exception {
		// Disposal runs on the Swing thread and finishes before the test database is restored.
		SwingUtilities.invokeAndWait(() -> Application.getInstance().dispose());
		TestDatabase.restore();
	}

	@Test
	void olderDatabaseIsUpgradedBeforeLogin() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the start needs a display (Xvfb)"); //$NON-NLS-1$
		AppConfig.setConfigFile(folder.resolve("telvelix.config.properties").toFile()); //$NON-NLS-1$
		Database database = Database.DERBY_SINGLE;
		DatabaseConfigurationDialog.DbInfo info = new DatabaseConfigurationDialog.DbInfo();
		info.providerName = database.getProviderName();
		info.databaseName = folder.resolve("posdb").toString(); //$NON-NLS-1$
		info.connectionString = "jdbc:derby:" + info.databaseName; //$NON-NLS-1$
		info.createDbConnectionString = info.connectionString + ";create=true"; //$NON-NLS-1$
		info.user = "app"; //$NON-NLS-1$
		info.pass = "sa"; //$NON-NLS-1$
		DatabaseUtil.createDatabase(info.createDbConnectionString, database.getHibernateDialect(), database.getHibernateConnectionDriverClass(),
				info.user, info.pass, false);
		DatabaseConfigurationDialog.saveConfig(info);
		// Released so the start opens the database anew from the saved settings.
		_RootDAO.releaseConnection();

		byte[] picture = { 1, 2, 3, 4, 5 };
		try (Connection connection = DriverManager.getConnection(info.connectionString, info.user, info.pass)) {
			// Version 100 makes the start treat the database as older and offer the upgrade.
			update(connection, "UPDATE STORE_PROPERTIES SET PROPERTY_VALUE = ? WHERE PROPERTY_NAME = ?", "100", DatabaseUtil.DATABASE_VERSION_KEY); //$NON-NLS-1$ //$NON-NLS-2$
			update(connection, "INSERT INTO INVENTORY_LOCATION (ID, NAME, VERSION_NO) VALUES (?, ?, 0)", "store", "Store"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			update(connection, "INSERT INTO INVENTORY_LOCATION (ID, NAME, VERSION_NO) VALUES (?, ?, 0)", "kitchen", "Kitchen"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// One transfer of type 0 holds both locations, store to kitchen. After the upgrade it
			// must appear as a type -1 row from store and a type 1 row to kitchen.
			update(connection, "INSERT INTO INVENTORY_TRANSACTION (ID, REASON, TRAN_TYPE, FROM_LOCATION_ID, TO_LOCATION_ID) VALUES (?, ?, ?, ?, ?)", //$NON-NLS-1$
					"old-transfer", "TRANSFER", 0, "store", "kitchen"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			update(connection, "INSERT INTO IMAGE_RESOURCE (ID, IMAGE_DATA) VALUES (?, ?)", "old-image", picture); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// invokeLater leaves this thread free to answer the dialogs in order: upgrade required,
		// confirmation, then success.
		SwingUtilities.invokeLater(() -> Application.getInstance().start());
		answer(Messages.getString("DB_UPGRADE_REQUIRED"), "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
		answer(Messages.getString("DB_UPGRADE_ALERT_MESSAGE"), "Yes"); //$NON-NLS-1$ //$NON-NLS-2$
		answer(Messages.getString("DB_UPGRADE_SUCCESS"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		// The empty task runs only after everything already queued on the Swing thread, so the
		// checks below see the state after the restart.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertNull(showingPane(""), "the restart on the current version asks nothing"); //$NON-NLS-1$
		assertTrue(LoginView.getInstance().isShowing());

		try (Connection connection = DriverManager.getConnection(info.connectionString, info.user, info.pass)) {
			ResultSet version = connection.createStatement().executeQuery("SELECT PROPERTY_VALUE FROM STORE_PROPERTIES WHERE PROPERTY_NAME = 'database.version'"); //$NON-NLS-1$
			assertTrue(version.next());
			assertEquals(String.valueOf(DatabaseUtil.DATABASE_VERSION), version.getString(1));
			ResultSet image = connection.createStatement().executeQuery("SELECT IMAGE_BYTES FROM IMAGE_RESOURCE WHERE ID = 'old-image'"); //$NON-NLS-1$
			assertTrue(image.next());
			assertArrayEquals(picture, image.getBytes(1));
			ResultSet transfers = connection.createStatement()
					.executeQuery("SELECT TRAN_TYPE, FROM_LOCATION_ID, TO_LOCATION_ID FROM INVENTORY_TRANSACTION WHERE REASON = 'TRANSFER' ORDER BY TRAN_TYPE"); //$NON-NLS-1$
			assertTrue(transfers.next());
			// Ordered by type, -1 comes first, from store with no destination, then 1, to kitchen
			// with no source.
			assertEquals("-1 store null", transfers.getInt(1) + " " + transfers.getString(2) + " " + transfers.getString(3)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertTrue(transfers.next());
			assertEquals("1 null kitchen", transfers.getInt(1) + " " + transfers.getString(2) + " " + transfers.getString(3)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse(transfers.next());
		}
	}

	/**
	 * Binds the values to placeholders 1, 2, ... with setObject, so a byte array fills a binary
	 * column.
	 */
	private static void update(Connection connection, String sql, Object... values) throws Exception {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}

	/** Waits for the message box saying the text, and clicks its button. */
	private static void answer(String text, String buttonText) throws Exception {
		// Retries showingPane until a pane with the text shows, with 600 as waitFor's limit. It
		// then waits until that pane closes, so the next answer cannot find it again.
		JOptionPane pane = waitFor(() -> showingPane(text), 600);
		click(button(pane, buttonText));
		waitFor(() -> pane.isShowing() ? null : Boolean.TRUE);
	}

	/**
	 * Searches showing windows only and returns the first option pane whose message, turned into a
	 * string, contains the text, or null if none does.
	 */
	private static JOptionPane showingPane(String text) {
		for (Window window : Window.getWindows()) {
			for (JOptionPane pane : window.isShowing() ? find(window, JOptionPane.class) : java.util.List.<JOptionPane> of()) {
				if (String.valueOf(pane.getMessage()).contains(text)) {
					return pane;
				}
			}
		}
		return null;
	}
}
