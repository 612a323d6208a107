/*
 * Copies all matching tables of a source database into a destination database, then restarts the
 * program on it. execute gathers both connections in a configuration dialog and rejects identical
 * ones. It asks for confirmation unless checkDestinationDB was preset, then runs migrate in a
 * progress dialog that cannot be cancelled. migrate updates the destination schema, drops its
 * foreign keys and deletes its rows. It then copies each source table whose name matches a
 * destination table ignoring case, using only the columns both sides have, and updates the schema
 * a second time.
 */
package com.telvelix.bo.actions;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.hibernate.dialect.Dialect;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.actions.PosAction;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.UserPermission;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ProgressDialog;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.export_import.service.DataRestorService;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.util.datamigrate.DbConnectionInfo;
import com.telvelix.util.datamigrate.MigrateDatabaseConfigurationDialog;
import com.telvelix.versioning.VersionInfo;

/**
 * Copies a database of this program (an older version, or one on another server) into the
 * destination database: the destination's schema is brought up to the mappings and emptied, every
 * table's rows are copied column by column (the columns both sides have), the schema is updated
 * again, and the program restarts on the destination.
 */
public class MigrateDatabaseAction extends PosAction {
	private static final long serialVersionUID = 1L;

	/**
	 * Tables other tools keep in the same database; they are neither emptied, copied, backed up nor
	 * restored.
	 */
	public static final Set<String> nonPosTableNames = new HashSet<>();
	static {
		// Each name is stored in lower and upper case. A contains check on this set matches only
		// those two spellings, not mixed case.
		for (String name : new String[] { "databasechangelog", "databasechangeloglock", "trace_xe_action_map", "trace_xe_event_map" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			nonPosTableNames.add(name);
			nonPosTableNames.add(name.toUpperCase());
		}
	}

	/**
	 * When true, the destination checkbox is preset and locked, and the overwrite confirmation is
	 * skipped.
	 */
	private boolean checkDestinationDB;

	public MigrateDatabaseAction() {
		super(String.format(Messages.getString("DatabaseSetupLastStep.2"), VersionInfo.getAppName()), UserPermission.PERFORM_ADMINISTRATIVE_TASK); //$NON-NLS-1$
		setMandatoryPermission(true);
	}

	/**
	 * The destination is the program's own database, and the user has already chosen to fill it.
	 */
	public void setCheckDestinationDB(boolean checkDestinationDB) {
		this.checkDestinationDB = checkDestinationDB;
	}

	@Override
	public void execute() {
		MigrateDatabaseConfigurationDialog dialog = new MigrateDatabaseConfigurationDialog();
		dialog.setTitle(getValue(NAME).toString());
		dialog.setSize(PosUIManager.getSize(830, 430));
		dialog.getCheckDestinationDB().setSelected(checkDestinationDB);
		dialog.getCheckDestinationDB().setEnabled(!checkDestinationDB);
		dialog.open();
		if (dialog.isCanceled()) {
			return;
		}
		DbConnectionInfo source = dialog.getSourceConnectionInfo();
		DbConnectionInfo destination = dialog.getDestinationConnectionInfo();
		// This relies on DbConnectionInfo.equals. Copying a database onto itself would delete its
		// rows before they were read.
		if (source.equals(destination)) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MigrateTelvelixAction.7")); //$NON-NLS-1$
			return;
		}
		// Any answer other than Yes ends the action before any connection is opened.
		if (!checkDestinationDB && JOptionPane.showConfirmDialog(POSUtil.getFocusedWindow(), Messages.getString("MigrateTelvelixAction.8"), //$NON-NLS-1$
				Messages.getString("MigrateTelvelixAction.9"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) { //$NON-NLS-1$
			return;
		}
		ProgressDialog progressDialog = new ProgressDialog() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute(ProgressObserver observer) {
				try {
					migrate(source, destination, observer);
					POSMessageDialog.showMessage(Messages.getString("MigrateTelvelixAction.10")); //$NON-NLS-1$
					// Runs only after migrate returned normally. A failure shows the error and no
					// restart happens.
					ProcessUtil.restart();
				} catch (Exception e) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MigrateTelvelixAction.11") + " " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		};
		progressDialog.setTitle(getValue(NAME).toString());
		progressDialog.setProgressLabelText(Messages.getString("MigrateTelvelixAction.14")); //$NON-NLS-1$
		progressDialog.setSize(PosUIManager.getSize(500, 150));
		progressDialog.setCancelable(false);
		progressDialog.open();
	}

	/**
	 * Copies the source database into the destination, which afterwards is the program's database.
	 */
	public static void migrate(DbConnectionInfo source, DbConnectionInfo destination, ProgressObserver observer) throws Exception {
		// The destination's selected database type supplies the dialect and driver for both schema
		// updates.
		Database database = destination.getSelectedDatabase();
		try {
			source.openConnection();
			destination.openConnection();
			// The first update makes the destination's tables match the mappings before they are
			// emptied and filled.
			DatabaseUtil.updateSchema(destination.getConnectionString(), database.getHibernateDialect(), database.getHibernateConnectionDriverClass(),
					destination.getUserName(), destination.getPassword());
			// Comes after the schema update, so tables it created are also emptied and stripped of
			// their keys.
			removeConstrainsFromDestDB(destination);

			List<String> tableNames = DataRestorService.getTableNames(source.getConnection(), source.getSelectedDatabase());
			// Destination names are read separately so that each source table can be matched
			// ignoring case, for example source TICKET to destination ticket.
			List<String> destinationTables = DataRestorService.getTableNames(destination.getConnection(), database);
			for (int i = 0; i < tableNames.size(); i++) {
				String tableName = tableNames.get(i);
				// The percentage comes from the 1-based position. With 8 tables the third reports
				// round(100.0 / 8 * 3) = round(37.5) = 38. The label replaces underscores with
				// spaces and uppercases, so ticket_item shows as TICKET ITEM.
				observer.progress((int) Math.round(100.0 / tableNames.size() * (i + 1)), tableName.replaceAll("_", " ").toUpperCase()); //$NON-NLS-1$ //$NON-NLS-2$
				String destinationTable = findName(destinationTables, tableName);
				// A source table with no destination counterpart is skipped without a message.
				if (destinationTable != null) {
					copyTable(source.getConnection(), tableName, destination.getConnection(), destinationTable);
				}
			}
		} finally {
			// Both connections are closed even when copying fails. closeQuietly logs close errors,
			// so they cannot replace the exception that is already propagating.
			closeQuietly(source.getConnection());
			closeQuietly(destination.getConnection());
		}
		// Reached only when the copy loop finished without an exception, and it runs after both
		// connections are closed.
		DatabaseUtil.updateSchema(destination.getConnectionString(), database.getHibernateDialect(), database.getHibernateConnectionDriverClass(),
				destination.getUserName(), destination.getPassword());
	}

	/**
	 * Drops every foreign key of the destination and deletes the rows of its tables (but those of
	 * other tools), so that tables can be filled in any order; the next schema update makes the
	 * keys again.
	 */
	public static void removeConstrainsFromDestDB(DbConnectionInfo dbConnectionInfo) throws Exception {
		Connection connection = dbConnectionInfo.getConnection();
		DatabaseMetaData metaData = connection.getMetaData();
		// The dialect class named by the database setting is instantiated reflectively, only to
		// get its drop-foreign-key SQL fragment.
		Dialect dialect = (Dialect) Class.forName(dbConnectionInfo.getSelectedDatabase().getHibernateDialect()).getDeclaredConstructor().newInstance();
		String dropForeignKeyString = dialect.getDropForeignKeyString();
		List<String> tableNames = DataRestorService.getTableNames(connection, dbConnectionInfo.getSelectedDatabase());

		try (Statement statement = connection.createStatement()) {
			for (String tableName : tableNames) {
				List<String> foreignKeys = new ArrayList<>();
				// getImportedKeys returns one row per key column, so a composite key appears
				// several times. The list keeps each key name once so that each key is dropped
				// once.
				try (ResultSet importedKeys = metaData.getImportedKeys(null, null, tableName)) {
					while (importedKeys.next()) {
						String fkName = importedKeys.getString("FK_NAME"); //$NON-NLS-1$
						if (!foreignKeys.contains(fkName)) {
							foreignKeys.add(fkName);
						}
					}
				}
				for (String fkName : foreignKeys) {
					// The SQL is built by concatenation: the table name, then the dialect's
					// fragment, then the key name.
					statement.execute("alter table " + tableName + dropForeignKeyString + fkName); //$NON-NLS-1$
				}
			}
			// The deletes run only after the keys of every table are dropped, so no row reference
			// can block a delete.
			for (String tableName : tableNames) {
				statement.execute("DELETE FROM " + tableName); //$NON-NLS-1$
			}
		}
		// Commit is called explicitly, as copyTable does after each row.
		connection.commit();
	}

	/**
	 * Returns the list's own spelling of the name, matched ignoring case, or null when no entry
	 * matches. It scans the list on each call.
	 */
	private static String findName(List<String> names, String name) {
		for (String candidate : names) {
			if (candidate.equalsIgnoreCase(name)) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Copies the rows of one table into the destination's table of that name, the columns both
	 * have; a row that fails is logged and left out.
	 */
	private static void copyTable(Connection sourceConnection, String sourceTable, Connection destinationConnection, String destinationTable)
			throws SQLException {
		List<String> sourceColumns = getColumnNames(sourceConnection, sourceTable);
		List<String> columns = new ArrayList<>();
		List<String> destinationColumns = new ArrayList<>();
		// The destination's column order drives the pairing. columns holds the matching source
		// spellings and destinationColumns the destination spellings at the same index. A column
		// that only one side has is left out.
		for (String destinationColumn : getColumnNames(destinationConnection, destinationTable)) {
			String sourceColumn = findName(sourceColumns, destinationColumn);
			if (sourceColumn != null) {
				columns.add(sourceColumn);
				destinationColumns.add(destinationColumn);
			}
		}
		// A table with no shared column is skipped, since its statements would list no columns.
		if (columns.isEmpty()) {
			return;
		}
		StringBuilder select = new StringBuilder("SELECT "); //$NON-NLS-1$
		StringBuilder insert = new StringBuilder("INSERT INTO " + destinationTable + " ("); //$NON-NLS-1$ //$NON-NLS-2$
		StringBuilder values = new StringBuilder(") VALUES ("); //$NON-NLS-1$
		// Both iterators advance together because the lists were filled in step. For columns ID
		// and NAME this builds SELECT ID,NAME FROM src and INSERT INTO dst (ID,NAME) VALUES (?,?).
		for (Iterator<String> iterator = columns.iterator(), destIterator = destinationColumns.iterator(); iterator.hasNext();) {
			select.append(iterator.next());
			insert.append(destIterator.next());
			values.append('?');
			if (iterator.hasNext()) {
				select.append(',');
				insert.append(',');
				values.append(',');
			}
		}
		select.append(" FROM ").append(sourceTable); //$NON-NLS-1$
		insert.append(values).append(')');

		// The source table is read in one pass, and one prepared insert is reused for every row.
		try (Statement statement = sourceConnection.createStatement(); ResultSet rows = statement.executeQuery(select.toString());
				PreparedStatement insertStatement = destinationConnection.prepareStatement(insert.toString())) {
			while (rows.next()) {
				try {
					for (int i = 1; i <= columns.size(); i++) {
						// Parameter i takes select column i, which by the shared order is the
						// matching destination column.
						insertStatement.setObject(i, rows.getObject(i));
					}
					insertStatement.executeUpdate();
					// Each row is committed on its own, so a failing row is rolled back alone and
					// the rows before it stay stored.
					destinationConnection.commit();
				} catch (SQLException e) {
					// Only SQLException is caught here, so any other exception ends the whole
					// copy.
					destinationConnection.rollback();
					PosLog.error(MigrateDatabaseAction.class, destinationTable + ": " + e.getMessage()); //$NON-NLS-1$
				}
			}
		}
	}

	private static List<String> getColumnNames(Connection connection, String tableName) throws SQLException {
		List<String> columnNames = new ArrayList<>();
		// Columns are looked up in the connection's current catalog with no schema filter, using
		// the table name as the name pattern.
		try (ResultSet columns = connection.getMetaData().getColumns(connection.getCatalog(), null, tableName, null)) {
			while (columns.next()) {
				columnNames.add(columns.getString("COLUMN_NAME")); //$NON-NLS-1$
			}
		}
		return columnNames;
	}

	/**
	 * Null-safe close that logs instead of throwing, used in migrate's finally block.
	 */
	private static void closeQuietly(Connection connection) {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			PosLog.error(MigrateDatabaseAction.class, e);
		}
	}
}
