package com.telvelix.ui.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.github.cjwizard.WizardContainer;
import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.setup.pages.PrintConfigPage;
import com.telvelix.ui.setup.pages.TerminalConfigPage;
import com.telvelix.util.DefaultDataInserter;

/**
 * The first-run setup wizard: Finish on the business name page stores the name (the page is asked
 * as Next asks it) and marks the store's setup complete; its page list holds the terminal and
 * receipt printer pages.
 */
class SetupWizardTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
		// Default data is inserted only when no store exists, so it is not added twice in a
		// database other tests have already used.
		if (StoreDAO.getRestaurant() == null) {
			new DefaultDataInserter().createDefaultData();
		}
		// Initialized after the default data exists, so the wizard sees the store.
		DataProvider.get().initialize();
	}

	@Test
	void finishStoresTheBusinessNameAndMarksSetupComplete() {
		SetupWizard wizard = new SetupWizard();
		// Finish is kept from restarting the program while the test runs.
		wizard.setRestartOnFinish(false);
		// The first JTextField in the wizard is taken as the business name field.
		find(wizard, JTextField.class).setText("Corner Cafe"); //$NON-NLS-1$
		// Finish is called straight from the name page, which has to store the name just as Next
		// would.
		find(wizard, WizardContainer.class).finish();

		Store store = StoreDAO.getRestaurant();
		assertEquals("Corner Cafe", store.getName()); //$NON-NLS-1$
		assertEquals("true", store.getProperty("setup_complete")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void thePageListHoldsTheTerminalAndReceiptPrinterPages() {
		SetupWizard wizard = new SetupWizard();
		// The pages list is read directly, which works because the test is in the same package.
		assertTrue(wizard.pages.stream().anyMatch(page -> page instanceof TerminalConfigPage), "terminal page"); //$NON-NLS-1$
		assertTrue(wizard.pages.stream().anyMatch(page -> page instanceof PrintConfigPage), "receipt printer page"); //$NON-NLS-1$
		wizard.dispose();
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
