package com.telvelix.util.datamigrate;

/**
 * A source column and the destination column its values are copied to (no source column: the
 * destination gets a value of its own), with their SQL types and the value of the row being
 * copied.
 */
public class DbTableColumn {
	private final String sourceColumnName;
	private final String destColumnName;
	private String columnType;
	private String sourceColumnType;
	private String destColumnType;
	private Object columnValue;

	/**
	 * The column names are fixed once made. The types are set later, and the value is replaced for
	 * each row copied, so it holds one row's value at a time.
	 */
	public DbTableColumn(String sourceColumnName, String destColumnName) {
		this.sourceColumnName = sourceColumnName;
		this.destColumnName = destColumnName;
	}

	public String getSourceColumnName() {
		return sourceColumnName;
	}

	public String getDestColumnName() {
		return destColumnName;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getSourceColumnType() {
		return sourceColumnType;
	}

	public void setSourceColumnType(String sourceColumnType) {
		this.sourceColumnType = sourceColumnType;
	}

	public String getDestColumnType() {
		return destColumnType;
	}

	public void setDestColumnType(String destColumnType) {
		this.destColumnType = destColumnType;
	}

	public Object getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(Object columnValue) {
		this.columnValue = columnValue;
	}
}
