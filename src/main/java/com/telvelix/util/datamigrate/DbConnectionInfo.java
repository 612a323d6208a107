/*
 * Holds the settings needed to reach one database and opens a JDBC connection from them, reusing
 * it until it is closed. The setters are filled first (the migrate dialog's panels do this), then
 * openConnection is called; getConnection returns the last connection opened, or null before the
 * first call.
 */
package com.telvelix.util.datamigrate;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Objects;

import com.telvelix.Database;

/**
 * Where a database is (provider, connect string, user) and, once opened, the JDBC connection to it
 * (without auto-commit: the users commit their work).
 */
public class DbConnectionInfo {
	private Database selectedDatabase;
	private String connectionString;
	private String driverClass;
	private String userName;
	private String password;
	private Connection connection;

	/**
	 * Returns the cached connection while it is still open; otherwise it loads the driver class by
	 * name and connects with the stored string, user and password. So driverClass and
	 * connectionString must be set first.
	 */
	public Connection openConnection() throws ClassNotFoundException, SQLException {
		if (connection != null && !connection.isClosed()) {
			return connection;
		}
		Class.forName(driverClass);
		connection = DriverManager.getConnection(connectionString, userName, password);
		// Set on each new connection, so nothing written through it is kept until a caller
		// commits.
		connection.setAutoCommit(false);
		return connection;
	}

	public Connection getConnection() {
		return connection;
	}

	public Database getSelectedDatabase() {
		return selectedDatabase;
	}

	public void setSelectedDatabase(Database selectedDatabase) {
		this.selectedDatabase = selectedDatabase;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public void setConnectionString(String connectionString) {
		this.connectionString = connectionString;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Two infos are equal when they name the same database as the same user.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DbConnectionInfo)) {
			return false;
		}
		DbConnectionInfo other = (DbConnectionInfo) obj;
		// Password, driver, chosen database and open connection are left out, so two infos with
		// the same string and user but different passwords are equal.
		return Objects.equals(connectionString, other.connectionString) && Objects.equals(userName, other.userName);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal infos hash alike.
		return Objects.hash(connectionString, userName);
	}
}
