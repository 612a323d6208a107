/*
 * Keeps a single Properties object that every static method shares; getConfig loads it from
 * configFile on first use. getConfig, save and setConfigFile are synchronized on the class. Each
 * put or removeProperty changes the properties in memory and then rewrites the whole file. The
 * typed getters parse the stored strings and fall back to a default. getConnectString prefers a
 * stored URL, and otherwise builds one from the database type, host, port and name.
 */
package com.telvelix.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.Database;
import com.telvelix.PosLog;

/**
 * The settings of this installation (which database to use, update flags, ...), kept in the file
 * telvelix.config.properties of the program's folder. Each change is written at once.
 */
public class AppConfig {
	public static final String CONFIG_FILE_NAME = "telvelix.config.properties"; //$NON-NLS-1$

	public static final String DATABASE_PROVIDER_NAME = "database_provider_name"; //$NON-NLS-1$
	public static final String DATABASE_URL = "database_url"; //$NON-NLS-1$
	public static final String DATABASE_PORT = "database_port"; //$NON-NLS-1$
	public static final String DATABASE_NAME = "database_name"; //$NON-NLS-1$
	public static final String DATABASE_USER = "database_user"; //$NON-NLS-1$
	public static final String DATABASE_PASSWORD = "database_pass"; //$NON-NLS-1$
	public static final String CONNECTION_STRING = "connection_string"; //$NON-NLS-1$
	public static final String POS_MODE = "pos_mode"; //$NON-NLS-1$
	public static final String MAIN_RECEIPT_FONT_PATH = "main_receipt_font_path"; //$NON-NLS-1$
	public static final String KITCHEN_RECEIPT_FONT_PATH = "kitchen_receipt_font_path"; //$NON-NLS-1$

	/**
	 * A relative path, so the file is resolved against the process's working directory.
	 */
	private static File configFile = new File(CONFIG_FILE_NAME);
	/**
	 * Null means not loaded yet. setConfigFile sets it back to null, so the next getConfig reads
	 * the new file.
	 */
	private static Properties config;

	/**
	 * The settings, read from the file on first use.
	 */
	public static synchronized Properties getConfig() {
		if (config == null) {
			config = new Properties();
			// A missing file gives empty settings. A read error is logged, not thrown.
			if (configFile.exists()) {
				try (InputStream in = new FileInputStream(configFile)) {
					config.load(in);
				} catch (IOException e) {
					PosLog.error(AppConfig.class, e);
				}
			}
		}
		return config;
	}

	/**
	 * Points the settings at another file (read on next use).
	 */
	public static synchronized void setConfigFile(File file) {
		configFile = file;
		config = null;
	}

	public static File getConfigFile() {
		return configFile;
	}

	private static synchronized void save() {
		// FileOutputStream truncates the file, and store writes every key, so each change rewrites
		// the file in full. A write error is only logged, and the value stays changed in memory.
		try (OutputStream out = new FileOutputStream(configFile)) {
			getConfig().store(out, null);
		} catch (IOException e) {
			PosLog.error(AppConfig.class, e);
		}
	}

	public static String getString(String key) {
		return getConfig().getProperty(key);
	}

	public static String getString(String key, String defaultValue) {
		return getConfig().getProperty(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key);
		// A blank or missing value gives the default. Any value other than "true" (case ignored)
		// gives false, so "yes" reads as false.
		return StringUtils.isBlank(value) ? defaultValue : Boolean.parseBoolean(value);
	}

	public static int getInt(String key, int defaultValue) {
		try {
			// A missing key makes parseInt throw, and so does text such as "12 " with a trailing
			// space; both give the default.
			return Integer.parseInt(getString(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static void put(String key, String value) {
		// Properties does not accept null values, so null means delete the key.
		if (value == null) {
			removeProperty(key);
			return;
		}
		getConfig().setProperty(key, value);
		// Each put saves at once, so three puts write the file three times.
		save();
	}

	public static void put(String key, boolean value) {
		put(key, String.valueOf(value));
	}

	public static void putInt(String key, int value) {
		put(key, String.valueOf(value));
	}

	public static void removeProperty(String key) {
		getConfig().remove(key);
		save();
	}

	public static String getDatabaseProviderName() {
		// When no provider is stored, the embedded single-user Derby's name is used.
		return getString(DATABASE_PROVIDER_NAME, Database.DERBY_SINGLE.getProviderName());
	}

	public static void setDatabaseProviderName(String providerName) {
		put(DATABASE_PROVIDER_NAME, providerName);
	}

	/**
	 * The database the settings name; the embedded single-user Derby when none or an unknown one
	 * is named.
	 */
	public static Database getDefaultDatabase() {
		Database database = Database.getByProviderName(getDatabaseProviderName());
		return database == null ? Database.DERBY_SINGLE : database;
	}

	public static String getDatabaseHost() {
		return getString(DATABASE_URL, "localhost"); //$NON-NLS-1$
	}

	public static void setDatabaseHost(String host) {
		put(DATABASE_URL, host);
	}

	public static String getDatabasePort() {
		// The default port comes from the configured database type, so changing the provider
		// changes the port shown unless one is stored.
		return getString(DATABASE_PORT, getDefaultDatabase().getDefaultPort());
	}

	public static void setDatabasePort(String port) {
		put(DATABASE_PORT, port);
	}

	public static String getDatabaseName() {
		return getString(DATABASE_NAME, ""); //$NON-NLS-1$
	}

	public static void setDatabaseName(String name) {
		put(DATABASE_NAME, name);
	}

	public static String getDatabaseUser() {
		// Used only when no user is stored.
		return getString(DATABASE_USER, "app"); //$NON-NLS-1$
	}

	public static void setDatabaseUser(String user) {
		put(DATABASE_USER, user);
	}

	public static String getDatabasePassword() {
		return getString(DATABASE_PASSWORD, "sa"); //$NON-NLS-1$
	}

	public static void setDatabasePassword(String password) {
		put(DATABASE_PASSWORD, password);
	}

	/**
	 * The JDBC URL of the configured database: the one stored with the settings, else the one the
	 * database type makes of host, port and name.
	 */
	public static String getConnectString() {
		String connectString = getString(CONNECTION_STRING);
		// A blank stored URL is ignored, and the URL is built from the parts instead.
		if (StringUtils.isNotBlank(connectString)) {
			return connectString;
		}
		return getDefaultDatabase().getConnectString(getDatabaseHost(), getDatabasePort(), getDatabaseName());
	}

	public static void setConnectString(String connectString) {
		put(CONNECTION_STRING, connectString);
	}

	public static void setPosMode(String posMode) {
		put(POS_MODE, posMode);
	}

	public static void putMainReceiptFontPath(String path) {
		put(MAIN_RECEIPT_FONT_PATH, path);
	}

	public static void putKitchenReceiptFontPath(String path) {
		put(KITCHEN_RECEIPT_FONT_PATH, path);
	}
}
