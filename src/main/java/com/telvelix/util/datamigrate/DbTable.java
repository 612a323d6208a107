package com.telvelix.util.datamigrate;

/**
 * A table of the source database and the table of the destination its rows are copied to.
 */
public class DbTable {
	private final String sourceTableName;
	private final String destTableName;

	/**
	 * Both names are fixed once made; the table holds no connection.
	 */
	public DbTable(String sourceTableName, String destTableName) {
		this.sourceTableName = sourceTableName;
		this.destTableName = destTableName;
	}

	public String getSourceTableName() {
		return sourceTableName;
	}

	public String getDestTableName() {
		return destTableName;
	}
}
