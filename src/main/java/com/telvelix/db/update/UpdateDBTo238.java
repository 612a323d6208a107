/*
 * Applies the db-changelog-238.xml changelog from the classpath to the database given by the
 * stored JDBC URL and credentials. The connection is opened for the call and closed afterward.
 */
package com.telvelix.db.update;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import liquibase.Contexts;
import liquibase.LabelExpression;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.DatabaseException;
import liquibase.exception.LiquibaseException;
import liquibase.resource.ClassLoaderResourceAccessor;

public class UpdateDBTo238 {
	private String dbConnectString;
	private String user;
	private String password;

	public UpdateDBTo238(String dbConnectString, String user, String password) {
		this.dbConnectString = dbConnectString;
		this.user = user;
		this.password = password;
	}

	public void update() throws Exception {
		executeLiquibaseUpdate();
	}

	private void executeLiquibaseUpdate() throws SQLException, DatabaseException, LiquibaseException {
		try (Connection connection = DriverManager.getConnection(dbConnectString, user, password);) {
			Database database = DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection));
			Liquibase liquibase = new Liquibase("db-changelog-238.xml", new ClassLoaderResourceAccessor(), database);

			// The empty contexts and label expression put no filter on the changesets. Liquibase
			// skips any changeset that its tracking table records as already run.
			liquibase.update(new Contexts(), new LabelExpression());
		}
	}

}
