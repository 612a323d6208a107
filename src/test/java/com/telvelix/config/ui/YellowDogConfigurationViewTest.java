package com.telvelix.config.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

/**
 * 008-J14 settings: the YellowDog page of the back office's Admin menu stores the account and its
 * endpoints with the store.
 */
class YellowDogConfigurationViewTest {

	@Test
	void theYellowDogAccountIsStoredWithTheStore() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		JMenu adminMenu = backOffice.getAdminMenu();
		for (int i = 0; i < adminMenu.getItemCount(); i++) {
			if (adminMenu.getItem(i) != null && Messages.getString("YellowDogConfigurationView.5").equals(adminMenu.getItem(i).getText())) { //$NON-NLS-1$
				SwingUtilities.invokeAndWait(adminMenu.getItem(i)::doClick);
			}
		}
		Container page = (Container) backOffice.getTabbedPane().getSelectedComponent();
		String[] values = { "yd-client", "pos", "yd-pass", "http://127.0.0.1:9/oauth/token", "http://127.0.0.1:9/api/stores" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = find(page, JTextField.class);
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
		});
		AbstractButton save = find(page, AbstractButton.class).stream().filter(button -> POSConstants.SAVE.equals(button.getText())).findFirst().orElseThrow();
		SwingUtilities.invokeLater(save::doClick);
		closeMessage();
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);

		Store store = StoreDAO.getRestaurant();
		assertEquals("yd-client", store.getClientId()); //$NON-NLS-1$
		assertEquals("pos", store.getYellowDogUserName()); //$NON-NLS-1$
		assertEquals("http://127.0.0.1:9/api/stores", store.getYellowDogsFetchUrl()); //$NON-NLS-1$
	}

	private static void closeMessage() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find((Container) window, JOptionPane.class).isEmpty()) {
					SwingUtilities.invokeAndWait(window::dispose);
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown"); //$NON-NLS-1$
	}

	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}
}
