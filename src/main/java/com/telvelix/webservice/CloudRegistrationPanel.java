/*
 * Swing panel that registers a new cloud account for this store from an account name, email
 * username and password entered twice. The account name is prefilled from the store name, and the
 * validate button asks the server whether it is acceptable. Registering shows a status label and
 * progress bar, disables the form and runs registerStore on a SwingWorker background thread.
 * registerStore saves the returned ids and the encrypted password as store properties. The
 * worker's done step, back on the event thread, restores the form and either notifies the
 * CloudSyncListener or shows the error text.
 */
package com.telvelix.webservice;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.swing.POSPasswordField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.StringRegexDocument;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.AESencrp;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.rest.service.PosResponse;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class CloudRegistrationPanel extends JPanel {
	/**
	 * Sentinel returned by the worker on success; any other result is an error message.
	 */
	private static final String registeredStatus = "registered";
	public static final String VIEW_NAME = "register";

	private POSTextField serverUrlField;
	private POSTextField accountNameField;
	private JButton validateButton;

	private POSTextField usernameField;
	private POSPasswordField passwordField;
	private POSPasswordField confirmPasswordField;
	private JLabel statusLabel;
	private JProgressBar progressBar;
	private JPanel contentPanel;
	private PosButton registerButton;
	private JButton cancelButton;
	/**
	 * Called only after a registration that returned the sentinel.
	 */
	private CloudSyncListener syncListener;

	public CloudRegistrationPanel(CloudSyncListener listener) {
		this.syncListener = listener;
		initComponents();
		loadStoreSettings();
	}

	protected void initComponents() {
		setLayout(new BorderLayout());

		statusLabel = new JLabel();
		statusLabel.setFont(statusLabel.getFont().deriveFont(Font.BOLD, PosUIManager.getSize(16)));
		statusLabel.setText(Messages.getString("CloudRegistrationPanel.1")); //$NON-NLS-1$
		statusLabel.setVisible(false);

		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setStringPainted(false);
		progressBar.setPreferredSize(new Dimension(0, 30));
		progressBar.setVisible(false);
		progressBar.setBorder(BorderFactory.createEmptyBorder(0, -5, 5, -5));

		contentPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("fillx,ins 20 20 20 20", "[][fill, grow]", ""));

		JLabel lblMessage = new JLabel();
		lblMessage.setFont(lblMessage.getFont().deriveFont(Font.BOLD, PosUIManager.getSize(14)));
		lblMessage.setText("<html>" + String.format(Messages.getString("CloudRegistrationPanel.2"), VersionInfo.getAppName()) + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$

		serverUrlField = new POSTextField();
		accountNameField = new POSTextField();
		validateButton = new JButton(Messages.getString("CloudRegistrationPanel.7"));
		accountNameField.setDocument(new StringRegexDocument());
		usernameField = new POSTextField();
		passwordField = new POSPasswordField();
		confirmPasswordField = new POSPasswordField();

		contentPanel.add(lblMessage, "gapbottom 10 ,wrap,span 2");
		if (Application.getInstance().isDevelopmentMode()) {
			contentPanel.add(new JLabel(Messages.getString("ServerAddress") + ":"));
			contentPanel.add(serverUrlField, "grow, wrap");
		}
		contentPanel.add(new JLabel(Messages.getString("CloudRegistrationPanel.8"))); //$NON-NLS-1$
		contentPanel.add(accountNameField, "grow");
		contentPanel.add(validateButton, "grow 0, wrap");
		contentPanel.add(new JLabel(Messages.getString("CloudLoginPanel.2") + ":")); //$NON-NLS-1$
		contentPanel.add(usernameField, "grow, wrap");
		contentPanel.add(new JLabel(Messages.getString("CloudRegistrationPanel.3") + ":"));
		contentPanel.add(passwordField, "grow, wrap");
		contentPanel.add(new JLabel(Messages.getString("CloudRegistrationPanel.5") + ":"));
		contentPanel.add(confirmPasswordField, "grow, wrap");

		add(contentPanel);

		JSeparator separator = new JSeparator();

		TransparentPanel buttonPanel = new TransparentPanel();
		buttonPanel.setLayout(new FlowLayout());
		registerButton = new PosButton();
		cancelButton = new PosButton();
		TransparentPanel minPanel = new TransparentPanel();
		minPanel.setLayout(new BorderLayout());
		buttonPanel.setLayout(new FlowLayout());

		registerButton.setText(Messages.getString("CloudRegistrationPanel.15"));
		registerButton.addActionListener(e -> doCloudRegistration());

		cancelButton.setText(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> closeDialog(true));
		buttonPanel.add(registerButton);
		buttonPanel.add(cancelButton);

		JPanel statusPanel = new JPanel(new MigLayout("fillx"));
		statusPanel.add(statusLabel, "split 2");
		statusPanel.add(progressBar, "gapleft 15,grow,gapafter 20");

		minPanel.add(statusPanel, BorderLayout.NORTH);
		minPanel.add(separator, BorderLayout.CENTER);
		minPanel.add(buttonPanel, BorderLayout.SOUTH);

		add(contentPanel);
		add(minPanel, BorderLayout.SOUTH);

		validateButton.addActionListener(e -> validateServerUrl());
	}

	/**
	 * Asks the web service whether the account name is valid at the entered URL and shows a
	 * success or error message. RuntimeExceptions show their own message, while other exceptions
	 * are logged and reported as server unavailable.
	 */
	private void validateServerUrl() {
		try {
			String serverUrl = serverUrlField.getText();
			String accountName = accountNameField.getText();

			if (PosWebService.get().doValidateUrl(serverUrl, accountName)) {
				POSMessageDialog.showMessage(Messages.getString("CloudRegistrationPanel.10")); //$NON-NLS-1$
			}
			else {
				POSMessageDialog.showError(Messages.getString("CloudRegistrationPanel.12")); //$NON-NLS-1$
			}
		}
		catch (RuntimeException exp) {
			POSMessageDialog.showError(exp.getMessage());
		}
		catch (Exception exp) {
			PosLog.error(PosWebService.class, exp.getMessage());
			POSMessageDialog.showError(Messages.getString("server_is_not_avalable")); //$NON-NLS-1$
		}
	}

	private void closeDialog(boolean canceled) {
		// Looks up the window through contentPanel, a child of this panel, so it finds the same
		// enclosing dialog.
		Window ancestor = SwingUtilities.getWindowAncestor(contentPanel);
		if (ancestor instanceof POSDialog) {
			POSDialog dialog = (POSDialog) ancestor;
			dialog.setCanceled(canceled);
			dialog.dispose();
		}
	}

	/**
	 * Uses the default URL when none is stored. The account name is derived from the store name by
	 * removing every character except letters, digits, hyphen, underscore and dot, then
	 * lowercasing. For example, "Joe's Diner #2" becomes "joesdiner2".
	 */
	private void loadStoreSettings() {
		Store restaurant = StoreDAO.getRestaurant();
		String webServiceUrl = restaurant.getProperty("web.service.url");

		serverUrlField.setText(StringUtils.isEmpty(webServiceUrl) ? "https://cloud.example" : webServiceUrl);
		accountNameField.setText(restaurant.getName().replaceAll("[^A-Za-z0-9\\-\\_\\.]+", "").toLowerCase());
	}

	/**
	 * Runs on the worker thread and throws a PosException when the password is empty or differs
	 * from the confirmation. The doValidateUrl result is not checked here, so only an exception
	 * from it stops registration.
	 */
	private void registerStore() throws Exception {
		String serverUrl = serverUrlField.getText();
		Store restaurant = StoreDAO.getRestaurant();
		String restaurantName = restaurant.getName();
		String accountName = accountNameField.getText();
		String username = usernameField.getText();

		String password = new String(passwordField.getPassword());
		String confirmPassword = new String(confirmPasswordField.getPassword());

		if (StringUtils.isEmpty(password)) {
			throw new PosException(Messages.getString("CloudLoginPanel.4")); //$NON-NLS-1$
		}

		if (!password.equals(confirmPassword)) {
			throw new PosException(Messages.getString("CloudRegistrationPanel.6"));
		}

		PosWebService.get().doValidateUrl(serverUrl, accountName);

		PosResponse response = PosWebService.get().register(serverUrl, accountName, restaurantName, username, password, restaurant.getDefaultOutletId());

		// A 200 response updates the URL, store id, username, encrypted password and customer id,
		// then saves the store, refreshes it and notifies MQTT listeners.
		if (response != null && response.getResponseCode() == 200) {
			Store store = StoreDAO.getRestaurant();

			String customerId = response.getCustomerId();
			store.addProperty("web.service.url", serverUrl);

			String oldStorSchema = store.getUuid();
			String storId = response.getStoreId();

			// If the store already had a uuid and the server returns a different non-blank store
			// id, the store's last update time is removed first. For example, "s1" changing to
			// "s2" removes it, while "s1" staying "s1" keeps it.
			if (StringUtils.isNotBlank(oldStorSchema) && StringUtils.isNotBlank(storId) && !oldStorSchema.equals(storId)) {
				StoreDAO.getInstance().removeLastUpdateTime(store);
			}
			
            store.addProperty("web.service.schema", storId);
            store.addProperty("web.service.username", username);
            store.addProperty("web.service.password", AESencrp.encrypt(password)); 
            store.addProperty("web.service.customer.id", customerId);
            store.setUuid(storId);
            // The trimmed account name becomes the store's friendly id.
            store.setFriendlyUid(accountName.trim());

            StoreDAO.getInstance().saveOrUpdate(store);
            Application.getInstance().refreshStore();
            OroMqttClient.getInstance().notifyDataUpdated(Store.class);
		}
		else {
			// Any non-200 response is logged and rethrown with the server message, which the
			// worker then shows to the user.
			PosLog.error(PosWebService.class, response.getMsg());
			throw new PosException(response.getMsg());
		}
	}

	/**
	 * Runs on the event thread. It shows progress and disables the form before starting the
	 * worker, so a second click cannot start another registration.
	 */
	public void doCloudRegistration() {
		statusLabel.setVisible(true);
		progressBar.setVisible(true);
		setFormEnabled(false);

		SwingWorker<String, Object> worker = new SwingWorker<String, Object>() {

			@Override
			protected String doInBackground() throws Exception {
				// Exceptions are turned into the returned message, so get() in done receives them
				// as a normal result instead of an ExecutionException.
				try {
					registerStore();
					return registeredStatus;
				}
				catch (Exception exp) {
					return exp.getMessage();
				}
			}

			@Override
			protected void done() {
				// done runs on the event thread, so the form is restored there before the result
				// is shown.
				super.done();

				statusLabel.setVisible(false);
				progressBar.setVisible(false);

				setFormEnabled(true);

				try {
					String result = get();
					// Any result other than the sentinel is appended to a localized prefix. A null
					// message appears as the text "null".
					if (result != null && result.equals(registeredStatus)) {
						syncListener.registrationComplete();
					}
					else {
						POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CloudRegistrationPanel.20") + result);
					}
				}
				catch (InterruptedException | ExecutionException ex) {
				}
			}
		};

		worker.execute();
	}

	/**
	 * Toggles the URL, account name, username and password fields and the register and cancel
	 * buttons while the worker runs.
	 */
	private void setFormEnabled(boolean enabled) {
		serverUrlField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
		accountNameField.setEnabled(enabled);
		usernameField.setEnabled(enabled);
		registerButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}
}
