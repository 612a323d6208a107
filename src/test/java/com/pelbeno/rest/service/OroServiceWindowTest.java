/*
 * Runs the service window end to end on a Derby database of its own in a temporary folder, with a
 * broker on a free port and a licence server on another. The setup first writes the database
 * settings, the broker's configuration file and the store's broker address, and only then shows
 * the window. The test has a terminal listed from a connect message, then a mobile connect over a
 * plain socket and show up in the table. It then walks the register and demo-licence dialogs to
 * the refusal. The finally block and the after-all hook undo each piece so later tests get the
 * tests' database back.
 */
package com.pelbeno.rest.service;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pelbeno.licensemanager.stub.LicenceServerStandIn;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.pelbeno.rest.service.mqtt.OroMqttServer;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.config.AppConfig;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao._RootDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.config.ui.DatabaseConfigurationDialog;
import com.telvelix.ui.dialog.GlobalInputDialog;
import com.telvelix.util.DatabaseUtil;

/**
 * The Service Manager opens on the store's database, starts the service and the
 * broker, lists a mobile that connects, and registers none without a licence (the licence server
 * stand-in refuses a demo licence).
 */
class OroServiceWindowTest {
	/**
	 * Static so the after-all hook and the test share one folder for the settings file, the
	 * database and the broker's data.
	 */
	@TempDir
	static Path folder;

	/**
	 * The terminal current before the test, kept so the after-all hook can put it back.
	 */
	private static Terminal previousTerminal;

	/**
	 * Points back at the tests' settings file and database, reloads the store from it and resets
	 * the current terminal saved at the start.
	 */
	@AfterAll
	static void backToTestDatabase() {
		TestDatabase.restore();
		DataProvider.get().refreshStore();
		DataProvider.get().setCurrentTerminal(previousTerminal);
	}

