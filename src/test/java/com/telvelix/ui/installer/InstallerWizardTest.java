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
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.Messages;
import com.telvelix.config.AppConfig;
import com.telvelix.services.dbconfig.DbConfigServerSocket;

/**
 * 001-J01: the installer's client mode goes on to the auto-configuration page, which asks the
 * server terminal's database settings server for its database and offers it; declined, nothing is
 * stored.
 */
class InstallerWizardTest {

	@TempDir
	Path folder;

	@Test
	@org.junit.jupiter.api.Timeout(60)
	void clientModeOffersTheServerTerminalsDatabase() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the installer needs a display (Xvfb)"); //$NON-NLS-1$
		AppConfig.setConfigFile(folder.resolve("installer.config.properties").toFile()); //$NON-NLS-1$
		AppConfig.setDatabaseProviderName("POSTGRES"); //$NON-NLS-1$
		AppConfig.setDatabaseHost("localhost"); //$NON-NLS-1$
		AppConfig.setDatabasePort("5432"); //$NON-NLS-1$
		AppConfig.setDatabaseName("shopdb"); //$NON-NLS-1$
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		int serverPort = port;
		Thread server = new Thread(() -> DbConfigServerSocket.start(serverPort));
		server.setDaemon(true);
		server.start();
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.FontAwesome.getIconFont()); // as Main does
		InstallerWizard wizard = new InstallerWizard();
		try {
			SwingUtilities.invokeLater(wizard::open);
			waitFor(() -> showing(InstallerWizard.class));
			click(button(wizard, Messages.getString("PosModeDialog.3"))); //$NON-NLS-1$
			click(button(wizard, "Next >")); //$NON-NLS-1$
			ClientModeAutoConfigPage page = waitFor(() -> find(wizard, ClientModeAutoConfigPage.class).stream().findFirst().orElse(null));
			JTextField[] fields = find(page, JTextField.class).toArray(new JTextField[0]);
			fields[0].setText("localhost"); //$NON-NLS-1$
			fields[1].setText(String.valueOf(serverPort));
			click(button(page, Messages.getString("ClientModeAutoConfigPage.4"))); //$NON-NLS-1$

			JOptionPane question = waitFor(() -> {
				for (Window window : Window.getWindows()) {
					if (window.isShowing() && window != wizard && !find(window, JOptionPane.class).isEmpty()) {
						return find(window, JOptionPane.class).get(0);
					}
				}
				return null;
			});
			assertTrue(String.valueOf(question.getMessage()).contains("shopdb on localhost:5432"), String.valueOf(question.getMessage())); //$NON-NLS-1$
			click(button(question, "No")); //$NON-NLS-1$
			waitFor(() -> question.isShowing() ? null : Boolean.TRUE);
			assertNull(AppConfig.getString(AppConfig.POS_MODE, null));
		} finally {
			// the wizard's own dispose asks whether to end the program
			SwingUtilities.invokeAndWait(() -> wizard.setVisible(false));
			AppConfig.setConfigFile(new File(AppConfig.CONFIG_FILE_NAME));
		}
	}
}
