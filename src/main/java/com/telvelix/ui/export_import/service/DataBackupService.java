/*
 * Copies the configured application database's tables, minus those in
 * MigrateDatabaseAction.nonPosTableNames, into a new Access 2010 file through Jackcess. The
 * constructor builds JDBC settings from AppConfig. startBackup takes the table list from
 * DataRestorService.getTableNames, rebuilds each table's columns from JDBC metadata with
 * upper-cased names, and copies its rows. Application shutdown stays locked for the run and is
 * released in a finally block, while the observer gets a per-table and a per-row percentage.
 */
package com.telvelix.ui.export_import.service;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.main.Application;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.util.datamigrate.DbConnectionInfo;
import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.TableBuilder;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class DataBackupService {
	private final ProgressObserver progressObserver;
	private final DbConnectionInfo connectionInfo;
	private final File backupFile;
	
	/**
	 * Connection settings are read from AppConfig once here, so config changes made after
	 * construction are not seen by startBackup.
	 */
	public DataBackupService(ProgressObserver progressObserver, File selectedBackupFile) {
		this.progressObserver = progressObserver;
		this.backupFile = selectedBackupFile;
		connectionInfo = new DbConnectionInfo();
        connectionInfo.setConnectionString(AppConfig.getConnectString());
        Database selectedDatabase = Database.getByProviderName(AppConfig.getDatabaseProviderName());
        
        connectionInfo.setSelectedDatabase(selectedDatabase);
        connectionInfo.setDriverClass(selectedDatabase.getHibernateConnectionDriverClass());
        connectionInfo.setUserName(AppConfig.getDatabaseUser());
        connectionInfo.setPassword(AppConfig.getDatabasePassword());
	}

	/**
	 * Any existing content at backupFile is replaced by DatabaseBuilder.create, and a failure in
	 * any table rethrows and ends the whole backup.
	 */
	public void startBackup() throws Exception {
		try(com.healthmarketscience.jackcess.Database jackcessDb = DatabaseBuilder.create(com.healthmarketscience.jackcess.Database.FileFormat.V2010, backupFile)) {
			try (Connection con = connectionInfo.openConnection()) {
				// The lock is set only after both the file and the connection opened, but the
				// outer finally clears it on every path.
				Application.getInstance().setShutdownLocked(true);
				PosLog.info(getClass(), String.format("Starting database backup %s", backupFile.getName()));
				
				DatabaseMetaData meta = con.getMetaData();
				List<String> tableNames = DataRestorService.getTableNames(con, connectionInfo.getSelectedDatabase());
				
				for (int i = 0; i < tableNames.size(); i++) {
					String tableName = tableNames.get(i);
					
					PosLog.debug(getClass(), "Table Name: " + tableName);
					String msg = tableName.replaceAll("_", " ").toUpperCase();
					
					progressObserver.printInfo(String.format(Messages.getString("DataBackupService.0"), msg)); //$NON-NLS-1$
					
					// Overall progress is per finished table: with 4 tables, the second (i = 1)
					// reports round(25.0 * 2) = 50.
					int progress = (int) Math.round(100.0 / tableNames.size() * (i + 1));
					progressObserver.progress(msg);
					progressObserver.progress(progress);
					progressObserver.hideSubProgressView();

					ResultSet columns;
					
					// MySQL's catalog is passed as both catalog and schema pattern, matching the
					// lookup getTableNames uses, so the columns belong to the same database as the
					// table list.
					if (connectionInfo.getSelectedDatabase() == Database.MYSQL) {
						columns = meta.getColumns(con.getCatalog(), con.getCatalog(), tableName , null);
					}
					else {
						columns = meta.getColumns(null, null, tableName , null);
					}
					
					List<ColumnBuilder> columnBuilders = new ArrayList<ColumnBuilder>();
					
					while (columns.next()) {
						String columnName = columns.getString("COLUMN_NAME");
						int dataType = columns.getInt("DATA_TYPE");
						
						// BIT is mapped to BOOLEAN before the Jackcess type lookup, so bit columns
						// become Access yes/no columns.
						if (dataType == Types.BIT) {
							dataType = Types.BOOLEAN;
						}
						
						// Integer.MAX_VALUE is passed as the length hint instead of the column's
						// reported size.
						com.healthmarketscience.jackcess.DataType jackcessDataType = com.healthmarketscience.jackcess.DataType.fromSQLType(dataType, Integer.MAX_VALUE);
						
						// Names are upper-cased here and in the table name, and DataRestorService
						// looks them up in upper case on restore.
						ColumnBuilder builder = new ColumnBuilder(columnName.toUpperCase(), jackcessDataType);
						columnBuilders.add(builder);
					}
					
					String queryStr = "select * from " + tableName; //$NON-NLS-1$
					
					try {
						Statement statement = con.createStatement();
						
						try {
							Table table = new TableBuilder(tableName.toUpperCase())
									.addColumns(columnBuilders)
									.toTable(jackcessDb);
							
							int processedRow = 0;
							int totalRow = getTotalRow(con, tableName);
							ResultSet result = statement.executeQuery(queryStr);

							try {
								while (result.next()) {
									processedRow++;
									// Row progress rounds up: with 3 rows, the first row gives
									// ceil(33.33) = 34 and the third 100.
									progress = (int) Math.ceil((100.0 / totalRow) * processedRow);
									
									String prgMessage = String.format(Messages.getString("DataBackupService.1"), Integer.valueOf(processedRow), Integer.valueOf(totalRow)); //$NON-NLS-1$
									
									progressObserver.progress(progress, prgMessage);
									
									List<Object> rowData = new ArrayList<Object>();
									
									for (ColumnBuilder columnBuilder : columnBuilders) {
										// JDBC column-name lookups are case-insensitive, so the
										// upper-cased builder name still finds the source column.
										Object object = result.getObject(columnBuilder.getName());
										// LocalDateTime values are turned into Timestamp before
										// Jackcess receives them.
										if(object instanceof LocalDateTime){
											object = Timestamp.valueOf((LocalDateTime)object);
										}
										rowData.add(object);
									}
									table.addRow(rowData.toArray());
								}
							}
							finally {
								result.close();
							}
						}
						finally {
							statement.close();
						}
					} catch (Exception e) {
						PosLog.error(getClass(), "Database backup failed", e);
						throw e;
					}
				}
				con.commit();
				progressObserver.progressComplete(true);
				PosLog.info(getClass(), "Database backup successfully completed");
			}
			
		}finally {
			// Runs even if the file or connection could not be opened, so the lock is never left
			// set by this method.
			Application.getInstance().setShutdownLocked(false);
		}
	}
	
	/**
	 * Counts rows with SELECT COUNT(*). A table with zero rows and any failure both give -1, never
	 * 0.
	 */
	public static int getTotalRow(Connection connection, String tableName) {
		
		String query = "SELECT COUNT(*) AS recordCount FROM " + tableName;
		
		try {
			Statement statement = connection.createStatement();
			int rowCount = 0;
			
			try {
				ResultSet resultSet = statement.executeQuery(query);
				
				try {
					resultSet.next();
					rowCount = resultSet.getInt("recordCount");
				}
				finally {
					resultSet.close();
				}
			}
			finally {
				statement.close();
			}
			
			if (rowCount == 0) {
				return -1;
			}
			
			return rowCount;
		}catch (Exception e) {
			return -1;
		}
	}
}
