package com.telvelix;

import java.io.File;

import com.telvelix.config.AppConfig;
import com.telvelix.model.dao._RootDAO;

/**
 * Tests' database: an in-memory embedded Derby with the schema built from the program's
 * mappings, opened once per test JVM.
 */
public final class TestDatabase {
	/**
	 * Set only after the schema is built. open() is synchronized so two tests cannot both create
	 * it.
	 */
	private static boolean open;

	private TestDatabase() {
	}

	public static synchronized void open() {
		if (open) {
			return;
		}
		// "create" builds the schema from the mappings once. restore() uses "update", which keeps
		// the rows already in the in-memory database.
		initialize("create"); //$NON-NLS-1$
		open = true;
	}

	/**
	 * Back to the tests' settings file and database after a test that opened a database of its own.
	 */
	public static void restore() {
		AppConfig.setConfigFile(new File(AppConfig.CONFIG_FILE_NAME));
		initialize("update"); //$NON-NLS-1$
	}

	private static void initialize(String schemaAction) {
		_RootDAO.initialize("oropos.hibernate.cfg.xml", "org.hibernate.dialect.DerbyTenSevenDialect", //$NON-NLS-1$ //$NON-NLS-2$
				"org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:posTest;create=true", "app", "app", schemaAction); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
