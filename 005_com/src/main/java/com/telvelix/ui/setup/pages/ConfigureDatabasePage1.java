/*
 * Shows the first database-wizard page: six radio buttons in one group, with the demo option
 * selected by default, from which the wizard reads the chosen engine through getSelectedOption.
 * Every radio reports to actionPerformed. Choosing demo disables Next and enables Finish through
 * the wizard controller, and any other choice does the reverse. useDemoDatabase builds a fixed
 * single-user Derby configuration, asks the user to confirm, saves it and calls
 * ProcessUtil.restart. initialize must run before getSelectedOption, because the radio fields are
 * null until then.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.config.AppConfig;
import com.telvelix.config.ui.DatabaseConfigurationDialog;
import com.telvelix.config.ui.DatabaseConfigurationDialog.DbInfo;
import com.telvelix.main.ProcessUtil;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class ConfigureDatabasePage1 extends PosWizardPage implements ActionListener {

	private JRadioButton demoRadio;
	private JRadioButton postgresRadio;
	private JRadioButton mysqlRadio;
	private JRadioButton msSqlRadio;
	private JRadioButton derbyServerRadio;
	private JRadioButton derbySingleRadio;

	/**
	 * Set at the end of initialize so that later calls leave the existing buttons, and the user's
	 * current choice, untouched.
	 */
	private boolean initialized;

	public ConfigureDatabasePage1() {
		super(Messages.getString("ConfigureDatabasePage1.4"), "Please select a database");
	}

	@Override
	public void initialize() throws Exception {
		if (initialized) {
			return;
		}
		ButtonGroup buttonGroup = new ButtonGroup();

		demoRadio = new JRadioButton(Messages.getString("ConfigureDatabasePage1.1"));
		demoRadio.setFont(demoRadio.getFont().deriveFont(Font.BOLD));
		// Demo starts selected, so Next and Finish keep whatever state the controller gives them
		// until a radio is clicked.
		demoRadio.setSelected(true);
		postgresRadio = new JRadioButton(DatabaseSetupOption.POSTGRESQL.getDisplayString());
		mysqlRadio = new JRadioButton(DatabaseSetupOption.MYSQL.getDisplayString());
		msSqlRadio = new JRadioButton(DatabaseSetupOption.MS_SQL_SERVER.getDisplayString());
		derbyServerRadio = new JRadioButton(DatabaseSetupOption.DERBY_SERVER.getDisplayString());
		derbySingleRadio = new JRadioButton(DatabaseSetupOption.DERBY_SINGLE.getDisplayString());

		// All six radios share this page as listener, and actionPerformed tells them apart by
		// event source.
		demoRadio.addActionListener(this);
		postgresRadio.addActionListener(this);
		mysqlRadio.addActionListener(this);
		msSqlRadio.addActionListener(this);
		derbyServerRadio.addActionListener(this);
		derbySingleRadio.addActionListener(this);

		// The group makes the radios mutually exclusive, and because demo starts selected exactly
		// one is always chosen.
		buttonGroup.add(demoRadio);
		buttonGroup.add(postgresRadio);
		buttonGroup.add(mysqlRadio);
		buttonGroup.add(msSqlRadio);
		buttonGroup.add(derbyServerRadio);
		buttonGroup.add(derbySingleRadio);

		removeAll();
		// Two columns with the second growing; each "newline" puts the next radio on its own row
		// below the demo option.
		setLayout(new MigLayout("", "[][grow]", ""));
		add(demoRadio); // set as default
		add(postgresRadio, "newline");
		add(mysqlRadio, "newline");
		add(msSqlRadio, "newline");
		add(derbyServerRadio, "newline");
		add(derbySingleRadio, "newline");

		initialized = true;
	}

	/**
	 * The configuration is built before the question is asked, but it is saved only on a Yes
	 * answer. Any other answer returns with nothing written. Saving comes before the restart call.
	 */
	public void useDemoDatabase() {
		DbInfo dbInfo = createDemoDbInfo();

		if (POSMessageDialog.showYesNoQuestionDialog(Messages.getString("DatabaseConfigurationView.0")) != JOptionPane.YES_OPTION) {
			return;
		}

		DatabaseConfigurationDialog.saveConfig(dbInfo);
		ProcessUtil.restart();
	}

	/**
	 * Takes provider name, default port, dialect and driver class from Database.DERBY_SINGLE and
	 * the host from AppConfig. It uses an empty database name and a fixed user and password, then
	 * has Database derive both connection strings from host, port and that empty name.
	 */
	private DbInfo createDemoDbInfo() {
		Database database = Database.DERBY_SINGLE;
		DbInfo dbInfo = new DbInfo();
		dbInfo.providerName = database.getProviderName();
		dbInfo.databaseURL = AppConfig.getDatabaseHost();
		dbInfo.databasePort = database.getDefaultPort();
		dbInfo.databaseName = "";
		dbInfo.user = "app";
		dbInfo.pass = new String("sa");
		dbInfo.connectionString = database.getConnectString(dbInfo.databaseURL, dbInfo.databasePort, dbInfo.databaseName);
		dbInfo.createDbConnectionString = database.getCreateDbConnectString(dbInfo.databaseURL, dbInfo.databasePort, dbInfo.databaseName);
		dbInfo.hibernateDialect = database.getHibernateDialect();
		dbInfo.driverClass = database.getHibernateConnectionDriverClass();

		return dbInfo;
	}

	/**
	 * Always accepts, because the choice is read afterwards through getSelectedOption.
	 */
	public boolean onNext(WizardSettings settings) {
		return true;
	}

	@Override
	public void finish() throws Exception {
	}

	/**
	 * Tests the radios in order and returns null when demo is the selected one, since demo is the
	 * only radio not tested.
	 */
	public Database getSelectedOption() {
		if (postgresRadio.isSelected()) {
			return Database.POSTGRES;
		}
		else if (mysqlRadio.isSelected()) {
			return Database.MYSQL;
		}
		else if (msSqlRadio.isSelected()) {
			return Database.MS_SQL;
		}
		else if (derbyServerRadio.isSelected()) {
			return Database.DERBY_SERVER;
		}
		else if (derbySingleRadio.isSelected()) {
			return Database.DERBY_SINGLE;
		}

		return null;
	}

	/**
	 * Labels for the five non-demo radios, keyed 1 to 5. The PostgreSQL label comes from Messages
	 * and the others from the matching Database provider name.
	 */
	public enum DatabaseSetupOption {
		POSTGRESQL(1, Messages.getString("ConfigureDatabasePage1.6")),
		MYSQL(2, Database.MYSQL.getProviderName()),
		MS_SQL_SERVER(3, Database.MS_SQL.getProviderName()),
		DERBY_SERVER(4, Database.DERBY_SERVER.getProviderName()),
		DERBY_SINGLE(5, Database.DERBY_SINGLE.getProviderName());

		private final int key;
		private final String displayString;

		DatabaseSetupOption(int value, String displayName) {
			this.key = value;
			this.displayString = displayName;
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
		 * Linear scan over the values: fromKey(3) gives MS_SQL_SERVER, while a key outside 1 to 5,
		 * such as 0, gives null.
		 */
		public static DatabaseSetupOption fromKey(int key) {
			for (DatabaseSetupOption option : DatabaseSetupOption.values()) {
				if (option.getKey() == key) {
					return option;
				}
			}
			return null;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Clicking the MySQL radio, for example, gives demo false, so Next is enabled and Finish
		// is disabled. Clicking demo does the opposite.
		boolean demo = e.getSource().equals(demoRadio);
		getController().setNextEnabled(!demo);
		getController().setFinishEnabled(demo);
	}
}
