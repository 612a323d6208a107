package com.telvelix.model;

/**
 * The database settings a server terminal hands to client terminals on the LAN (as JSON), so that
 * a client can use the same database.
 */
public class DbConfigInfo {
	private String providerName;
	private String host;
	private String port;
	private String databaseName;
	private String user;
	private String password;

	/**
	 * Every value is kept as the text given, the port too; none is checked or parsed here.
	 */
	public DbConfigInfo(String providerName, String host, String port, String databaseName, String user, String password) {
		this.providerName = providerName;
		this.host = host;
		this.port = port;
		this.databaseName = databaseName;
		this.user = user;
		this.password = password;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
