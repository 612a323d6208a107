/*
 * Points the program at a new Derby database in a temporary folder, creates its schema and saves
 * that configuration. The test records the store name and user count, backs up to a file, changes
 * the store and deletes a user, restores from the file and checks that both values are back. One
 * progress observer serves both backup and restore, recording success and counting errors, and
 * afterwards the shared test database is restored.
 */
package com.telvelix.ui.export_import.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telvelix.TestDatabase;
import com.telvelix.Database;
import com.telvelix.config.AppConfig;
import com.telvelix.config.ui.DatabaseConfigurationDialog;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.util.DatabaseUtil;

/**
 * Backup of the program's database to an .orodb file and restore from it: what changed after the
 * backup is undone, rows the backup holds come back.
 */
class DataBackupRestoreTest {

	@TempDir
	static Path folder;

	@AfterAll
	static void backToTestDatabase() {
		// Runs once after all tests, since this test switches the program to its own database.
		TestDatabase.restore();
	}

	@Test
	void restoreBringsBackWhatTheBackupHolds() throws Exception {
		// The configuration file lives in the temporary folder, so saveConfig below writes there.
		AppConfig.setConfigFile(folder.resolve("telvelix.config.properties").toFile()); //$NON-NLS-1$
		Database database = Database.DERBY_SINGLE;
		DatabaseConfigurationDialog.DbInfo info = new DatabaseConfigurationDialog.DbInfo();
		info.providerName = database.getProviderName();
		info.databaseName = folder.resolve("posdb").toString(); //$NON-NLS-1$
		info.connectionString = "jdbc:derby:" + info.databaseName; //$NON-NLS-1$
		info.user = "app"; //$NON-NLS-1$
		info.pass = "sa"; //$NON-NLS-1$
		// ";create=true" is added only for this creating call; the saved connection string leaves
		// it out.
		DatabaseUtil.createDatabase(info.connectionString + ";create=true", database.getHibernateDialect(), //$NON-NLS-1$
				database.getHibernateConnectionDriverClass(), info.user, info.pass, false);
		DatabaseConfigurationDialog.saveConfig(info);

		// These values, read after the configuration is saved, are the state the backup should
		// hold.
		String storeName = StoreDAO.getRestaurant().getName();
		int users = UserDAO.getInstance().findAll().size();

		File backupFile = folder.resolve("backup_posdb.orodb").toFile(); //$NON-NLS-1$
		Observer observer = new Observer();
		// The asserts right after expect startBackup to have finished by the time it returns.
		new DataBackupService(observer, backupFile).startBackup();
		assertTrue(observer.complete);
		assertTrue(backupFile.length() > 0);

		Store store = StoreDAO.getRestaurant();
		store.setName("Changed after the backup"); //$NON-NLS-1$
		StoreDAO.getInstance().update(store);
		UserDAO.getInstance().delete(UserDAO.getInstance().findAll().get(0));
		// This confirms the delete took effect, so the count check after the restore shows that
		// the restore brought the user back.
		assertNotEquals(users, UserDAO.getInstance().findAll().size());

		new DataRestorService(observer, backupFile).startRestore();

		assertEquals(storeName, StoreDAO.getRestaurant().getName());
		assertEquals(users, UserDAO.getInstance().findAll().size());
		// The same observer counted errors during both backup and restore, so this covers both.
		assertEquals(0, observer.errors);
	}

	/**
	 * Records only what the asserts need; the progress messages are ignored.
	 */
	private static class Observer implements ProgressObserver {
		boolean complete;
		int errors;

		@Override
		public Component getParentComponent() {
			// Returning null gives no parent component for any window the services open.
			return null;
		}

		@Override
		public void progress(String message) {
		}

		@Override
		public void progress(int value) {
		}

		@Override
		public void progress(int value, String message) {
		}

		@Override
		public void printError(String message) {
			errors++;
		}

		@Override
		public void progressComplete(boolean success) {
			// Keeps the last reported outcome, so a later failure overwrites an earlier success.
			complete = success;
		}
	}
}
