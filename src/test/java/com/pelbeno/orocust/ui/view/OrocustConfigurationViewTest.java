/*
 * Fills the plugin's settings view with known values, presses its Save button and reads the saved
 * store back to check each value under its property key. The controls are found by type and by
 * position, so the assertions depend on the order in which the view lays them out. The test needs
 * a real display and the shared test database.
 */
package com.pelbeno.orocust.ui.view;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.POSTextField;

/**
 * The customer plugin's settings (the Config item, started here behind the plugin's check): Save
 * writes the caller-ID device and the delivery settings to the store properties its screens read.
 */
class OrocustConfigurationViewTest {

	@Test
	void settingsAreSavedAsTheStorePropertiesTheScreensRead() throws Exception {
		// Without a display the test is skipped rather than failed, since Save ends by showing a
		// dialog.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the save message needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// The view saves into the store row, so one is made when the test database has none.
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Delivery store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		// Reloads the cached store so that the view, built next, starts from the row just saved.
		DataProvider.get().refreshStore();

		OrocustConfigurationView view = new OrocustConfigurationView();
		// The indexes follow the view's component order, as the assertions below map them: the
		// first check box and combo box are the caller-ID switch and device, and the second pair
		// are the zip-code switch and distance unit.
		find(view, JCheckBox.class).get(0).setSelected(true);
		find(view, JComboBox.class).get(0).setSelectedItem("AD101"); //$NON-NLS-1$
		find(view, JCheckBox.class).get(1).setSelected(true);
		find(view, JComboBox.class).get(1).setSelectedItem("MILE"); //$NON-NLS-1$
		find(view, IntegerTextField.class).get(0).setText("15"); //$NON-NLS-1$
		find(view, IntegerTextField.class).get(1).setText("25"); //$NON-NLS-1$
		// The spaces around the key show that Save trims it: the stored value is key-1.
		find(view, POSTextField.class).get(0).setText(" key-1 "); //$NON-NLS-1$
		// The button is picked by its caption, the shared Save label, rather than by its position.
		AbstractButton save = find(view, AbstractButton.class).stream().filter(b -> POSConstants.SAVE.equals(b.getText())).findFirst().orElseThrow();
		// The click runs later on the event thread, so this thread stays free to find and close
		// the message the click shows.
		SwingUtilities.invokeLater(save::doClick);
		JDialog message = waitForMessage();
		// The dialog is closed on the event thread before the store is read back.
		SwingUtilities.invokeAndWait(message::dispose);

		Store saved = StoreDAO.getRestaurant();
		assertEquals("true", saved.getProperty("callerId.CallerIdEnable")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("AD101", saved.getProperty("callerId.device")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("true", saved.getProperty("deliveryConfig.zipcode")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("MILE", saved.getProperty("deliveryConfig.unitName")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("15", saved.getProperty("deliveryConfig.highlightBeforeMinute")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("25", saved.getProperty("deliveryConfig.preperationTime")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("key-1", saved.getProperty("google.map.api.key")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Polls every open window up to 100 times, 100 ms apart (about 10 seconds in all), and returns
	 * the first dialog that is showing. If no dialog appears in that time, the test fails.
	 */
	private static JDialog waitForMessage() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return (JDialog) window;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message shown"); //$NON-NLS-1$
	}
}
