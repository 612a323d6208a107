package com.telvelix;

import java.io.File;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.config.AppConfig;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.UserType;
import com.telvelix.model.dao.GenericDAO;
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

	/**
	 * Stores an active administrator (his role may perform administrative tasks) with the given secret key.
	 */
	public static void addAdministrator(String secretKey) {
		UserType administrators = new UserType();
		administrators.setName("Administrators"); //$NON-NLS-1$
		administrators.addTopermissions(UserPermission.PERFORM_ADMINISTRATIVE_TASK);
		User administrator = new User();
		administrator.setEncryptedPassword(secretKey);
		administrator.setActive(true);
		administrator.setType(administrators);
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			if (session.get(UserPermission.class, UserPermission.PERFORM_ADMINISTRATIVE_TASK.getName()) == null) {
				session.save(new UserPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK.getName()));
			}
			session.save(administrators);
			session.save(administrator);
			tx.commit();
		}
	}

	private static void initialize(String schemaAction) {
		_RootDAO.initialize("oropos.hibernate.cfg.xml", "org.hibernate.dialect.DerbyTenSevenDialect", //$NON-NLS-1$ //$NON-NLS-2$
				"org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:posTest;create=true", "app", "app", schemaAction); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
