/*
 * Saves a master terminal as the current one, picks a free port and builds the data service view
 * for the current store. The test ticks the enable box, types the port and clicks the start
 * button, which it finds by its translated label. It then checks that the embedded Tomcat runs,
 * that the port and the "data_service.enable" flag are in the global config, and that a POST to
 * /LogoutServlet on that port answers 200. The server is stopped in a finally block whatever the
 * outcome.
 */
package com.telvelix.config.ui;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.pelbeno.oropos.rest.server.util.EmbeddedTomcat;
import com.pelbeno.oropos.rest.server.util.EmbeddedTomcatFactory;
import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.GlobalConfigDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.IntegerTextField;

/**
 * The data service settings of the master terminal: the start button stores the port and the
 * enable flag and starts the embedded data service on that port.
 */
class OroposMobileConfigurationViewTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void startStoresTheSettingsAndRunsTheDataService() throws Exception {
		// Marked as master and made current in DataProvider before the view is built.
		Terminal terminal = new Terminal(9201);
		terminal.setName("master"); //$NON-NLS-1$
		terminal.setTerminalKey("data-service-master"); //$NON-NLS-1$
		terminal.setMasterTerminal(true);
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		DataProvider.get().setCurrentTerminal(terminal);
		int port;
		// Binding port 0 yields a free port. The try closes the socket so the data service can
		// bind that port afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}

		OroposMobileConfigurationView view = new OroposMobileConfigurationView(DataProvider.get().getStore());
		view.initialize();
		// doClick fires the box's listeners, which setSelected would not.
		find(view, JCheckBox.class).get(0).doClick(); // enable
		find(view, IntegerTextField.class).get(0).setText(String.valueOf(port));
		// Fetched before the click so the finally block can stop it even when an assertion fails.
		EmbeddedTomcat tomcat = EmbeddedTomcatFactory.getEmbeddedTomcat();
		try {
			button(view, "OroposMobileConfigurationView.3").doClick(); // start //$NON-NLS-1$
			assertTrue(tomcat.isRunning());
			assertEquals(port, GlobalConfigDAO.getInstance().getEmbdedServerPort());
			assertEquals("true", GlobalConfigDAO.getInstance().getValueByKey("data_service.enable")); //$NON-NLS-1$ //$NON-NLS-2$
			// A real HTTP request checks that the service listens on the chosen port.
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/LogoutServlet").openConnection(); //$NON-NLS-1$ //$NON-NLS-2$
			connection.setRequestMethod("POST"); //$NON-NLS-1$
			assertEquals(200, connection.getResponseCode());
		} finally {
			tomcat.stopServer();
		}
	}

	/**
	 * Matches on the translated text of the message key; orElseThrow fails the test when no button
	 * carries it.
	 */
	private static JButton button(Container container, String key) {
		return find(container, JButton.class).stream().filter(b -> Messages.getString(key).equals(b.getText())).findFirst().orElseThrow();
	}
}
