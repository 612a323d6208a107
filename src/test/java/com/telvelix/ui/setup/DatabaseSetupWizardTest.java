package com.telvelix.ui.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.sql.DriverManager;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.github.cjwizard.WizardContainer;
import com.telvelix.TestDatabase;
import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.config.AppConfig;
import com.telvelix.config.ui.DatabaseConfigurationDialog;
import com.telvelix.main.Application;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.POSTextField;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.ui.setup.pages.ConfigureDatabasePage2;
import com.telvelix.ui.views.payment.BusyDialog;
import com.telvelix.ui.views.LoginView;

/**
 * The database setup wizard the first start opens: a Derby database made from its page is created
 * with its schema and first data, its settings are stored, and the wizard goes on to its last step
 * with this machine registered as a terminal. The name page's connection test dials the port typed
 * on the server page. The first page's default database is made, with its first data, before the
 * program starts again.
 */
class DatabaseSetupWizardTest {

	@TempDir
	static Path folder;

	@AfterAll
	static void backToTestDatabase() {
		TestDatabase.restore();
	}

	@Test
	void derbyDatabaseIsCreatedAndTheLastStepFollows() throws Exception {
		AppConfig.setConfigFile(folder.resolve("telvelix.config.properties").toFile()); //$NON-NLS-1$
		DatabaseSetupWizard wizard = new DatabaseSetupWizard();
		WizardContainer container = find(wizard, WizardContainer.class);
		// The first page picks the database kind (Derby Single by default) on the event queue.
		SwingUtilities.invokeAndWait(() -> {
		});
		container.next();

		Database database = Database.DERBY_SINGLE;
		DatabaseConfigurationDialog.DbInfo info = new DatabaseConfigurationDialog.DbInfo();
		info.providerName = database.getProviderName();
		info.databaseName = folder.resolve("wizarddb").toString(); //$NON-NLS-1$
		info.connectionString = "jdbc:derby:" + info.databaseName; //$NON-NLS-1$
		info.createDbConnectionString = info.connectionString + ";create=true"; //$NON-NLS-1$
		info.hibernateDialect = database.getHibernateDialect();
		info.driverClass = database.getHibernateConnectionDriverClass();
		info.user = "app"; //$NON-NLS-1$
		info.pass = "sa"; //$NON-NLS-1$
		wizard.doCreateDb(info, false);

		assertEquals(info.connectionString, AppConfig.getString(AppConfig.CONNECTION_STRING, null));
		assertTrue(container.currentPage() instanceof DatabaseSetupLastStep);
		assertNotNull(DataProvider.get().getStore());
		assertNotNull(DataProvider.get().getCurrentTerminal());
		assertNotNull(MenuCategoryDAO.getInstance().get("default_category")); //$NON-NLS-1$
		wizard.dispose();
	}

	@Test
	void aFailedCreationShowsItsErrorAndClosesTheBusyDialog() throws Exception {
		DatabaseSetupWizard wizard = new DatabaseSetupWizard();
		Database database = Database.DERBY_SINGLE;
		DatabaseConfigurationDialog.DbInfo info = new DatabaseConfigurationDialog.DbInfo();
		// without ;create=true the database is not there, so the creation throws
		info.createDbConnectionString = "jdbc:derby:" + folder.resolve("missingdb"); //$NON-NLS-1$
		info.hibernateDialect = database.getHibernateDialect();
		info.driverClass = database.getHibernateConnectionDriverClass();
		SwingUtilities.invokeLater(() -> wizard.doCreateDb(info, false));
		JOptionPane error = SwingTestSupport.waitFor(SwingTestSupport::showingOptionPane);
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(error).dispose());
		SwingTestSupport.waitFor(() -> SwingTestSupport.showing(BusyDialog.class) == null ? Boolean.TRUE : null);
		wizard.dispose();
	}

	@Test
	void theMysqlChoiceLoadsADriverThatTakesTheWizardsAddresses() throws Exception {
		Class.forName(Database.MYSQL.getHibernateConnectionDriverClass());
		// the address createDatabaseOnServer dials, and the one the settings keep
		assertNotNull(DriverManager.getDriver("jdbc:mysql://127.0.0.1:3306/mysql?characterEncoding=UTF-8")); //$NON-NLS-1$
		assertNotNull(DriverManager.getDriver(Database.MYSQL.getConnectString("127.0.0.1", "3306", "posdb"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void theTypedPortStaysAcrossTheNamePagesConnectionTest() throws Exception {
		jiconfont.swing.IconFontSwing.register(jiconfont.icons.FontAwesome.getIconFont()); // as Main does
		DatabaseSetupWizard wizard = new DatabaseSetupWizard();
		WizardContainer container = find(wizard, WizardContainer.class);
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(wizard, "PostgreSQL").doClick()); //$NON-NLS-1$
		container.next();
		ConfigureDatabasePage2 serverPage = (ConfigureDatabasePage2) container.currentPage();
		String port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = String.valueOf(socket.getLocalPort());
		}
		SwingTestSupport.find(serverPage, POSTextField.class).get(1).setText(port);

		SwingUtilities.invokeLater(() -> wizard.connectionTest("posdb")); //$NON-NLS-1$
		JOptionPane refused = SwingTestSupport.waitFor(SwingTestSupport::showingOptionPane);
		String message = String.valueOf(refused.getMessage());
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(refused).dispose());
		assertEquals(port, serverPage.getServerPort());
		assertTrue(message.contains(":" + port), message); //$NON-NLS-1$
		wizard.dispose();
	}

	@Test
	void theDefaultDatabaseIsMadeWithItsFirstDataBeforeTheRestart() throws Exception {
		// under derby.system.home (target/derby), left by an earlier run
		FileUtils.deleteDirectory(Path.of(System.getProperty("derby.system.home"), "database").toFile()); //$NON-NLS-1$ //$NON-NLS-2$
		AppConfig.setConfigFile(folder.resolve("default.config.properties").toFile()); //$NON-NLS-1$
		DatabaseSetupWizard wizard = new DatabaseSetupWizard();
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(wizard, Messages.getString("ConfigureDatabasePage1.1")).doClick()); //$NON-NLS-1$
		SwingTestSupport.click(SwingTestSupport.button(wizard, "Finish")); //$NON-NLS-1$
		JOptionPane question = SwingTestSupport.waitFor(SwingTestSupport::showingOptionPane);
		SwingTestSupport.click(SwingTestSupport.button(question, "Yes")); //$NON-NLS-1$

		SwingTestSupport.waitFor(() -> LoginView.getInstance().isShowing() ? Boolean.TRUE : null, 600);
		SwingUtilities.invokeAndWait(() -> {
		}); // the restart has run
		try {
			assertEquals("jdbc:derby:database/derby-single/", AppConfig.getString(AppConfig.CONNECTION_STRING, null)); //$NON-NLS-1$
			assertNotNull(StoreDAO.getRestaurant());
		} finally {
			SwingUtilities.invokeAndWait(() -> Application.getPosWindow().dispose());
		}
	}

	private static <T> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
