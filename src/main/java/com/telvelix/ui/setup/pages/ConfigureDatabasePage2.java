/*
 * Collects the server address, port, user name and password for the Database given through
 * setDatabase, which must be called before initialize. Next is allowed only after a connection
 * test succeeds. User name and password are kept per Database in serverUserPasses, so switching
 * providers back and forth restores what was typed. A Derby server default pair is seeded before
 * the first build. For Derby server, a button can run a start script after probing the default
 * port. doTestConnection can also test a named database or a single-user Derby path.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.config.AppConfig;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.POSPasswordField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.DatabaseConnectionException;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.util.POSUtil;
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

@SuppressWarnings("serial")
public class ConfigureDatabasePage2 extends PosWizardPage {
	private POSTextField serverAddressField;
	private POSTextField serverPortField;
	private POSTextField userNameField;
	private POSPasswordField passwordField;

	private JButton togglePasswordButton;
	private JButton testConnectionButton;
	private JButton searchServerButton;
	private JButton startDerbyServerButton;

	private boolean initialized;
	/**
	 * Kept separately so setStartDerbyServerVisible works before the button exists; initialize
	 * applies the stored value.
	 */
	private boolean startDerbyServerVisible;
	private Database database;
	/**
	 * Filled when a connection is tested and when the user goes back. It is read whenever the page
	 * shows a database's credentials.
	 */
	private Map<Database, ServerUserPass> serverUserPasses = new HashMap<Database, ServerUserPass>();

	public ConfigureDatabasePage2() {
		super(Messages.getString("PosMessage.195"), Messages.getString("PosMessage.195")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void initialize() throws Exception {
		// The page is built once; after that, setDatabase updates the port and credential fields
		// directly.
		if (initialized) {
			return;
		}

		removeAll();

		serverAddressField = new POSTextField("localhost");
		serverPortField = new POSTextField();
		// database must already be set, or this line throws a NullPointerException.
		serverPortField.setText(database.getDefaultPort());
		userNameField = new POSTextField();
		passwordField = new POSPasswordField();
		togglePasswordButton = new JButton();
		togglePasswordButton.setIcon(IconFontSwing.buildIcon(FontAwesome.EYE_SLASH, 14.0f));
		togglePasswordButton.addActionListener(e -> toggleEchoChar());

		testConnectionButton = new JButton(Messages.getString("TestConnection"));
		testConnectionButton.addActionListener(e -> testConnectionAction());

		searchServerButton = new JButton();
		searchServerButton.setIcon(IconFontSwing.buildIcon(FontAwesome.SEARCH, 14.0f));
		searchServerButton.addActionListener(e -> openServerList());

		startDerbyServerButton = new JButton(Messages.getString("ConfigureDatabasePage2.0"));
		startDerbyServerButton.addActionListener(e -> startDerbyServer());
		startDerbyServerButton.setVisible(startDerbyServerVisible);

		JLabel serverAddressLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.10") + ":");
		JLabel serverPortLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.13") + ":");
		JLabel userNameLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.19") + ":");
		JLabel passwordLabel = new JLabel(Messages.getString("DatabaseConfigurationDialog.22") + ":");

		// hidemode 3 makes the hidden Derby start button take no space in its row.
		setLayout(new MigLayout("hidemode 3"));

		add(serverAddressLabel);
		add(serverAddressField, "grow");
		add(searchServerButton);
		add(startDerbyServerButton);
		add(serverPortLabel, "newline");
		add(serverPortField, "grow, wrap");

		add(userNameLabel);
		add(userNameField, "grow, wrap");

		add(passwordLabel);
		add(passwordField, "grow");
		add(togglePasswordButton, "w 27!,wrap");

		add(testConnectionButton, "skip 1, newline,wrap");

		// The order is: a remembered pair for this database, then the AppConfig credentials if
		// this database is the configured provider, otherwise empty fields. Here a remembered pair
		// is used even when both values are blank.
		ServerUserPass serverUserPass = serverUserPasses.get(database);
		if (serverUserPass != null) {
			userNameField.setText(serverUserPass.username);
			passwordField.setText(serverUserPass.password);
		}
		else {
			boolean sameProvider = database.getProviderName().equals(AppConfig.getDatabaseProviderName());
			String user = AppConfig.getDatabaseUser();
			String pass = AppConfig.getDatabasePassword();

			userNameField.setText(sameProvider ? user : "");
			passwordField.setText(sameProvider ? pass : "");
		}

		initialized = true;
	}

	/**
	 * Fills only the address field. A server named localhost is kept by name; any other server is
	 * entered by its IP address.
	 */
	private void openServerList() {
		DatabaseServerListDialog d = new DatabaseServerListDialog(database);
		d.setTitle(Messages.getString("ConfigurePostgresQLPage1.3"));
		d.setSize(PosUIManager.getSize(350, 400));
		d.open();

		if (d.isCanceled()) {
			return;
		}
		DatabaseServerListDialog.DatabaseServer selectedServer = d.getSelectedServer();
		if (selectedServer != null) {
			if (selectedServer.getServerName().equals("localhost")) {
				serverAddressField.setText(selectedServer.getServerName());
			}
			else {
				serverAddressField.setText(selectedServer.getServerIp());
			}
		}
	}

	/**
	 * Probes a Derby server on localhost at the default port with fixed credentials. A successful
	 * connection or a DisconnectException blocks the start, and an error naming the port is shown.
	 * Otherwise the start script in the derby-server folder under the user's home config directory
	 * is run. The success message appears as soon as the process is launched; it does not wait for
	 * the server to come up.
	 */
	private void startDerbyServer() {

		String derbyServerConfigDir = "database" + File.separator + "derby-server";
		File dbServerConfigDir = new File(DataProvider.get().getAppConfigFileLocation(), derbyServerConfigDir);
		String configDirPath = System.getProperty("user.home") + File.separator + ".oropos";

		boolean connectionFailed = false;
		final String hibernateDialect = database.getHibernateDialect();
		final String hibernateConnectionDriverClass = database.getHibernateConnectionDriverClass();
		if (database.equals(Database.DERBY_SERVER)) {
			try {
				DatabaseUtil.checkConnectionForDerby(String.format("jdbc:derby://localhost:%s/posdb", database.getDefaultPort()), hibernateDialect, hibernateConnectionDriverClass, "app", "sa");
				connectionFailed = true;
			} catch (DatabaseConnectionException e) {
				Throwable actualException = e.getCause();
				// A server that answers, or a DisconnectException, read here as the port being
				// occupied, marks the port as taken. Any other connection error still lets the start
				// script run.
				if (actualException instanceof DisconnectException) {
					connectionFailed = true;
				}
			}
		}
		if (!connectionFailed) {
			try {
				// Windows runs the batch file in a minimized separate window through cmd; other
				// systems run the shell script through sh. Both use the derby-server folder as the
				// working directory.
				if (SystemUtils.IS_OS_WINDOWS) {
					Runtime.getRuntime().exec("cmd /c start /min start-server.bat", null, new File(configDirPath + File.separator + "derby-server"));
				}
				else {
					Runtime.getRuntime().exec("sh start-server.sh", null, new File(configDirPath + File.separator + "derby-server"));
				}

				POSMessageDialog.showMessage(Messages.getString("ConfigureDatabasePage2.2"));
			} catch (IOException e) {
				POSMessageDialog.showError(e.getMessage());
			}
		} else {
			POSMessageDialog.showError(String.format(Messages.getString("ConfigureDatabasePage2.1"), database.getDefaultPort()));
		}
	}

	private void testConnectionAction() {
		boolean successful = testDefaultConnection();
		if (successful) {
			POSMessageDialog.showMessage(Messages.getString("DatabaseConfigurationDialog.31"));
		}
	}

	private boolean testDefaultConnection() {
		return doTestConnection(null, false);
	}

	/**
	 * With derbySingle set, the URL is built from databaseName. For example, "shop" becomes
	 * "jdbc:derby:database/derby-single/shop", while an absolute path is appended as it is. The
	 * fixed port is used only to pass the blank-port check.
	 */
	public boolean doTestConnection(String databaseName, boolean derbySingle) {
		String connectionString = "";
		String host = "";
		String port = "";
		String user = "";
		String pass = "";
		if (derbySingle) {
			// for a single-user derby database the host holds the complete connection URL
			final String path = databaseName;
			if (POSUtil.isAbsolutePath(path)) {
				host = "jdbc:derby:" + path;
			}
			else {
				host = "jdbc:derby:database/derby-single/" + path;
			}
			port = "51527";
			user = "app";
			pass = "sa";
		}
		else {
			host = serverAddressField.getText();
			port = serverPortField.getText();
			user = userNameField.getText();
			pass = new String(passwordField.getPassword());
		}

		// Missing host or port is reported before any connection is tried.
		if (StringUtils.isBlank(host)) {
			POSMessageDialog.showError(Messages.getString("ConfigurePostgresQLPage1.4"));
			return false;
		}

		if (StringUtils.isBlank(port)) {
			POSMessageDialog.showError(Messages.getString("ConfigurePostgresQLPage1.5"));
			return false;
		}
		// When no name is passed, a default for the provider is used. For example, POSTGRES with a
		// null name connects to the "postgres" database.
		String defaultDbName = "";

		if (database.equals(Database.POSTGRES)) {
			defaultDbName = "postgres";
		}
		else if (database.equals(Database.MYSQL)) {
			defaultDbName = "";
		}
		else if (database.equals(Database.MS_SQL)) {
			defaultDbName = "master";
		}
		else if (database.equals(Database.DERBY_SERVER)) {
			defaultDbName = "posdb";
		}

		// A passed name always replaces the default. For DERBY_SINGLE the passed value is used
		// even when it is null.
		if (databaseName != null || database.equals(Database.DERBY_SINGLE)) {
			defaultDbName = databaseName;
		}
		final String dbName = defaultDbName;
		final String usrName = user;
		final String passwd = pass;

		if (!derbySingle) {
			// Remembers the field values before the attempt, so they come back even if the test
			// fails.
			serverUserPasses.put(database, new ServerUserPass(getUserName(), getPassword()));
			connectionString = database.getConnectString(host, port, dbName);
		}
		else {
			connectionString = host;
		}

		String dialect = database.getHibernateDialect();
		String connectionDriverClass = database.getHibernateConnectionDriverClass();
		// Without a name, Derby server counts a DisconnectException as reachable and returns true.
		// Any other failure shows the generic error, and a clean connection falls through to true.
		if (database.equals(Database.DERBY_SERVER) && databaseName == null) {
			try {
				DatabaseUtil.checkConnectionForDerby(connectionString, dialect, connectionDriverClass, usrName, passwd);
			} catch (DatabaseConnectionException e) {
				Throwable actualException = e.getCause();
				if (actualException instanceof DisconnectException) {
					return true;
				}
				POSMessageDialog.showMessage(Messages.getString("DatabaseConfigurationDialog.32"));
				return false;
			}
		}
		else {
			// Any named test uses the Derby check for every provider and shows the exception's own
			// message instead of the generic one.
			if (databaseName != null) {
				try {
					DatabaseUtil.checkConnectionForDerby(connectionString, dialect, connectionDriverClass, usrName, passwd);
					return true;
				} catch (DatabaseConnectionException e) {
					POSMessageDialog.showMessage(e.getMessage());
					return false;
				}
			}

			try {
				DatabaseUtil.checkConnection(connectionString, dialect, connectionDriverClass, usrName, passwd);
			} catch (DatabaseConnectionException e) {
				POSMessageDialog.showMessage(Messages.getString("DatabaseConfigurationDialog.32"));
				return false;
			}
		}
		return true;
	}

	/**
	 * Holds one database's remembered user name and password. isUserAndPassEmpty is true only when
	 * both are blank.
	 */
	private class ServerUserPass {
		String username;
		String password;

		public ServerUserPass(String username, String password) {
			this.username = username;
			this.password = password;
		}

		public boolean isUsernameEmpty() {
			return StringUtils.isBlank(username);
		}

		public boolean isPasswordEmpty() {
			return StringUtils.isBlank(password);
		}

		public boolean isUserAndPassEmpty() {
			return isUsernameEmpty() && isPasswordEmpty();
		}
	}

	/**
	 * If an echo character is set, it is cleared to 0 so the password shows and the open-eye icon
	 * appears. Otherwise the look-and-feel echo character is restored, which must be a Character
	 * for the cast.
	 */
	private void toggleEchoChar() {
		boolean echoCharIsSet = passwordField.echoCharIsSet();
		boolean echoEnabled = !echoCharIsSet;
		Object echoChar = UIManager.get("PasswordField.echoChar");
		passwordField.setEchoChar(echoEnabled ? ((Character) echoChar).charValue() : 0);
		togglePasswordButton.setIcon(passwordField.getEchoChar() == 0 ? IconFontSwing.buildIcon(FontAwesome.EYE, 14.0f) : IconFontSwing.buildIcon(FontAwesome.EYE_SLASH, 14.0f));
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		// Next is blocked until the entered server settings connect.
		return testDefaultConnection();
	}

	@Override
	public boolean onPrev(WizardSettings settings) {
		// Going back keeps the typed credentials for this database, so they return if it is chosen
		// again.
		serverUserPasses.put(database, new ServerUserPass(getUserName(), getPassword()));
		return true;
	}

	@Override
	public void finish() throws Exception {
	}

	public String getServerAddress() {
		return serverAddressField.getText();
	}

	public String getServerPort() {
		return serverPortField.getText();
	}

	public String getUserName() {
		return userNameField.getText();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	public void setStartDerbyServerVisible(boolean startDerbyServerVisible) {
		this.startDerbyServerVisible = startDerbyServerVisible;
		if (startDerbyServerButton != null)
			startDerbyServerButton.setVisible(this.startDerbyServerVisible);
	}

	/**
	 * Before the first build, this seeds the Derby server defaults. After the build, it also
	 * refreshes the fields.
	 */
	public void setDatabase(Database database) {
		if (!initialized) {
			serverUserPasses.put(Database.DERBY_SERVER, new ServerUserPass("app", "sa"));
		}

		// The default port is written only when the database changes, so a typed port stays.
		if (serverPortField != null && database != this.database) {
			serverPortField.setText(database.getDefaultPort());
		}
		this.database = database;
		if (serverPortField != null) {
			ServerUserPass serverUserPass = serverUserPasses.get(database);
			// Unlike initialize, a pair with both values blank is skipped here in favour of the
			// AppConfig credentials.
			if (serverUserPass != null && !serverUserPass.isUserAndPassEmpty()) {
				userNameField.setText(serverUserPass.username);
				passwordField.setText(serverUserPass.password);
			}
			else {
				boolean sameProvider = this.database.getProviderName().equals(AppConfig.getDatabaseProviderName());
				String user = AppConfig.getDatabaseUser();
				String pass = AppConfig.getDatabasePassword();

				userNameField.setText(sameProvider ? user : "");
				passwordField.setText(sameProvider ? pass : "");
			}
		}
	}
}
