package com.telvelix.config.ui;

import com.telvelix.config.AppConfig;

/**
 * Database connection settings as the setup pages collect them, and their storing in the
 * program's settings.
 */
public class DatabaseConfigurationDialog {

	/**
	 * A plain value holder: nothing is checked here, so nulls pass straight into the settings.
	 */
	public static class DbInfo {
		public String providerName;
		public String databaseURL;
		public String databasePort;
		public String databaseName;
		public String user;
		public String pass;
		public String connectionString;
		public String createDbConnectionString;
		public String hibernateDialect;
		public String driverClass;
	}

	/**
	 * Makes the given database the one the program opens from the next start on.
	 */
	public static void saveConfig(DbInfo info) {
		// Only these seven fields are stored; createDbConnectionString, hibernateDialect and
		// driverClass are not.
		AppConfig.setDatabaseProviderName(info.providerName);
		AppConfig.setDatabaseHost(info.databaseURL);
		AppConfig.setDatabasePort(info.databasePort);
		AppConfig.setDatabaseName(info.databaseName);
		AppConfig.setDatabaseUser(info.user);
		AppConfig.setDatabasePassword(info.pass);
		AppConfig.setConnectString(info.connectionString);
	}
}
