/*
 * Each constant holds a display name, two JDBC URL templates with <host>, <port> and <db>
 * placeholders, a default port, a driver class and a Hibernate dialect. The connect-string methods
 * fill a template through format. The display name serves both toString and getByProviderName, so
 * a name shown in a list maps back to its constant.
 */
package com.telvelix;

/**
 * The databases the program can run on, with what Hibernate and JDBC need for each. The default is
 * a single-user embedded Derby in the folder database/derby-single.
 */
public enum Database {
	/**
	 * The single-user templates have no host or port placeholders, so the host and port passed in
	 * are dropped from the URL.
	 */
	DERBY_SINGLE("Derby Single", "jdbc:derby:database/derby-single/<db>", "jdbc:derby:database/derby-single/<db>;create=true", "51527", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"org.apache.derby.jdbc.EmbeddedDriver", "org.hibernate.dialect.DerbyTenSevenDialect"), //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Only the Derby entries have a create URL that differs, by adding ";create=true" so that
	 * Derby makes the database when it is missing; for the other entries both templates are the
	 * same.
	 */
	DERBY_SERVER("Derby", "jdbc:derby://<host>:<port>/<db>", "jdbc:derby://<host>:<port>/<db>;create=true", "51527", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"org.apache.derby.jdbc.ClientDriver", "org.hibernate.dialect.DerbyTenSevenDialect"), //$NON-NLS-1$ //$NON-NLS-2$
	POSTGRES("POSTGRES", "jdbc:postgresql://<host>:<port>/<db>", "jdbc:postgresql://<host>:<port>/<db>", "5432", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"org.postgresql.Driver", "org.hibernate.dialect.PostgreSQL82Dialect"), //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * The MySQL templates also carry characterEncoding=UTF-8 as a URL parameter.
	 */
	MYSQL("MySQL", "jdbc:mysql://<host>:<port>/<db>?characterEncoding=UTF-8", "jdbc:mysql://<host>:<port>/<db>?characterEncoding=UTF-8", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"3306", "com.mysql.cj.jdbc.Driver", "org.hibernate.dialect.MySQL5InnoDBDialect"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	MS_SQL("MS SQL Server", "jdbc:jtds:sqlserver://<host>:<port>/<db>", "jdbc:jtds:sqlserver://<host>:<port>/<db>", "1433", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"net.sourceforge.jtds.jdbc.Driver", "org.hibernate.dialect.SQLServer2008Dialect"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String providerName;
	private final String jdbcUrlFormat;
	private final String jdbcCreateUrlFormat;
	private final String defaultPort;
	private final String driverClass;
	private final String hibernateDialect;

	private Database(String providerName, String jdbcUrlFormat, String jdbcCreateUrlFormat, String defaultPort, String driverClass,
			String hibernateDialect) {
		this.providerName = providerName;
		this.jdbcUrlFormat = jdbcUrlFormat;
		this.jdbcCreateUrlFormat = jdbcCreateUrlFormat;
		this.defaultPort = defaultPort;
		this.driverClass = driverClass;
		this.hibernateDialect = hibernateDialect;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getDefaultPort() {
		return defaultPort;
	}

	public String getConnectString(String host, String port, String databaseName) {
		return format(jdbcUrlFormat, host, port, databaseName);
	}

	public String getCreateDbConnectString(String host, String port, String databaseName) {
		return format(jdbcCreateUrlFormat, host, port, databaseName);
	}

	private static String format(String urlFormat, String host, String port, String databaseName) {
		return urlFormat.replace("<host>", host == null ? "" : host).replace("<port>", port == null ? "" : port) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				.replace("<db>", databaseName == null ? "" : databaseName); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getHibernateConnectionDriverClass() {
		return driverClass;
	}

	public String getHibernateDialect() {
		return hibernateDialect;
	}

	/**
	 * The match is exact and case-sensitive on the display name, for example "POSTGRES" or
	 * "Derby", not on the constant's name; an unknown or null name gives null.
	 */
	public static Database getByProviderName(String providerName) {
		for (Database database : values()) {
			if (database.providerName.equals(providerName)) {
				return database;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return providerName;
	}
}
