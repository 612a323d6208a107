package com.telvelix.ui.setup.pages;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.User;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao._RootDAO;
import com.telvelix.ui.views.LoginView;
import com.telvelix.util.DefaultDataInserter;

/**
 * The setup wizard's administrator page, on a new database with its first data: the user that Next
 * stores logs in with its own secret key as an administrator (the first data's "Administrator" type).
 */
class AdminUserConfigPageTest {

	@BeforeAll
	static void openNewDatabase() {
		// Its own in-memory Derby database built with "create", so it starts with a new schema and
		// no users.
		_RootDAO.initialize("oropos.hibernate.cfg.xml", "org.hibernate.dialect.DerbyTenSevenDialect", //$NON-NLS-1$ //$NON-NLS-2$
				"org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:adminUserPage;create=true", "app", "app", "create"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// The first data supplies the "Administrator" type the new user gets.
		new DefaultDataInserter().createDefaultData();
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.FontAwesome.getIconFont()); // as Main does
	}

	@AfterAll
	static void backToTestDatabase() {
		// Later test classes get the shared test database back.
		TestDatabase.restore();
	}

	@Test
	void nextStoresAnAdministratorWhoLogsInWithItsKey() throws Exception {
		AdminUserConfigPage page = new AdminUserConfigPage();
		page.initialize();
		List<JTextField> fields = find(page, JTextField.class);
		fields.get(0).setText("Jo"); //$NON-NLS-1$
		fields.get(1).setText("Owner"); //$NON-NLS-1$
		// The key is typed twice, in the third and fourth fields, and both entries are the same.
		fields.get(2).setText("2222"); //$NON-NLS-1$
		fields.get(3).setText("2222"); //$NON-NLS-1$
		// onNext is given null for its argument here.
		assertTrue(page.onNext(null));

		// Logging in with the key alone must find the new user.
		User user = LoginView.login("2222"); //$NON-NLS-1$
		assertEquals("Jo", user.getFirstName()); //$NON-NLS-1$
		assertTrue(user.hasPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK));
	}
}
