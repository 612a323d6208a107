package com.telvelix;

import com.telvelix.model.dao._RootDAO;

/**
 * Tests' database: an in-memory embedded Derby with the schema built from the program's
 * mappings, opened once per test JVM.
 */
public final class TestDatabase {
	private static boolean open;

	private TestDatabase() {
	}

	public static synchronized void open() {
		if (open) {
			return;
		}
		_RootDAO.initialize("oropos.hibernate.cfg.xml", "org.hibernate.dialect.DerbyTenSevenDialect", //$NON-NLS-1$ //$NON-NLS-2$
				"org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:posTest;create=true", "app", "app", "create"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		open = true;
	}
}
