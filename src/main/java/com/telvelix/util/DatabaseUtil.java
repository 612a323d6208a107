package com.telvelix.util;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

import com.telvelix.Database;
import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.db.update.UpdateDBTo101;
import com.telvelix.db.update.UpdateDBTo104;
import com.telvelix.db.update.UpdateDBTo122;
import com.telvelix.db.update.UpdateDBTo191;
import com.telvelix.db.update.UpdateDBTo224;
import com.telvelix.db.update.UpdateDBTo225;
import com.telvelix.db.update.UpdateDBTo227;
import com.telvelix.db.update.UpdateDBTo232;
import com.telvelix.db.update.UpdateDBTo238;
import com.telvelix.db.update.UpdateDBTo301;
import com.telvelix.db.update.UpdateDBTo418;
import com.telvelix.db.update.UpdateDBTo461;
import com.telvelix.db.update.UpdateDBTo464;
import com.telvelix.db.update.UpdateDBTo465;
import com.telvelix.db.update.UpdateDBTo467;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao._RootDAO;

/**
 * Opens the program's database, creates and updates its schema (made from the Hibernate mappings)
 * and keeps its version in the store's properties.
 */
public class DatabaseUtil {
	public static final String CONFIG_FILE_NAME = "oropos.hibernate.cfg.xml"; //$NON-NLS-1$
	public static final String DATABASE_VERSION_KEY = "database.version"; //$NON-NLS-1$
	public static final String SOFTWARE_VERSION_KEY = "software.version"; //$NON-NLS-1$
	/** The version of the schema the mappings make; a database with a lower one must be updated. */
	public static final int DATABASE_VERSION = DatabaseVersionHistory.DATABASE_VERSION;

	/**
	 * Opens the database the settings name.
	 */
	public static void initialize() throws DatabaseConnectionException {
		Database database = AppConfig.getDefaultDatabase();
		String connectString = AppConfig.getConnectString();
		try {
			// Hibernate is set up first; the rowCount query then shows whether the database
			// answers.
			initialize(CONFIG_FILE_NAME, database.getHibernateDialect(), database.getHibernateConnectionDriverClass(), connectString,
					AppConfig.getDatabaseUser(), AppConfig.getDatabasePassword());
			// a query shows at once whether the database is there
			StoreDAO.getInstance().rowCount();
		} catch (Exception e) {
			// Released on any failure before the exception goes on, so no connection is kept from
			// the failed attempt.
			_RootDAO.releaseConnection();
			throw new DatabaseConnectionException(e);
		}
	}

	public static void initialize(String configFileName, String dialect, String driverClass, String connectString, String user,
			String password) {
		_RootDAO.initialize(configFileName, dialect, driverClass, connectString, user, password, null);
	}

	public static void checkConnection(String connectionString, String hibernateDialect, String driverClass, String user, String password)
			throws DatabaseConnectionException {
		try {
			// Loads the driver class for DriverManager; a missing driver also ends as a
			// DatabaseConnectionException.
			Class.forName(driverClass);
			try (Connection connection = DriverManager.getConnection(connectionString, user, password)) {
				connection.getMetaData();
			}
		} catch (Exception e) {
			throw new DatabaseConnectionException(e);
		}
	}

	/**
	 * As checkConnection; the cause of the exception tells a Derby server that answers but has no
	 * such database (DisconnectException) from one that is not there.
	 */
	public static void checkConnectionForDerby(String connectionString, String hibernateDialect, String driverClass, String user,
			String password) throws DatabaseConnectionException {
		try {
			checkConnection(connectionString, hibernateDialect, driverClass, user, password);
		} catch (DatabaseConnectionException e) {
			// SQLState 08004: the server answered and refused the connection; the driver's
			// DisconnectException is handed on. A server that is not there gives 08001.
			Throwable cause = e.getCause();
			// The inner cause is required. Without it, the outer exception is thrown on unchanged.
			if (cause instanceof SQLException && "08004".equals(((SQLException) cause).getSQLState()) && cause.getCause() != null) { //$NON-NLS-1$
				throw new DatabaseConnectionException(cause.getCause());
			}
			throw e;
		}
	}

