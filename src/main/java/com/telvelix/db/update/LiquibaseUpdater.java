/*
 * Applies a Liquibase changelog, named by the caller and loaded from the classpath, to the
 * database reached through the stored JDBC URL and credentials.
 */
package com.telvelix.db.update;

import java.sql.Connection;
import java.sql.DriverManager;

import liquibase.Contexts;
import liquibase.LabelExpression;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.ClassLoaderResourceAccessor;

public class LiquibaseUpdater {

	protected String dbConnectString;
	protected String user;
	protected String password;

	public LiquibaseUpdater(String dbConnectString, String user, String password) {
		this.dbConnectString = dbConnectString;
		this.user = user;
		this.password = password;
	}

	/**
	 * Opens a new connection for each call and closes it on return. Liquibase picks the database
	 * dialect from that connection, and the empty contexts and label expression put no filter on
	 * which changesets run.
	 */
	public void update(String fileName) throws Exception {
		try (Connection connection = DriverManager.getConnection(dbConnectString, user, password);) {
			Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
			Liquibase liquibase = new Liquibase(fileName, new ClassLoaderResourceAccessor(), database);

			liquibase.update(new Contexts(), new LabelExpression());
		}
	}

}
