/*
 * Refills the configured application database from an Access file written by DataBackupService.
 * startRestore updates the schema, calls MigrateDatabaseAction.removeConstrainsFromDestDB, copies
 * the data with restoreTables, then updates the schema again. Tables and columns come from the
 * live database's JDBC metadata, so only tables and columns that exist there are filled, and
 * values are looked up in the backup by upper-cased name. Each row is inserted and committed on
 * its own; a row that fails is reported to the observer and skipped.
 */
package com.telvelix.ui.export_import.service;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.bo.actions.MigrateDatabaseAction;
import com.telvelix.config.AppConfig;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.util.datamigrate.DbConnectionInfo;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;

import java.io.File;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DataRestorService {
	private final ProgressObserver progressObserver;
	private final File restoreFile;
	public DataRestorService(ProgressObserver progressObserver, File selectedFile) {
		this.progressObserver = progressObserver;
		this.restoreFile = selectedFile;
	}
	public void startRestore() throws Exception {
		
		progressObserver.progress(-1);

		Database backupDb = DatabaseBuilder.open(restoreFile);

		DbConnectionInfo dbConnectionInfo = new DbConnectionInfo();
		dbConnectionInfo.setConnectionString(AppConfig.getConnectString());
		com.telvelix.Database selectedDatabase = com.telvelix.Database.getByProviderName(AppConfig.getDatabaseProviderName());

		dbConnectionInfo.setSelectedDatabase(selectedDatabase);
		dbConnectionInfo.setDriverClass(selectedDatabase.getHibernateConnectionDriverClass());
		dbConnectionInfo.setUserName(AppConfig.getDatabaseUser());
		dbConnectionInfo.setPassword(AppConfig.getDatabasePassword());
		
		// The returned connection is not kept; restoreTables later takes it from
		// dbConnectionInfo.getConnection(), so this call must come first.
		dbConnectionInfo.openConnection();
	
		com.telvelix.Database database2 = dbConnectionInfo.getSelectedDatabase();
		// The schema update before copying runs ahead of removeConstrainsFromDestDB; the second
		// update after restoreTables runs once the data is in place.
		DatabaseUtil.updateSchema(dbConnectionInfo.getConnectionString(), database2.getHibernateDialect(), database2.getHibernateConnectionDriverClass(), dbConnectionInfo.getUserName(), dbConnectionInfo.getPassword());
	
		MigrateDatabaseAction.removeConstrainsFromDestDB(dbConnectionInfo);
		restoreTables(backupDb, dbConnectionInfo);
		
		com.telvelix.Database database3 = dbConnectionInfo.getSelectedDatabase();
		DatabaseUtil.updateSchema(dbConnectionInfo.getConnectionString(), database3.getHibernateDialect(), database3.getHibernateConnectionDriverClass(), dbConnectionInfo.getUserName(), dbConnectionInfo.getPassword());
        
	}

	private void restoreTables(Database backupDb, DbConnectionInfo dbConnectionInfo) throws Exception {
		
		Connection connection = dbConnectionInfo.getConnection();
		// Uses the same filtered table list as the backup, so both sides walk the same set of
		// names.
		List<String> tableNames = getTableNames(connection, dbConnectionInfo.getSelectedDatabase());
		
		for (int i = 0; i < tableNames.size(); i++) {
			String tableName = tableNames.get(i);
			
			Table table = backupDb.getTable(tableName);
			
			// Table progress is reported before the copy: with 4 tables, the first already shows
			// round(25.0 * 1) = 25.
			int percent = (int) Math.round(100.0 / tableNames.size() * (i + 1));
			progressObserver.progress(percent);
			String msg = tableName.replaceAll("_", " ").toUpperCase();
			
			progressObserver.progress(msg);
			progressObserver.printInfo(Messages.getString("DataRestorService.0") + msg); //$NON-NLS-1$
			progressObserver.hideSubProgressView();
			
			// Jackcess returns null for a table missing from the backup file; such tables get only
			// the progress messages and no inserts.
			if (table != null) {
				List<String> columnNames = getColumnNames(connection, dbConnectionInfo.getSelectedDatabase(), tableName);
				String sqlStatement = buildInsertSql(tableName, columnNames);
				restoreTable(table, columnNames, sqlStatement, connection);
			}
		}
	}
	
	/**
	 * Builds one placeholder per column in list order, e.g. table ITEM with columns ID and NAME
	 * gives "INSERT INTO ITEM (ID,NAME) VALUES (?,?)". Parameter positions in restoreTable depend
	 * on this order.
	 */
	private String buildInsertSql(String tabName, List<String> columnNames) {
		String sql = "INSERT INTO " + tabName + " (";
		
		for (Iterator<String> iterator = columnNames.iterator(); iterator.hasNext();) {
			String col = iterator.next();
			sql += col;
			if (iterator.hasNext()) {
				sql += ",";
			}
		}
		sql += ") VALUES (";
		for (Iterator<String> iterator = columnNames.iterator(); iterator.hasNext();) {
			iterator.next();
			sql += "?";
			if (iterator.hasNext()) {
				sql += ",";
			}
		}
		sql += ")";
		
		return sql;
	}
	
	private void restoreTable(Table table, List<String> columnNames, String sqlStatement, Connection connection) throws Exception {	
		
		PosLog.debug(getClass(), "Restore table: " + table.getName());
		
		// Reads sequentially through getNextRow, getRowCount times, from the table's current
		// cursor position.
		for (int i = 0; i < table.getRowCount(); i++) {
			Row row = table.getNextRow();
				
			try{
				// A new statement is prepared and closed for every row, and each row is committed
				// right after its insert.
				PreparedStatement preparedStatement = connection.prepareStatement(sqlStatement);
				
				try {
					for (int j = 0; j < columnNames.size(); j++) {
						String columnName = columnNames.get(j);
						// The backup stored columns in upper case; a column the backup lacks
						// yields null through getOrDefault.
						Object rowValue = getRowValue(row, columnName.toUpperCase());
						
						int index = j + 1;
						// The backup library reads date columns back as LocalDateTime.
						if (rowValue instanceof LocalDateTime) {
							preparedStatement.setTimestamp(index, Timestamp.valueOf((LocalDateTime) rowValue));
						}
						else if (rowValue instanceof Date) {
							preparedStatement.setTimestamp(index, Timestamp.from(((Date) rowValue).toInstant()));
						}
						else if (columnName.equalsIgnoreCase("IMAGE")) {
							preparedStatement.setBlob(index, (Blob)null);
						}
						else if (rowValue instanceof byte[] || columnName.equalsIgnoreCase("IMAGE_BYTES")) {
							preparedStatement.setBytes(index, (byte[]) rowValue);
						}
						else {
							preparedStatement.setObject(index, rowValue);
						}
					}
					
					preparedStatement.executeUpdate();
				}
				finally {
					preparedStatement.close();
				}
				
				connection.commit();
				
				// Row progress: with 200 rows, the 50th row (i = 49) gives round(0.5 * 50) = 25.
				int progress = (int) Math.round(100.0 / table.getRowCount() * (i+1));
				String msg = String.format(Messages.getString("DataRestorService.1"), (i+1), table.getRowCount()); //$NON-NLS-1$
				
				progressObserver.progress(progress, msg);
				
			}catch (Exception e) {
				progressObserver.printError(e.getMessage());
				PosLog.error(getClass(), e);
			}
		}
	}

	private Object getRowValue(Row row, String columnName) {
		return row.getOrDefault(columnName, null);
	}

	/**
	 * Shared with DataBackupService. Lists base tables only (type TABLE) in metadata order, and
	 * for MySQL scopes the lookup to the connection's catalog.
	 */
	public static List<String> getTableNames(Connection con, com.telvelix.Database selectedDatabase) throws SQLException {
		List<String> tableNames = new ArrayList<String>();
		String catalog = con.getCatalog();
		
		ResultSet tables;
		
		if (selectedDatabase == com.telvelix.Database.MYSQL) {
			tables = con.getMetaData().getTables(catalog, catalog, null, new String[] {"TABLE"});
		}
		else {
			tables = con.getMetaData().getTables(null, null, null, new String[] {"TABLE"});
		}
		
		while(tables.next()) {
			String tabName = tables.getString("TABLE_NAME");
			
			// Names in MigrateDatabaseAction.nonPosTableNames are left out of both backup and
			// restore; the contains check matches names exactly as the driver reports them.
			if (MigrateDatabaseAction.nonPosTableNames.contains(tabName)) {
				continue;
			}
			tableNames.add(tabName);
		}
		
		return tableNames;
	}
	
	/**
	 * Column order here fixes the order of the INSERT columns and the statement parameters in
	 * restoreTable.
	 */
	private List<String> getColumnNames(Connection con, com.telvelix.Database selectedDatabase, String tableName) throws SQLException {
		List<String> columnName = new ArrayList<String>();
		
		String catalog = con.getCatalog();
		ResultSet columns;
		
		if (selectedDatabase == com.telvelix.Database.MYSQL) {
			columns = con.getMetaData().getColumns(catalog, catalog, tableName , null);
		}
		else {
			columns = con.getMetaData().getColumns(null, null, tableName , null);
		}
		
		while (columns.next()) {
			String colName = columns.getString("COLUMN_NAME");
			columnName.add(colName);
		}
		
		return columnName;
	}
}