	/**
	 * Creates the schema in the (new) database, stores the first data (store, terminal, user types
	 * and the administrator) and, where asked, sample data; the program's database is then this one.
	 */
	public static boolean createDatabase(String connectionString, String hibernateDialect, String driverClass, String user, String password,
			boolean installSample) {
		// "update" has Hibernate create the missing tables and columns from the mappings before
		// the first data is written.
		_RootDAO.initialize(CONFIG_FILE_NAME, hibernateDialect, driverClass, connectionString, user, password, "update"); //$NON-NLS-1$
		DefaultDataInserter dataInserter = new DefaultDataInserter();
		dataInserter.createDefaultData();
		if (installSample) {
			dataInserter.createSampleData(false);
		}
		// A new database is marked current at once, so none of the update steps ever run on it.
		saveDatabaseVersion();
		return true;
	}

	public static boolean updateSchema(String connectionString, String hibernateDialect, String driverClass, String user, String password) {
		try {
			_RootDAO.initialize(CONFIG_FILE_NAME, hibernateDialect, driverClass, connectionString, user, password, "update"); //$NON-NLS-1$
			return true;
		} catch (Exception e) {
			PosLog.error(DatabaseUtil.class, e);
			return false;
		}
	}

	/**
	 * Brings the schema of an existing database up to the mappings and marks it with the current
	 * database version.
	 */
	public static boolean updateDatabase(String connectionString, String hibernateDialect, String driverClass, String user, String password) {
		// A failed schema update stops before any data step and leaves the saved version as it
		// was.
		if (!updateSchema(connectionString, hibernateDialect, driverClass, user, password)) {
			return false;
		}
		try {
			// Read before saveDatabaseVersion overwrites it. If a step fails, the old version
			// stays stored, so the next update runs the earlier steps again; every step must bear
			// being run twice.
			runUpdateSteps(getSavedDatabaseVersion(), connectionString, user, password);
		} catch (Exception e) {
			PosLog.error(DatabaseUtil.class, e);
			return false;
		}
		saveDatabaseVersion();
		return true;
	}

	/**
	 * The schema version the database was last marked with; null when it has none.
	 */
	private static Integer getSavedDatabaseVersion() {
		Store store = StoreDAO.getRestaurant();
		String version = store == null ? null : store.getProperty(DATABASE_VERSION_KEY);
		// Text that is not digits counts as no version, so every step runs.
		return StringUtils.isNumeric(version) ? Integer.valueOf(version) : null;
	}

	/**
	 * Runs, oldest first, each data update step that a database marked with an older version (or
	 * with none) still needs.
	 */
	private static void runUpdateSteps(Integer savedDbVersion, String connectionString, String user, String password) throws Exception {
		SessionFactory sessionFactory = _RootDAO.getSessionFactory();
		String schemaName;
		String databaseProduct;
		try (Session session = sessionFactory.openSession()) {
			// Read once, on a short session of its own, before any step runs; the later steps are
			// given the schema name.
			schemaName = session.doReturningWork(connection -> connection.getSchema());
			databaseProduct = session.doReturningWork(connection -> connection.getMetaData().getDatabaseProductName());
		}
		// Steps run in ascending version order. A new step goes in its place, and it only runs if
		// its number is at most DATABASE_VERSION.
		if (isStepNeeded(savedDbVersion, 101)) {
			new UpdateDBTo101(connectionString, user, password, sessionFactory).update();
		}
		if (isStepNeeded(savedDbVersion, 104)) {
			new UpdateDBTo104().update();
		}
		if (isStepNeeded(savedDbVersion, 122)) {
			new UpdateDBTo122().update();
		}
		if (isStepNeeded(savedDbVersion, 191)) {
			new UpdateDBTo191().update();
		}
		if (isStepNeeded(savedDbVersion, 224)) {
			new UpdateDBTo224().update();
		}
		if (isStepNeeded(savedDbVersion, 225)) {
			new UpdateDBTo225().update();
		}
		if (isStepNeeded(savedDbVersion, 227)) {
			new UpdateDBTo227(connectionString, user, password).update();
		}
		if (isStepNeeded(savedDbVersion, 232)) {
			new UpdateDBTo232(connectionString, user, password).update();
		}
		if (isStepNeeded(savedDbVersion, 238)) {
			new UpdateDBTo238(connectionString, user, password).update();
		}
		if (isStepNeeded(savedDbVersion, 301)) {
			new UpdateDBTo301().update();
		}
		if (isStepNeeded(savedDbVersion, 418)) {
			new UpdateDBTo418(sessionFactory, schemaName).update();
		}
		// step 461 is written in PostgreSQL's SQL (UPDATE ... FROM)
		if (isStepNeeded(savedDbVersion, 461) && "PostgreSQL".equalsIgnoreCase(databaseProduct)) { //$NON-NLS-1$
			new UpdateDBTo461(sessionFactory, schemaName).update();
		}
		if (isStepNeeded(savedDbVersion, 464)) {
			new UpdateDBTo464(sessionFactory, schemaName).updateTransactionFields();
		}
		if (isStepNeeded(savedDbVersion, 465)) {
			new UpdateDBTo465(sessionFactory, schemaName).update();
		}
		if (isStepNeeded(savedDbVersion, 467)) {
			new UpdateDBTo467(sessionFactory, schemaName).update();
		}
	}

