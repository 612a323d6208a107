/*
 * Swing panel that collects a cloud server URL, an email username and a password, checks them
 * against the web service, and on login saves them as properties of the restaurant store record.
 * The constructor builds the widgets, then updateView fills them from the stored properties and
 * from the stored cloud auto-sync cron job, keeping that job in a field. settingsMode, fixed at
 * construction, chooses between a first-login look (title shown, green login button) and a
 * settings look (auto-sync checkbox and interval shown, save button). The test button calls
 * checkConnection; the login button calls doLogin, which calls checkLogin and then saveCronJob,
 * sharing the accountChanged flag and the loaded cron job.
 */
package com.telvelix.webservice;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.extension.cronjob.CloudAutoSyncJob;
import com.telvelix.extension.cronjob.CloudAutoSyncJobPlugin;
import com.telvelix.extension.cronjob.CronJobPlugin;
import com.telvelix.extension.cronjob.OroCronJobManager;
import com.telvelix.main.Application;
import com.telvelix.model.CronJob;
import com.telvelix.model.Store;
import com.telvelix.model.dao.CronJobDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ListComboBoxModel;
import com.telvelix.swing.POSPasswordField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.util.UiUtil;
import com.telvelix.util.AESencrp;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.rest.service.PosResponse;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.sun.jersey.api.client.ClientHandlerException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

public class CloudLoginPanel extends JPanel {

	public static final String VIEW_NAME = "login";

	private POSTextField serverUrlField;
	private POSTextField usernameField;
	private POSPasswordField passwordField;

	/**
	 * Set by checkLogin and read later in the same doLogin call. It is true only when a URL and
	 * username were already stored and the new URL differs ignoring case or the username differs
	 * exactly.
	 */
	private boolean accountChanged;
	private JButton testConnectionButton;
	private JCheckBox autoSyncCheckBox;
	private JComboBox<Integer> intervalComboBox;

	private boolean settingsMode;
	private PosButton loginButton;
	/**
	 * Cron job loaded by updateView under the key "cloud_auto_sync", or null when none exists.
	 * saveCronJob compares against it and creates one when it is null and auto-sync is selected.
	 */
	private CronJob autoSyncJob;
	private JLabel titleLabel;

	public CloudLoginPanel() {
		this(false);
	}

	public CloudLoginPanel(boolean settingsMode) {
		this.settingsMode = settingsMode;
		initComponents();
		updateView();
	}

