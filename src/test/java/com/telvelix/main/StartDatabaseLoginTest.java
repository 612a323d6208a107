/*
 * Walks the start's database path without the UI. createDatabase builds a Derby database in a
 * temporary folder and saveConfig stores its settings. After the connection is released,
 * DatabaseUtil.initialize and DataProvider.initialize open it again from those settings.
 * LoginView.login is checked with the default administrator key, an unknown key, an empty key, and
 * the right key after the administrator is made inactive. A second test points at a database that
 * does not exist.
 */
package com.telvelix.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.TestDatabase;
import com.telvelix.Database;
import com.telvelix.PosException;
import com.telvelix.config.AppConfig;
import com.telvelix.config.ui.DatabaseConfigurationDialog;
import com.telvelix.model.User;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.model.dao._RootDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.views.LoginView;
import com.telvelix.util.DatabaseConnectionException;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.util.DefaultDataInserter;

/**
 * The start's database path: a new Derby database made with its schema and first data, its
 * settings stored, opened again from the settings, and a login with the administrator's secret
 * key accepted while a wrong one is refused.
 */
class StartDatabaseLoginTest {

	@TempDir
	static Path folder;

	@AfterAll
	static void backToTestDatabase() {
		// Restored once after both tests, which change the config file and the connection.
		TestDatabase.restore();
	}

	@Test
	void databaseIsCreatedReopenedAndLoginChecksSecretKey() throws Exception {
		AppConfig.setConfigFile(folder.resolve("telvelix.config.properties").toFile()); //$NON-NLS-1$
		Database database = Database.DERBY_SINGLE;
		DatabaseConfigurationDialog.DbInfo info = new DatabaseConfigurationDialog.DbInfo();
		info.providerName = database.getProviderName();
		info.databaseName = folder.resolve("posdb").toString(); //$NON-NLS-1$
		info.connectionString = "jdbc:derby:" + info.databaseName; //$NON-NLS-1$
		info.createDbConnectionString = info.connectionString + ";create=true"; //$NON-NLS-1$
		info.user = "app"; //$NON-NLS-1$
		info.pass = "sa"; //$NON-NLS-1$

		assertTrue(DatabaseUtil.createDatabase(info.createDbConnectionString, database.getHibernateDialect(),
				database.getHibernateConnectionDriverClass(), info.user, info.pass, false));
		DatabaseConfigurationDialog.saveConfig(info);
		// Released so initialize opens the database again from the stored settings.
		_RootDAO.releaseConnection();

		DatabaseUtil.initialize();
		DataProvider.get().initialize();
		assertNotNull(DataProvider.get().getStore());
		// The stored version property must equal DATABASE_VERSION as a string, and the current
		// outlet must be the store's default outlet.
		assertEquals(String.valueOf(DatabaseUtil.DATABASE_VERSION), DataProvider.get().getStore().getProperty(DatabaseUtil.DATABASE_VERSION_KEY));
		assertEquals(DataProvider.get().getStore().getDefaultOutletId(), DataProvider.get().getOutlet().getId());

		User admin = LoginView.login(DefaultDataInserter.DEFAULT_ADMIN_SECRET_KEY);
		assertTrue(admin.isAdministrator());
		assertThrows(PosException.class, () -> LoginView.login("9999")); //$NON-NLS-1$
		assertThrows(PosException.class, () -> LoginView.login("")); //$NON-NLS-1$

		// Once the administrator is inactive and saved, even the right key is refused.
		admin.setActive(false);
		UserDAO.getInstance().update(admin);
		assertThrows(PosException.class, () -> LoginView.login(DefaultDataInserter.DEFAULT_ADMIN_SECRET_KEY));
	}

	@Test
	void missingDatabaseIsReportedAndLeftClosed() {
		AppConfig.setConfigFile(folder.resolve("missing.config.properties").toFile()); //$NON-NLS-1$
		// Without ";create=true" Derby does not create the database, so initialize throws and the
		// DAO layer stays uninitialized.
		AppConfig.setConnectString("jdbc:derby:" + folder.resolve("nodb")); //$NON-NLS-1$ //$NON-NLS-2$
		assertThrows(DatabaseConnectionException.class, DatabaseUtil::initialize);
		assertFalse(_RootDAO.isInitialized());
	}
}
