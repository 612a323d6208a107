// Stand-in for the installer's PostgreSQL tooling, a host program of the Windows bundle (the bundled
// PostgreSQL's database folder, pg_ctl, and the Windows service "pgsql"). None of it is here: copying
// the bundled database and starting, stopping or installing the bundled server do nothing, and the
// service counts as running when a PostgreSQL server answers on this machine's port 5432.
package com.telvelix.util;

import java.net.InetSocketAddress;
import java.net.Socket;

public class PostgresUtil {
	public static final int PORT = 5432;

	public static void copyDb() {
	}

	public static void startWithoutServerSocket() {
	}

	public static void stopPostgreSQL() {
	}

	public static void installPgSqlService() {
	}

	public static boolean isPgsqlServiceRunning() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("localhost", PORT), 1000); //$NON-NLS-1$
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