	protected void initComponents() {
		setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		// hidemode 3 gives invisible components no space, so the settings-only rows collapse when
		// settingsMode is false.
		panel.setLayout(new MigLayout("hidemode 3,fillx,ins 20", "[][fill, grow]", ""));

		serverUrlField = new POSTextField();
		usernameField = new POSTextField();
		passwordField = new POSPasswordField();

		titleLabel = new JLabel();
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		titleLabel.setText("<html>" + String.format(Messages.getString("CloudLoginPanel.8"), VersionInfo.getAppName())
				+ String.format(Messages.getString("CloudLoginPanel.9"), VersionInfo.getAppName(), VersionInfo.getAppName()) + "</html>");

		panel.add(titleLabel, "gapbottom 10 ,wrap,span 2");

		// Outside development mode the URL row is not added, but the field still holds the stored
		// or default URL from updateView, and that value is what gets sent and saved.
		if (Application.getInstance().isDevelopmentMode()) {
			panel.add(new JLabel(Messages.getString("ServerAddress") + ":"));
			panel.add(serverUrlField, "grow, wrap");
		}
		panel.add(new JLabel(Messages.getString("CloudLoginPanel.2") + ":"));
		panel.add(usernameField, "grow,wrap");

		panel.add(new JLabel(Messages.getString("CloudLoginPanel.10") + ":"));
		panel.add(passwordField, "grow,wrap");

		testConnectionButton = new JButton(Messages.getString("TestConnection")); //$NON-NLS-1$
		testConnectionButton.addActionListener(e -> checkConnection());

		panel.add(testConnectionButton, "newline,span,split 2,right");

		autoSyncCheckBox = new JCheckBox(Messages.getString("CloudSyncDialog.4"));
		autoSyncCheckBox.setSelected(true);

		intervalComboBox = new JComboBox<>();
		intervalComboBox.setEditable(false);
		// Intervals in minutes. 60 means hourly and is written as minute 0 by saveCronJob.
		List intervalList = new ArrayList<>();
		intervalList.add(15);
		intervalList.add(30);
		intervalList.add(60);

		intervalComboBox.setModel(new ListComboBoxModel(intervalList));
		
		panel.add(autoSyncCheckBox, "newline,split 2");
		JLabel lblInterval = new JLabel(Messages.getString("CloudSyncDialog.11"));
		JLabel lblMinutes = new JLabel(Messages.getString("CloudSyncDialog.12"));
		
		titleLabel.setVisible(!settingsMode);

		autoSyncCheckBox.setVisible(settingsMode);
		intervalComboBox.setVisible(settingsMode);
		lblInterval.setVisible(settingsMode);
		lblMinutes.setVisible(settingsMode);
		
		panel.add(lblInterval, "newline,split");
		panel.add(intervalComboBox, "");
		panel.add(lblMinutes, "wrap");

		JSeparator separator = new JSeparator();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		
		loginButton = new PosButton();
		PosButton cancelButton = new PosButton();
		JPanel minPanel = new JPanel();
		minPanel.setLayout(new BorderLayout());
		buttonPanel.setLayout(new FlowLayout());

		// Both modes run doLogin; only the button's text and styling differ.
		if (settingsMode) {
			loginButton.setText(POSConstants.SAVE_BUTTON_TEXT);
		}
		else {
			loginButton.setFocusable(true);
			loginButton.setFocusPainted(true);
			UiUtil.setButtonColorGreen(loginButton);
			loginButton.setText(Messages.getString("CloudLoginPanel.12"));
		}
		loginButton.addActionListener(e -> doLogin());
		buttonPanel.add(loginButton);

		cancelButton.setText(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> closeDialog(true));
		buttonPanel.add(cancelButton);

		minPanel.add(separator, BorderLayout.NORTH);
		minPanel.add(buttonPanel, BorderLayout.CENTER);

		add(panel);
		add(minPanel, BorderLayout.SOUTH);
	}