	private static boolean isStepNeeded(Integer savedDbVersion, int stepVersion) {
		// Example: saved 225 with current 467 runs steps 227 through 467. Saved null runs every
		// step up to the current version.
		return stepVersion <= DATABASE_VERSION && (savedDbVersion == null || savedDbVersion < stepVersion);
	}

	private static void saveDatabaseVersion() {
		Store store = StoreDAO.getRestaurant();
		// Without a store nothing is marked, and the next update treats the database as
		// unversioned.
		if (store == null) {
			return;
		}
		store.addProperty(DATABASE_VERSION_KEY, String.valueOf(DATABASE_VERSION));
		StoreDAO.getInstance().saveOrUpdate(store);
	}

	public static boolean isDbUpdateNeeded(Integer savedDbVersion) {
		return savedDbVersion == null || savedDbVersion < DATABASE_VERSION;
	}

	/**
	 * The store's properties, read straight from the tables (before Hibernate is set up).
	 */
	public static Map<String, String> getStoreProperties(String connectionString, String driverClass, String user, String password)
			throws Exception {
		// Plain JDBC is used because Hibernate is not set up yet. A missing driver throws. A SQL
		// error (no connection, no table) is logged, and the rows read so far are returned,
		// possibly none.
		Class.forName(driverClass);
		Map<String, String> properties = new HashMap<>();
		try (Connection connection = DriverManager.getConnection(connectionString, user, password);
				PreparedStatement statement = connection.prepareStatement("SELECT PROPERTY_NAME, PROPERTY_VALUE FROM STORE_PROPERTIES"); //$NON-NLS-1$
				ResultSet resultSet = statement.executeQuery()) {
			while (resultSet.next()) {
				properties.put(resultSet.getString(1), resultSet.getString(2));
			}
		} catch (SQLException e) {
			PosLog.error(DatabaseUtil.class, e);
		}
		return properties;
	}

	/**
	 * The name the database stores for a table (its case differs between databases); the given
	 * name when no table matches.
	 */
	public static String getActualTableName(DatabaseMetaData metaData, String tableName) throws SQLException {
		// Every table is listed and compared ignoring case; the first match wins.
		try (ResultSet tables = metaData.getTables(null, null, null, new String[] { "TABLE" })) { //$NON-NLS-1$
			while (tables.next()) {
				String name = tables.getString("TABLE_NAME"); //$NON-NLS-1$
				if (name.equalsIgnoreCase(tableName)) {
					return name;
				}
			}
		}
		return tableName;
	}

	/**
	 * The name the database stores for a column of the table; the given name when none matches.
	 */
	public static String getActualColumnName(DatabaseMetaData metaData, String tableName, String columnName) throws SQLException {
		// Pass the table name as stored (from getActualTableName), since getColumns matches it as
		// a pattern.
		try (ResultSet columns = metaData.getColumns(null, null, tableName, null)) {
			while (columns.next()) {
				String name = columns.getString("COLUMN_NAME"); //$NON-NLS-1$
				if (name.equalsIgnoreCase(columnName)) {
					return name;
				}
			}
		}
		return columnName;
	}
}
