package com.telvelix.ui.setup;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
import com.telvelix.util.DefaultDataInserter;

/**
 * The first-run setup wizard: Finish on the business name page stores the name (the page is asked
 * as Next asks it) and marks the store's setup complete.
 */
class SetupWizardTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			new DefaultDataInserter().createDefaultData();
		}
		DataProvider.get().initialize();
	}

	@Test
	void finishStoresTheBusinessNameAndMarksSetupComplete() {
		SetupWizard wizard = new SetupWizard();
		wizard.setRestartOnFinish(false);
		find(wizard, JTextField.class).setText("Corner Cafe"); //$NON-NLS-1$
		find(wizard, WizardContainer.class).finish();

		Store store = StoreDAO.getRestaurant();
		assertEquals("Corner Cafe", store.getName()); //$NON-NLS-1$
		assertEquals("true", store.getProperty("setup_complete")); //$NON-NLS-1$ //$NON-NLS-2$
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