	/**
	 * Runs the same input checks as checkLogin but shows each failure in a dialog instead of
	 * throwing. It sends the encrypted password with the current terminal id and stores nothing.
	 * It also leaves accountChanged alone. A null response shows no message. A Jersey
	 * ClientHandlerException shows a fixed connection message.
	 */
	protected void checkConnection() {
		try {
			String url = serverUrlField.getText();
			String username = usernameField.getText();
			String password = new String(passwordField.getPassword());
			String terminalId = String.valueOf(DataProvider.get().getCurrentTerminal().getId());

			if (StringUtils.isEmpty(url)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudLoginPanel.0"));
				return;
			}
			if (StringUtils.isEmpty(username)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudLoginPanel.1"));
				return;
			}
			if (!EmailValidator.getInstance().isValid(username)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudLoginPanel.3"));
				return;
			}
			if (StringUtils.isEmpty(password)) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudLoginPanel.4"));
				return;
			}

			PosResponse response = PosWebService.get().checkConnection(url, username, AESencrp.encrypt(password), terminalId);

			if (response != null) {
				if (response.getResponseCode() == 200) {

					POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("CloudLoginPanel.13"));

				}
				else {
					POSMessageDialog.showError(response.getMsg());
				}
			}
		}
		catch (ClientHandlerException exp) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CloudLoginPanel.5"));
		}
		catch (PosException exp) {
			POSMessageDialog.showError(exp.getMessage());
		}
		catch (Exception exp) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, exp);
		}
	}

	/**
	 * Does nothing unless the panel sits inside a POSDialog. The canceled flag lets the dialog's
	 * owner tell Cancel from a completed login.
	 */
	private void closeDialog(boolean canceled) {
		Window ancestor = SwingUtilities.getWindowAncestor(this);
		if (ancestor instanceof POSDialog) {
			POSDialog dialog = (POSDialog) ancestor;
			dialog.setCanceled(canceled);
			dialog.dispose();
		}
	}

	/**
	 * Reads the URL, username and encrypted password from the store properties, decrypts the
	 * password and fills the fields. The auto-sync controls are enabled only on the master
	 * terminal while the web service reports itself connected. Any failure is shown in an error
	 * dialog.
	 */
	public void updateView() {
		try {
			Store restaurant = StoreDAO.getRestaurant();
			String url = restaurant.getProperty("web.service.url");
			String password = restaurant.getProperty("web.service.password");
			String username = restaurant.getProperty("web.service.username");
			if (StringUtils.isNotEmpty(password)) {
				password = AESencrp.decrypt(password);
			}

			// Falls back to the built-in default URL when none is stored.
			serverUrlField.setText(StringUtils.isEmpty(url) ? "https://cloud.example" : url);
			usernameField.setText(username);
			passwordField.setText(password);

			if (settingsMode) {
				loginButton.setText(POSConstants.SAVE_BUTTON_TEXT);
			}
			else {
				loginButton.setText(Messages.getString("CloudLoginPanel.12"));
			}

			boolean connected = PosWebService.get().isConnected();
			Boolean enabled = DataProvider.get().getCurrentTerminal().isMasterTerminal() && connected;
			
			autoSyncCheckBox.setEnabled(enabled);
			intervalComboBox.setEnabled(enabled);
			
			autoSyncJob = CronJobDAO.getInstance().get("cloud_auto_sync");
			if (autoSyncJob != null) {
				Boolean active = autoSyncJob.isActive();
				autoSyncCheckBox.setSelected(active);

				if (autoSyncJob.getExecutionTime() != null) {
					// Execution time is kept as "hour:minute", and saveCronJob writes hour -1.
					// Only the minute part is read: "-1:15" selects 15, and "-1:0" selects 60.
					String minute = autoSyncJob.getExecutionTime().split(":")[1];
					intervalComboBox.setSelectedItem(POSUtil.parseInteger(minute) == 0 ? 60 : POSUtil.parseInteger(minute));
				}
			}
			else {
				// With no stored job, the interval defaults to hourly.
				intervalComboBox.setSelectedItem(60);
			}
			
			
			loginButton.requestFocus();
			loginButton.revalidate();
			loginButton.repaint();
		}
		catch (Exception exp) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), exp.getMessage(), exp);
		}
	}

	/**
	 * Order matters. checkLogin must run first because it sets accountChanged from the old stored
	 * URL and username, before they are overwritten here. After a successful login, the URL,
	 * username, encrypted password, remote store id and customer id are saved to the store. The
	 * store is then refreshed and MQTT listeners are notified. The dialog closes and the cron job
	 * is saved. Any exception is shown, and only a failure before closeDialog leaves the dialog
	 * open.
	 */
	public void doLogin() {
		try {
			try {
				String url = serverUrlField.getText();
				String username = usernameField.getText();
				// The password is encrypted once here and used in that form for the login call,
				// the empty-account check and the stored property.
				String password = AESencrp.encrypt(new String(passwordField.getPassword()));

				PosResponse response = checkLogin(url, username, password);

				if (accountChanged) {
					// When switching to a different account, the login is refused unless the web
					// service reports the remote account empty for the customer and store ids it
					// just returned.
					if (!PosWebService.get().isRemoteAccountEmty(url, username, password, response.getCustomerId(), response.getStoreId())) {
						throw new PosException(Messages.getString("CloudLoginPanel.6"));
					}
				}

				Store restaurant = StoreDAO.getRestaurant();
				restaurant.addProperty("web.service.url", url);
				restaurant.addProperty("web.service.username", username);
				restaurant.addProperty("web.service.password", password);

				if (accountChanged) {
					// Only for a changed account is the stored last update time removed from the
					// store.
					StoreDAO.getInstance().removeLastUpdateTime(restaurant);
				}

				restaurant.addProperty("web.service.schema", response.getStoreId());
				restaurant.addProperty("web.service.customer.id", response.getCustomerId());
				// The store's uuid becomes the remote store id, the same value saved as
				// web.service.schema.
				restaurant.setUuid(response.getStoreId());
				

				StoreDAO.getInstance().saveOrUpdate(restaurant);
				Application.getInstance().refreshStore();
				OroMqttClient.getInstance().notifyDataUpdated(Store.class);

				closeDialog(false);
				
				saveCronJob();
			}
			catch (ClientHandlerException exp) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CloudLoginPanel.5"));
			}
			catch (Exception exp) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), exp.getMessage());
			}
		}
		finally {
		}
	}

	/**
	 * Acts only on the master terminal. It builds "-1:minute" from the chosen interval, so 15
	 * gives "-1:15" and 60 gives "-1:0". The scheduler is updated only when a new job is created
	 * or the active state or execution time differs from the loaded job. With no loaded job and
	 * auto-sync unchecked, nothing happens.
	 */
	private void saveCronJob() {
		if(DataProvider.get().getCurrentTerminal().isMasterTerminal()) {
			int intValue = (int) intervalComboBox.getSelectedItem();
			// an interval of 60 minutes is stored as minute 0
			if(intValue == 60) intValue = 0;
			
			if(autoSyncCheckBox.isSelected() && intValue > 59) {
				POSMessageDialog.showError(Messages.getString("CloudSyncDialog.14"));
				return;
			}
		
			String executionTime = "-1:"+intValue;
			Boolean changed = Boolean.FALSE;
			CronJobPlugin plugin;
			
			if(autoSyncJob == null) {
				if(autoSyncCheckBox.isSelected()) {
					autoSyncJob = new CloudAutoSyncJob();
					changed = Boolean.TRUE;
				}
			}
			else {
				if(autoSyncJob.isActive() != autoSyncCheckBox.isSelected()) {
					changed = Boolean.TRUE;
				}
				if(!executionTime.equals(autoSyncJob.getExecutionTime())) {
					changed = Boolean.TRUE;
				}
			}
			
			if(changed) {
				autoSyncJob.setExecutionTime(executionTime);
				autoSyncJob.setActive(autoSyncCheckBox.isSelected());
				plugin = new CloudAutoSyncJobPlugin();
				plugin.setCronJob(autoSyncJob);
	
				// The plugin wraps the job and converts it into the scheduler's job, which the
				// manager then reschedules.
				OroCronJobManager.getInstance().reScheduleJob(plugin.convertToActualCronJob());
	
				PosLog.debug(getClass(), "Cron Job saved successfully.");
			}
		}
	}

	/**
	 * Throws a PosException with a localized message for the first failed check: empty URL, empty
	 * username, username that is not an email address, or empty password. It then logs in with the
	 * current terminal id. On a 200 response it computes accountChanged before returning. Any
	 * other response is thrown as an Exception carrying the server message.
	 */
	public PosResponse checkLogin(String url, String username, String password) throws Exception {
		if (StringUtils.isEmpty(url)) {
			throw new PosException(Messages.getString("CloudLoginPanel.0"));
		}
		if (StringUtils.isEmpty(username)) {
			throw new PosException(Messages.getString("CloudLoginPanel.1"));
		}
		if (!EmailValidator.getInstance().isValid(username)) {
			throw new PosException(Messages.getString("CloudLoginPanel.3"));
		}
		if (StringUtils.isEmpty(password)) {
			throw new PosException(Messages.getString("CloudLoginPanel.4"));
		}

		String terminalId = String.valueOf(DataProvider.get().getCurrentTerminal().getId());

		PosResponse response = PosWebService.get().login(url, username, password, terminalId);

		if (response != null && response.getResponseCode() == 200) {
			Store store = StoreDAO.getRestaurant();

			String lastServerUrl = store.getProperty("web.service.url");
			String lastUsername = store.getProperty("web.service.username");
			accountChanged = StringUtils.isNotBlank(lastServerUrl) && StringUtils.isNotBlank(lastUsername)
					&& (!url.equalsIgnoreCase(lastServerUrl) || !username.equals(lastUsername));

			return response;
		}
		else {
			throw new Exception(response.getMsg());
		}
	}

	public JLabel getLblTitle() {
		return titleLabel;
	}

	public PosButton getBtnOk() {
		return loginButton;
	}

}
