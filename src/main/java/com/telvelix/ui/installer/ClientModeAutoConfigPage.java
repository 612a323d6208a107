/*
 * A wizard page with a server field, a port field and a connect button. connect starts a
 * DbConfigClientServer for that address and gives it a callback. When the server's DbConfigInfo
 * arrives, useDatabase asks the user to accept it. On yes, the provider, host, port, name, user
 * and password go into AppConfig, the stored connection string is removed, the mode is set to
 * client and the program restarts. finish does nothing.
 */
package com.telvelix.ui.installer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.telvelix.Messages;
import com.telvelix.config.AppConfig;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.DbConfigInfo;
import com.telvelix.services.dbconfig.DbConfigClientServer;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.installer.PosModeSelectionPage.PosMode;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * The installer's client page: asks the server terminal (its database settings server) for the
 * database it uses; once the user accepts it, the settings are stored, the terminal is in client
 * mode and the program restarts.
 */
public class ClientModeAutoConfigPage extends PosWizardPage {
	private final JTextField tfServer = new JTextField(20);
	private final JTextField tfPort = new JTextField(6);
	private boolean initialized;

	public ClientModeAutoConfigPage() {
		super(Messages.getString("ClientModeAutoConfigPage.0"), Messages.getString("ClientModeAutoConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void initialize() throws Exception {
		// The flag makes later calls return at once, so the labels, fields and button are added
		// only once.
		if (initialized)
			return;
		setLayout(new MigLayout("wrap 2")); //$NON-NLS-1$
		add(new JLabel(Messages.getString("ClientModeAutoConfigPage.2"))); //$NON-NLS-1$
		add(tfServer);
		add(new JLabel(Messages.getString("ClientModeAutoConfigPage.3"))); //$NON-NLS-1$
		add(tfPort);
		JButton btnConnect = new JButton(Messages.getString("ClientModeAutoConfigPage.4")); //$NON-NLS-1$
		btnConnect.addActionListener(e -> connect());
		add(btnConnect, "skip"); //$NON-NLS-1$
		initialized = true;
	}

	private void connect() {
		try {
			// A port that is not a number makes parseInt throw, and that error is shown below, as
			// is any failure starting the client. invokeLater runs useDatabase on the Swing event
			// thread, whatever thread delivers the info.
			new DbConfigClientServer(tfServer.getText().trim(), Integer.parseInt(tfPort.getText().trim()),
					info -> SwingUtilities.invokeLater(() -> useDatabase(info)));
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	private void useDatabase(DbConfigInfo info) {
		String message = String.format(Messages.getString("ClientModeAutoConfigPage.5"), info.getProviderName(), info.getHost(), info.getPort(), //$NON-NLS-1$
				info.getDatabaseName());
		// Any answer but yes leaves the configuration untouched and the page open for another try.
		if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), message, Messages.getString("ClientModeAutoConfigPage.0")) != JOptionPane.YES_OPTION) { //$NON-NLS-1$
			return;
		}
		AppConfig.setDatabaseProviderName(info.getProviderName());
		AppConfig.setDatabaseHost(info.getHost());
		AppConfig.setDatabasePort(info.getPort());
		AppConfig.setDatabaseName(info.getDatabaseName());
		AppConfig.setDatabaseUser(info.getUser());
		AppConfig.setDatabasePassword(info.getPassword());
		// Removes any earlier connection string, so it does not stay alongside the new host, port
		// and name.
		AppConfig.removeProperty(AppConfig.CONNECTION_STRING);
		AppConfig.setPosMode(PosMode.CLIENT_MODE.name());
		// Runs last, after every setting has been written.
		ProcessUtil.restart();
	}

	@Override
	public void finish() throws Exception {
	}
}
