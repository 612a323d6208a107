package com.telvelix.ui.installer;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.Messages;
import com.google.gson.Gson;
import com.telvelix.config.AppConfig;
import com.telvelix.model.DbConfigInfo;
import com.telvelix.services.dbconfig.DbConfigServerSocket;

/**
 * The installer's client mode goes on to the auto-configuration page, which asks the
 * server terminal's database settings server for its database and offers it; declined, nothing is
 * stored.
 */
class InstallerWizardTest {

	@TempDir
	Path folder;

	@Test
	@org.junit.jupiter.api.Timeout(60)
	void clientModeOffersTheServerTerminalsDatabase() throws Exception {
		// The test is skipped without a display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the installer needs a display (Xvfb)"); //$NON-NLS-1$
		// The wizard writes its settings to a temporary file. The default file is restored in the
		// finally block.
		AppConfig.setConfigFile(folder.resolve("installer.config.properties").toFile()); //$NON-NLS-1$
		// The server terminal answers one request and closes the connection (DbConfigServerSocketTest
		// covers the real server): the real one keeps every client connected and sends each one every
		// later answer, so the page left behind would ask again during later tests.
		ServerSocket listener = new ServerSocket(0);
		// Port 0 lets the system pick a free port, which is typed into the page below.
		int serverPort = listener.getLocalPort();
		Thread server = new Thread(() -> {
			try (listener; Socket socket = listener.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
				// Only the DbConfigServerSocket command gets an answer. Any other line closes the
				// socket without a reply.
				if (DbConfigServerSocket.COMMAND.equals(in.readLine())) {
					out.println(new Gson().toJson(new DbConfigInfo("POSTGRES", "localhost", "5432", "shopdb", "pos", "secret"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
		// Daemon, so a server still waiting in accept cannot keep the JVM running if the page
		// never connects.
		server.setDaemon(true);
		server.start();
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.FontAwesome.getIconFont()); // as Main does
		InstallerWizard wizard = new InstallerWizard();
		try {
			// invokeLater, so the test thread goes on while the wizard shows on the event thread.
			SwingUtilities.invokeLater(wizard::open);
			waitFor(() -> showing(InstallerWizard.class));
			// Picks client mode.
			click(button(wizard, Messages.getString("PosModeDialog.3"))); //$NON-NLS-1$
			click(button(wizard, "Next >")); //$NON-NLS-1$
			ClientModeAutoConfigPage page = waitFor(() -> find(wizard, ClientModeAutoConfigPage.class).stream().findFirst().orElse(null));
			// The first text field is the host and the second the port.
			JTextField[] fields = find(page, JTextField.class).toArray(new JTextField[0]);
			fields[0].setText("localhost"); //$NON-NLS-1$
			fields[1].setText(String.valueOf(serverPort));
			click(button(page, Messages.getString("ClientModeAutoConfigPage.4"))); //$NON-NLS-1$

			// The answer appears in a separate window holding a JOptionPane. The wizard itself is
			// skipped.
			JOptionPane question = waitFor(() -> {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window != wizard && !find(window, JOptionPane.class).isEmpty()) {
						return find(window, JOptionPane.class).get(0);
					}
				}
				return null;
			});
			// The message is built from the JSON answer: database shopdb, host localhost, port
			// 5432.
			assertTrue(String.valueOf(question.getMessage()).contains("shopdb on localhost:5432"), String.valueOf(question.getMessage())); //$NON-NLS-1$
			click(button(question, "No")); //$NON-NLS-1$
			waitFor(() -> question.isShowing() ? null : Boolean.TRUE);
			// Declining stores no POS mode.
			assertNull(AppConfig.getString(AppConfig.POS_MODE, null));
		} finally {
			// the wizard's own dispose asks whether to end the program, so its dialog's dispose is called
			// past it (a later test's restart disposes each window not disposed yet)
			java.lang.invoke.MethodHandle dialogDispose = java.lang.invoke.MethodHandles.privateLookupIn(InstallerWizard.class, java.lang.invoke.MethodHandles.lookup())
					.findSpecial(com.telvelix.ui.dialog.POSDialog.class, "dispose", java.lang.invoke.MethodType.methodType(void.class), InstallerWizard.class); //$NON-NLS-1$
			// invokeAndWait, so the dialog is gone before the config file is reset below.
			SwingUtilities.invokeAndWait(() -> {
				try {
					dialogDispose.invoke(wizard);
				} catch (Throwable e) {
					throw new IllegalStateException(e);
				}
			});
			// Later tests read the default config file again.
			AppConfig.setConfigFile(new File(AppConfig.CONFIG_FILE_NAME));
		}
	}
}