	@Test
	void aConnectingMobileIsListedAndNotRegisteredWithoutLicence() throws Exception {
		previousTerminal = DataProvider.get().getCurrentTerminal();
		// Settings go to a file in the temporary folder, so the tests' own settings file is left
		// as it was.
		AppConfig.setConfigFile(folder.resolve("service.config.properties").toFile());
		// Port 0 lets the system choose a free port, read back with getPort for the URL below.
		LicenceServerStandIn licenceServer = new LicenceServerStandIn(0);
		licenceServer.start();
		AppConfig.put("license_server_url", "http://localhost:" + licenceServer.getPort() + "/lm");
		DatabaseConfigurationDialog.DbInfo info = new DatabaseConfigurationDialog.DbInfo();
		info.providerName = com.telvelix.Database.DERBY_SINGLE.getProviderName();
		info.connectionString = "jdbc:derby:" + folder.resolve("servicedb");
		info.user = "app";
		info.pass = "sa";
		// The database is created first with ";create=true" appended; the settings then keep the
		// connection string without it.
		DatabaseUtil.createDatabase(info.connectionString + ";create=true", com.telvelix.Database.DERBY_SINGLE.getHibernateDialect(),
				com.telvelix.Database.DERBY_SINGLE.getHibernateConnectionDriverClass(), info.user, info.pass, false);
		DatabaseConfigurationDialog.saveConfig(info);
		// A free port is found by binding a socket to port 0 and closing it at once; the broker is
		// then told to use that number.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Files.createDirectories(folder.resolve("config"));
		// The broker listens on the loopback address, keeps nothing on disk, accepts anonymous
		// clients and puts its data in the temporary folder.
		Files.writeString(folder.resolve("config/moquette.conf"), "host 127.0.0.1\nport " + port
				+ "\npersistence_enabled false\nallow_anonymous true\ndata_path " + folder + "\n");
		// The config/moquette.conf written above lies under this path.
		System.setProperty("moquette.path", folder.toString());
		Store store = StoreDAO.getRestaurant();
		// The same port, saved on the store as the broker address.
		store.addProperty("mqtt_server_address", "tcp://127.0.0.1:" + port);
		StoreDAO.getInstance().saveOrUpdate(store);
		_RootDAO.releaseConnection();

		OroServiceWindow window = OroServiceWindow.getInstance();
		try {
			SwingUtilities.invokeAndWait(() -> window.setVisible(true));
			JTable table = find(window.getContentPane(), JTable.class).get(0);
			// a mobile stored by another station after the empty list was loaded is listed when it connects
			Terminal stored = new Terminal(37);
			stored.setTerminalKey("tablet-37");
			TerminalDAO.getInstance().save(stored);
			// The key arrives as JSON text; terminal 37 was saved after the window had loaded its
			// empty list.
			window.terminalConnected(new JSONObject().put("terminalKey", "tablet-37").toString());
			assertEquals(1, table.getRowCount());
			TerminalDAO.getInstance().delete(stored);
			JSONObject hello = new JSONObject().put("request", "Connect").put("terminalKey", "tablet-38").put("deviceName", "Tablet 38")
					.put("appName", "OroPOS Mobile").put("appVersion", "1.0");
			String answer = null;
			// Up to 50 tries 100 ms apart, about five seconds, while the service still refuses
			// connections on port 6565.
			for (int i = 0; i < 50 && answer == null; i++) {
				try (Socket socket = new Socket("127.0.0.1", 6565)) {
					new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8).println(hello);
					answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
				} catch (java.net.ConnectException e) {
					Thread.sleep(100);
				}
			}
			assertEquals(1, new JSONObject(answer).getInt("responseCode"));
			// Waits until the single row is the device that just connected, known by its app name,
			// rather than the terminal listed earlier.
			waitFor(() -> table.getRowCount() == 1 && "OroPOS Mobile".equals(((AndroidDevice) rowOf(window)).getAppName()) ? table : null);
			assertEquals("Tablet 38", table.getValueAt(0, 1));
			// The newly connected device is listed, but not yet active.
			assertEquals("Inactive", table.getValueAt(0, 2));

			SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
			click(button(window.getContentPane(), "Register"));
			OroMobileLicenseActivationDialog dialog = waitFor(() -> showing(OroMobileLicenseActivationDialog.class));
			click(button(dialog.getContentPane(), "Request Demo License"));
			GlobalInputDialog email = waitFor(() -> showing(GlobalInputDialog.class));
			SwingUtilities.invokeAndWait(() -> {
				email.setInput("owner@example.com");
				button(email.getContentPane(), POSConstants.OK).doClick();
			});
			// The refusal is an option pane inside whichever dialog is showing, so every showing
			// dialog is searched for one.
			JOptionPane refusal = waitFor(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog)
					.flatMap(w -> find(((JDialog) w).getContentPane(), JOptionPane.class).stream()).findFirst().orElse(null));
			assertEquals("Error: No demo licence is issued for this device.", refusal.getMessage());
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(refusal).dispose());
			click(button(dialog.getContentPane(), "Exit"));
			// waitFor keeps polling while it gets null, so this waits until the dialog is no
			// longer showing.
			waitFor(() -> dialog.isShowing() ? null : dialog);
			// After the refused demo licence the stored terminal is still inactive.
			assertFalse(TerminalDAO.getInstance().getByTerminalKey("tablet-38").isActive());
		} finally {
			// The window is its own window listener; removing it first keeps its handler out of
			// the hiding and disposing that follow.
			window.removeWindowListener(window);
			SwingUtilities.invokeAndWait(() -> window.setVisible(false));
			window.dispose();
			// Client, broker and licence server are stopped so their threads and ports do not
			// carry into later tests.
			OroMqttClient.getInstance().disconnect();
			OroMqttServer.getInstance().stopServer();
			licenceServer.stop();
		}
	}

	/**
	 * Reads the bean behind model row 0, so its app name can be checked directly.
	 */
	private static Object rowOf(OroServiceWindow window) {
		JTable table = find(window.getContentPane(), JTable.class).get(0);
		return ((com.telvelix.swing.BeanTableModel<?>) table.getModel()).getRow(0);
	}
}
