/*
 * Second wizard page: collects server address, port, user and password for the engine chosen
 * earlier, and checks them with a live connection before Next is allowed. setDatabase must be
 * called before initialize, because initialize reads the default port from database.
 * serverUserPasses keeps the credentials last tested for each engine, so switching engines through
 * setDatabase restores them or clears the fields. doTestConnection serves the Test button and
 * onNext, and also outside callers that pass a database name, which switches it to Derby-specific
 * checks. An optional button runs a Derby start script unless a server already answers on the
 * default port.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.POSPasswordField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.DatabaseConnectionException;
import com.telvelix.util.DatabaseUtil;
import com.github.cjwizard.WizardSettings;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.UIManager;

import jiconfont.icons.FontAwesome;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.derby.client.am.DisconnectException;

public class ConfigureDatabasePage2 extends PosWizardPage {

	private POSTextField serverAddressField;
	private POSTextField portField;
	private POSTextField userNameField;
	private POSPasswordField passwordField;
	private JButton togglePasswordButton;
	private JButton testConnectionButton;
	private JButton searchServerButton;
	private JButton startDerbyButton;
	private boolean initialized;
	/**
	 * Kept apart from the button so that setStartDerbyServerVisible can be called before
	 * initialize creates the button. initialize then applies the stored value.
	 */
	private boolean startDerbyServerVisible;
	private Database database;

	/**
	 * Written by every doTestConnection call and read back by initialize and setDatabase, keyed by
	 * engine.
	 */
	private Map<Database, ServerUserPass> serverUserPasses = new HashMap<>();

	public ConfigureDatabasePage2() {
		super(Messages.getString("PosMessage.195"), Messages.getString("PosMessage.195"));
	}

	@Override
	public void initialize() throws Exception {
		if (initialized) {
			return;
		}
		removeAll();

		serverAddressField = new POSTextField("localhost");
		portField = new POSTextField();
		// Dereferences database, so setDatabase has to run first or this throws.
		portField.setText(database.getDefaultPort());
		userNameField = new POSTextField();
		passwordField = new POSPasswordField();

		togglePasswordButton = new JButton();
		togglePasswordButton.setIcon(IconFontSwing.buildIcon(FontAwesome.EYE_SLASH, 14));
		togglePasswordButton.addActionListener(event -> toggleEchoChar());

		testConnectionButton = new JButton(Messages.getString("TestConnection"));
		testConnectionButton.addActionListener(event -> testConnection());

		searchServerButton = new JButton();
		searchServerButton.setIcon(IconFontSwing.buildIcon(FontAwesome.SEARCH, 14));
		searchServerButton.addActionListener(event -> selectServer());

		startDerbyButton = new JButton(Messages.getString("ConfigureDatabasePage2.0"));
		startDerbyButton.addActionListener(event -> startDerbyServer());
		startDerbyButton.setVisible(startDerbyServerVisible);

		JLabel serverNameLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.10") + ":");
		JLabel portLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.13") + ":");
		JLabel userLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.19") + ":");
		JLabel passwordLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.22") + ":");

		// With "hidemode 3" a hidden component takes no space, so the hidden Derby start button
		// leaves no gap in the first row.
		setLayout(new MigLayout("hidemode 3"));
		add(serverNameLabel);
		add(serverAddressField, "grow");
		add(searchServerButton);
		add(startDerbyButton);

		add(portLabel, "newline");
		add(portField, "grow, wrap");
		add(userLabel);
		add(userNameField, "grow, wrap");
		add(passwordLabel);
		add(passwordField, "grow");
		add(togglePasswordButton, "w 27!,wrap");
		// "skip 1" places the test button in the second column, under the input fields.
		add(testConnectionButton, "skip 1, newline,wrap");

		// Restores credentials already stored for this engine, for example the Derby server pair
		// that setDatabase seeds.
		ServerUserPass serverUserPass = serverUserPasses.get(database);
		if (serverUserPass != null) {
			userNameField.setText(serverUserPass.userName);
			passwordField.setText(serverUserPass.password);
		}
		initialized = true;
	}

	/**
	 * Leaves the address field unchanged when the dialog is canceled or nothing is selected. A
	 * server named "localhost" is entered by name, and any other server by its IP.
	 */
	private void selectServer() {
		DatabaseServerListDialog databaseServerListDialog = new DatabaseServerListDialog(database);
		databaseServerListDialog.setTitle(Messages.getString("ConfigurePostgresQLPage1.3"));
		databaseServerListDialog.setSize(PosUIManager.getSize(350, 400));
		databaseServerListDialog.open();

		if (databaseServerListDialog.isCanceled()) {
			return;
		}
		DatabaseServerListDialog.DatabaseServer server = databaseServerListDialog.getSelectedServer();
		if (server != null) {
			if (server.getServerName().equals("localhost")) {
				serverAddressField.setText(server.getServerName());
			}
			else {
				serverAddressField.setText(server.getServerIp());
			}
		}
	}

	private void startDerbyServer() {
		String databaseLocationName = "database" + File.separator + "derby-server"; //$NON-NLS-1$
		File databaseFolder = new File(DataProvider.get().getAppConfigFileLocation(), databaseLocationName);

		String databaseUserPath = System.getProperty("user.home") + File.separator + ".oropos";

		// The probe below runs only for DERBY_SERVER. For any other engine the server counts as
		// down and the start script is launched.
		boolean isDerbyServerUp = false;
		String hibernateDialect = database.getHibernateDialect();
		String hibernateConnectionDriverClass = database.getHibernateConnectionDriverClass();
		if (database.equals(Database.DERBY_SERVER)) {
			try {
				DatabaseUtil.checkConnectionForDerby(String.format("jdbc:derby://localhost:%s/posdb", database.getDefaultPort()), hibernateDialect, hibernateConnectionDriverClass, "app", "sa");
				isDerbyServerUp = true;

			} catch (DatabaseConnectionException e) {
				// A DisconnectException cause counts as the server being up, the same as a
				// successful check. Any other failure leaves isDerbyServerUp false, so the script
				// is started.
				if (e.getCause() instanceof DisconnectException) {
					isDerbyServerUp = true;
				}
			}
		}

		if (!isDerbyServerUp) {
			try {
				if (SystemUtils.IS_OS_WINDOWS) {
					// Both branches run the script with the derby-server folder under ".oropos" in
					// the user home as working directory. On Windows, "start /min" opens it
					// minimized. Runtime.exec does not wait for the script, so the message that
					// follows only confirms the launch.
					Runtime.getRuntime().exec("cmd /c start /min start-server.bat", null, new File(databaseUserPath + File.separator + "derby-server"));
				}
				else {
					Runtime.getRuntime().exec("sh start-server.sh", null, new File(databaseUserPath + File.separator + "derby-server"));
				}
				POSMessageDialog.showMessage(Messages.getString("ConfigureDatabasePage2.2"));
			} catch (IOException e) {
				POSMessageDialog.showError(e.getMessage());
			}
		}
		else {
			// Shown when a server already answers, with the default port filled into the message.
			POSMessageDialog.showError(String.format(Messages.getString("ConfigureDatabasePage2.1"), database.getDefaultPort()));
		}
	}

	private void testConnection() {
		if (checkConnection()) {
			POSMessageDialog.showMessage(Messages.getString("DatabaseConfigurationDialog.31"));
		}
	}

	/**
	 * Uses the form's values and the engine's default database name, with no Derby-single
	 * override.
	 */
	private boolean checkConnection() {
		return doTestConnection(null, false);
	}

	/**
	 * In Derby-single mode, the URL, port and credentials are fixed, and the URL is built from
	 * dbname and used as the connection string as it stands. For example, "posdb1" gives
	 * "jdbc:derby:database/derby-single/posdb1". In every other case the form fields supply the
	 * values.
	 */
	public boolean doTestConnection(String dbname, boolean checkDerbySingle) {
		String databaseURL = "";
		String databasePort = "";
		String user = "";
		String pass = "";

		if(checkDerbySingle) {
			databaseURL = "jdbc:derby:database/derby-single/"+dbname;
			databasePort = "51527";
			user = "app";
			pass = "sa";
		}
		else {
			databaseURL = serverAddressField.getText();
			databasePort = portField.getText();
			user = userNameField.getText();
			pass =  new String(passwordField.getPassword());
		}

		// A blank address or port stops the check with an error before any connection is
		// attempted.
		if (StringUtils.isBlank(databaseURL)) {
			POSMessageDialog.showError(Messages.getString("ConfigurePostgresQLPage1.4"));
			return false;
		}
		if (StringUtils.isBlank(databasePort)) {
			POSMessageDialog.showError(Messages.getString("ConfigurePostgresQLPage1.5"));
			return false;
		}

		// Default database to connect to when no name is given: "postgres" for PostgreSQL,
		// "master" for MS SQL and "posdb" for Derby server. MySQL uses an empty name.
		String databaseName = "";
		if (database.equals(Database.POSTGRES)) {
			databaseName = "postgres";
		}
		else if (database.equals(Database.MYSQL)) {
			databaseName = "";
		}
		else if (database.equals(Database.MS_SQL)) {
			databaseName = "master";
		}
		else if (database.equals(Database.DERBY_SERVER)) {
			databaseName = "posdb";
		}
		// A non-null dbname overrides the defaults. For DERBY_SINGLE the name becomes dbname even
		// when dbname is null.
		if(dbname != null|| database.equals(Database.DERBY_SINGLE)) {
			databaseName = dbname;
		}
		// Stores the form's credentials under the current engine before the connection is tried,
		// so they are kept even if the test fails.
		serverUserPasses.put(database, new ServerUserPass(getUserName(), getPassword()));

		String connectionString = ""; //$NON-NLS-1$
		if(!checkDerbySingle)
			connectionString = database.getConnectString(databaseURL, databasePort, databaseName);
		else
			connectionString = databaseURL;

		String hibernateDialect = database.getHibernateDialect();
		String hibernateConnectionDriverClass = database.getHibernateConnectionDriverClass();
		// For a Derby server with no name given, a DisconnectException cause counts as success.
		// Any other failure shows the generic message. A successful check falls through to return
		// true.
		if (database.equals(Database.DERBY_SERVER) && dbname == null) {
			try {
				DatabaseUtil.checkConnectionForDerby(connectionString, hibernateDialect, hibernateConnectionDriverClass, user, pass);

			} catch (DatabaseConnectionException e) {
				if (e.getCause() instanceof DisconnectException) {
					return true;
				}
				POSMessageDialog.showMessage(Messages.getString("DatabaseConfigurationDialog.32"));
				return false;
			}
		}
		else {
			// Any call with a dbname uses the Derby check whatever the engine is, and on failure
			// shows the exception's own message.
			if (dbname != null) {
				try {
					DatabaseUtil.checkConnectionForDerby(connectionString, hibernateDialect, hibernateConnectionDriverClass, user, pass);
					return true;
				} catch (DatabaseConnectionException e1) {
					POSMessageDialog.showMessage(e1.getMessage());
					return false;
				}
			}
			try {
				// Every remaining case uses the generic check and, on failure, the same generic
				// message.
				DatabaseUtil.checkConnection(connectionString, hibernateDialect, hibernateConnectionDriverClass, user, pass);
			} catch (DatabaseConnectionException e) {
				POSMessageDialog.showMessage(Messages.getString("DatabaseConfigurationDialog.32"));
				return false;
			}
		}
		return true;
	}

	private void toggleEchoChar() {
		// When an echo character is set, setting it to zero reveals the text. Otherwise the
		// look-and-feel default from UIManager masks it again. The icon is eye-slash while masked
		// and eye while visible.
		char ch = passwordField.echoCharIsSet() ? (char) 0 : ((Character) UIManager.get("PasswordField.echoChar")).charValue();
		passwordField.setEchoChar(ch);
		togglePasswordButton.setIcon(passwordField.getEchoChar() != 0 ? IconFontSwing.buildIcon(FontAwesome.EYE_SLASH, 14) : IconFontSwing.buildIcon(FontAwesome.EYE, 14));
	}

	/**
	 * Next is blocked until the connection check passes. doTestConnection has already shown the
	 * reason for any failure.
	 */
	public boolean onNext(WizardSettings settings) {
		return checkConnection();
	}

	@Override
	public void finish() throws Exception {
	}

	public String getServerAddress() {
		return serverAddressField.getText();
	}

	public String getServerPort() {
		return portField.getText();
	}

	public String getUserName() {
		return userNameField.getText();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	/**
	 * The button may not exist yet, so the value is stored for initialize to apply.
	 */
	public void setStartDerbyServerVisible(boolean startDerbyServerVisible) {
		this.startDerbyServerVisible = startDerbyServerVisible;
		if (startDerbyButton != null) {
			startDerbyButton.setVisible(this.startDerbyServerVisible);
		}
	}

	/**
	 * Before initialization, each call seeds the Derby server credentials again. Once the fields
	 * exist, it resets the port to the engine's default and fills user and password from
	 * serverUserPasses, or blanks them when that engine has no entry.
	 */
	public void setDatabase(Database database) {
		if (!initialized) {
			serverUserPasses.put(Database.DERBY_SERVER, new ServerUserPass("app", "sa"));
		}
		this.database = database;
		if (portField != null) {
			portField.setText(this.database.getDefaultPort());

			ServerUserPass serverUserPass = serverUserPasses.get(database);
			if (serverUserPass != null) {
				userNameField.setText(serverUserPass.userName);
				passwordField.setText(serverUserPass.password);
			}
			else {
				userNameField.setText("");
				passwordField.setText("");
			}
		}
	}

	/**
	 * Holds one user name and password pair per engine in serverUserPasses.
	 */
	private class ServerUserPass {
		private String userName;
		private String password;

		public ServerUserPass(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

	}
}
