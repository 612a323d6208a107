package com.telvelix.webservice;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import net.miginfocom.swing.MigLayout;

/**
 * Connects this store to a cloud account: logs in to an existing account (CloudLoginPanel) or
 * registers a new one (CloudRegistrationPanel). Canceled unless the login or the registration went
 * through.
 */
public class CloudIntegrationConfigurationDialog extends POSDialog implements CloudSyncListener {
	private static final long serialVersionUID = 1L;

	private final CardLayout cardLayout = new CardLayout();
	private final JPanel cardPanel = new JPanel(cardLayout);
	private final CloudLoginPanel loginPanel = new CloudLoginPanel();
	private final JButton btnLogin = new JButton(Messages.getString("CloudIntegrationConfigurationDialog.login")); //$NON-NLS-1$
	private final JButton btnRegister = new JButton(Messages.getString("CloudIntegrationConfigurationDialog.register")); //$NON-NLS-1$
	private boolean registrationComplete;

	public CloudIntegrationConfigurationDialog() {
		super(POSUtil.getFocusedWindow(), true);
		setTitle(VersionInfo.getAppName());
		// The dialog starts canceled, so closing it any other way counts as canceled; here only
		// registrationComplete clears it.
		setCanceled(true);
		setLayout(new BorderLayout());

		cardPanel.add(loginPanel, CloudLoginPanel.VIEW_NAME);
		// The registration panel gets this dialog as its listener and calls registrationComplete
		// when it is done.
		cardPanel.add(new CloudRegistrationPanel(this), CloudRegistrationPanel.VIEW_NAME);
		add(cardPanel, BorderLayout.CENTER);

		JPanel switchPanel = new JPanel(new MigLayout("center")); //$NON-NLS-1$
		btnLogin.addActionListener(e -> showView(CloudLoginPanel.VIEW_NAME));
		btnRegister.addActionListener(e -> showView(CloudRegistrationPanel.VIEW_NAME));
		switchPanel.add(btnLogin);
		switchPanel.add(btnRegister);
		add(switchPanel, BorderLayout.NORTH);
		showView(CloudLoginPanel.VIEW_NAME);
	}

	private void showView(String viewName) {
		cardLayout.show(cardPanel, viewName);
		// The button for the view on show is disabled, so only the other view can be picked.
		btnLogin.setEnabled(!CloudLoginPanel.VIEW_NAME.equals(viewName));
		btnRegister.setEnabled(!CloudRegistrationPanel.VIEW_NAME.equals(viewName));
	}

	/**
	 * Opened from the database setup's last step: the login form comes first, with its heading.
	 */
	public void loginBtnClickedFromDbSetupLastStep() {
		showView(CloudLoginPanel.VIEW_NAME);
		// The heading is turned on only on this path; otherwise it stays as the panel set it.
		loginPanel.getLblTitle().setVisible(true);
	}

	@Override
	public void registrationComplete() {
		registrationComplete = true;
		setCanceled(false);
		dispose();
	}

	public boolean isRegistrationComplete() {
		return registrationComplete;
	}
}
