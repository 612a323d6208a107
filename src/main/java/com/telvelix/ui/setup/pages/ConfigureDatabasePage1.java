/*
 * Shows the first database setup page: a bold quick-setup choice and one radio button per
 * supported database provider, all in one button group. On each visit the page selects the button
 * matching the provider in AppConfig. It selects by clicking, so actionPerformed runs and sets the
 * wizard's Next and Finish buttons. Quick setup enables only Finish; any provider enables only
 * Next. getSelectedOption turns the chosen button into a Database value. useDemoDatabase builds a
 * single-user Derby configuration, asks for confirmation, creates the database if it cannot
 * connect, saves the configuration and restarts the process.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.config.AppConfig;
import com.telvelix.config.ui.DatabaseConfigurationDialog;
import com.telvelix.main.ProcessUtil;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.DatabaseConnectionException;
import com.telvelix.util.DatabaseUtil;
import com.github.cjwizard.WizardSettings;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class ConfigureDatabasePage1 extends PosWizardPage implements ActionListener {
	private JRadioButton defaultRadio;
	private JRadioButton postgresRadio;
	private JRadioButton mysqlRadio;
	private JRadioButton msSqlRadio;
	private JRadioButton derbyServerRadio;
	private JRadioButton derbySingleRadio;
	/**
	 * Set at the end of the first initialize; later visits skip building the buttons and only
	 * reselect the configured provider.
	 */
	private boolean initialized;

	public ConfigureDatabasePage1() {
		super(Messages.getString("ConfigureDatabasePage1.4"), Messages.getString("ConfigureDatabasePage1.4"));
	}

	@Override
	public void initialize() throws Exception {
		if (initialized) {
			// The click is deferred with invokeLater so it runs on the event thread after
			// initialize returns, and its action event then updates Next and Finish.
			SwingUtilities.invokeLater(this::selectCurrentDatabase);
			return;
		}
		ButtonGroup bg = new ButtonGroup();

		defaultRadio = new JRadioButton(Messages.getString("ConfigureDatabasePage1.1"));
		defaultRadio.setFont(defaultRadio.getFont().deriveFont(Font.BOLD));
		// This is only the starting state; selectCurrentDatabase then clicks whichever button
		// matches the configured provider.
		defaultRadio.setSelected(true);
		postgresRadio = new JRadioButton(DatabaseSetupOption.POSTGRESQL.getDisplayString());
		mysqlRadio = new JRadioButton(DatabaseSetupOption.MYSQL.getDisplayString());
		msSqlRadio = new JRadioButton(DatabaseSetupOption.MS_SQL_SERVER.getDisplayString());
		derbyServerRadio = new JRadioButton(DatabaseSetupOption.DERBY_SERVER.getDisplayString());
		derbySingleRadio = new JRadioButton(DatabaseSetupOption.DERBY_SINGLE.getDisplayString());

		// All six buttons share one listener; actionPerformed tells quick setup apart from the
		// providers only by the event source.
		defaultRadio.addActionListener(this);
		postgresRadio.addActionListener(this);
		mysqlRadio.addActionListener(this);
		msSqlRadio.addActionListener(this);
		derbyServerRadio.addActionListener(this);
		derbySingleRadio.addActionListener(this);

		bg.add(defaultRadio);
		bg.add(postgresRadio);
		bg.add(mysqlRadio);
		bg.add(msSqlRadio);
		bg.add(derbyServerRadio);
		bg.add(derbySingleRadio);

		// Clears earlier content so the rows are added exactly once to a fresh MigLayout.
		removeAll();
		setLayout(new MigLayout("", "[][grow]", ""));
		add(defaultRadio);
		add(postgresRadio, "newline");
		add(mysqlRadio, "newline");
		add(msSqlRadio, "newline");
		add(derbyServerRadio, "newline");
		add(derbySingleRadio, "newline");
		SwingUtilities.invokeLater(this::selectCurrentDatabase);
		initialized = true;
	}

	/**
	 * Uses doClick rather than setSelected so actionPerformed fires too. For example, a configured
	 * provider that maps to Database.MYSQL clicks mysqlRadio, which enables Next and disables
	 * Finish. Any lookup result other than the five providers, including null, falls through to
	 * the quick-setup button.
	 */
	private void selectCurrentDatabase() {
		String databaseProviderName = AppConfig.getDatabaseProviderName();
		Database byProviderName = Database.getByProviderName(databaseProviderName);
		if (Database.DERBY_SINGLE == byProviderName) {
			derbySingleRadio.doClick();
		}
		else if (Database.POSTGRES == byProviderName) {
			postgresRadio.doClick();
		}
		else if (Database.MYSQL == byProviderName) {
			mysqlRadio.doClick();
		}
		else if (Database.MS_SQL == byProviderName) {
			msSqlRadio.doClick();
		}
		else if (Database.DERBY_SERVER == byProviderName) {
			derbyServerRadio.doClick();
		}
		else {
			defaultRadio.doClick();
		}
	}

	/**
	 * Nothing is saved unless the user answers yes. A demo database that is not there yet is then
	 * made as "Create database" makes one (schema and first data); after saving, the whole process
	 * restarts so the new configuration is loaded.
	 */
	public void useDemoDatabase() {
		DatabaseConfigurationDialog.DbInfo dbInfo = buildDemoDbInfo();

		int option = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("DatabaseConfigurationView.0")); //$NON-NLS-1$
		if (option != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			// A successful connection means the demo database already exists. Only a
			// DatabaseConnectionException leads to createDatabase, which uses the separate
			// create-database connection string.
			DatabaseUtil.checkConnection(dbInfo.connectionString, dbInfo.hibernateDialect, dbInfo.driverClass, dbInfo.user, dbInfo.pass);
		} catch (DatabaseConnectionException e) {
			DatabaseUtil.createDatabase(dbInfo.createDbConnectionString, dbInfo.hibernateDialect, dbInfo.driverClass, dbInfo.user, dbInfo.pass, false);
		}
		// The configuration is saved whether the database was found or newly created. The restart
		// must come after the save so the restarted process reads the new settings.
		DatabaseConfigurationDialog.saveConfig(dbInfo);
		ProcessUtil.restart();
	}

	/**
	 * Describes a single-user Derby database using the host from AppConfig, the Derby default port
	 * and fixed credentials. Both connection strings come from the same host, port and name, so
	 * they point at the same database.
	 */
	private DatabaseConfigurationDialog.DbInfo buildDemoDbInfo() {
		Database database = Database.DERBY_SINGLE;
		DatabaseConfigurationDialog.DbInfo dbInfo = new DatabaseConfigurationDialog.DbInfo();
		dbInfo.providerName = database.getProviderName();
		dbInfo.databaseURL = AppConfig.getDatabaseHost();
		dbInfo.databasePort = database.getDefaultPort();
		dbInfo.databaseName = ""; //$NON-NLS-1$
		dbInfo.user = "app";
		dbInfo.pass = new String("sa"); //$NON-NLS-1$
		dbInfo.connectionString = database.getConnectString(dbInfo.databaseURL, dbInfo.databasePort, dbInfo.databaseName);
		dbInfo.createDbConnectionString = database.getCreateDbConnectString(dbInfo.databaseURL, dbInfo.databasePort, dbInfo.databaseName);
		dbInfo.hibernateDialect = database.getHibernateDialect();
		dbInfo.driverClass = database.getHibernateConnectionDriverClass();
		return dbInfo;
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		// Accepts every selection; this page has nothing to validate.
		return true;
	}

	@Override
	public void finish() throws Exception {
	}

	/**
	 * Returns null while the quick-setup button is selected, because only the five provider
	 * buttons are checked. The radio fields exist only after initialize, so that must have run
	 * before this is called.
	 */
	public Database getSelectedOption() {
		if (postgresRadio.isSelected()) {
			return Database.POSTGRES;
		}
		if (mysqlRadio.isSelected()) {
			return Database.MYSQL;
		}
		if (msSqlRadio.isSelected()) {
			return Database.MS_SQL;
		}
		if (derbyServerRadio.isSelected()) {
			return Database.DERBY_SERVER;
		}
		if (derbySingleRadio.isSelected()) {
			return Database.DERBY_SINGLE;
		}
		return null;
	}

	/**
	 * Keys run from 1 to 5 in declaration order. POSTGRESQL takes its label from the message
	 * bundle; each other option shows its Database provider name.
	 */
	public enum DatabaseSetupOption {
		POSTGRESQL(1, Messages.getString("ConfigureDatabasePage1.6")),
		MYSQL(2, Database.MYSQL.getProviderName()),
		MS_SQL_SERVER(3, Database.MS_SQL.getProviderName()),
		DERBY_SERVER(4, Database.DERBY_SERVER.getProviderName()),
		DERBY_SINGLE(5, Database.DERBY_SINGLE.getProviderName());

		private final int key;
		private final String displayString;

		private DatabaseSetupOption(int key, String displayString) {
			this.key = key;
			this.displayString = displayString;
		}

		public int getKey() {
			return key;
		}

		public String getDisplayString() {
			return displayString;
		}

		@Override
		public String toString() {
			return displayString;
		}

		/**
		 * Scans the values linearly; a key outside 1 to 5, such as 0, returns null.
		 */
		public static DatabaseSetupOption fromKey(int key) {
			DatabaseSetupOption[] values = DatabaseSetupOption.values();
			for (DatabaseSetupOption databaseSetupOption : values) {
				if (databaseSetupOption.getKey() == key)
					return databaseSetupOption;
			}
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Quick setup can end the wizard at once, so only Finish is enabled. Every other choice
		// needs the server pages, so only Next is enabled.
		boolean quickSetup = e.getSource().equals(defaultRadio);
		getController().setNextEnabled(!quickSetup);
		getController().setFinishEnabled(quickSetup);
	}
}
