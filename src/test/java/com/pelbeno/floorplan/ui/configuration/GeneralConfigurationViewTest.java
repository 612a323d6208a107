/*
 * Ensures a store exists and stores seat colours on it, then drives the table display settings
 * view. It picks the table-name option, ticks the first check box, types two font sizes and clicks
 * the button labelled with the view's save message. The click runs on the event thread because
 * saving shows a message, which waitForMessage finds and the test disposes. The store is then read
 * back from its DAO and each setting is checked, including the colours the view opened with.
 */
package com.pelbeno.floorplan.ui.configuration;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.floorplan.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.IntegerTextField;

/**
 * The floor plan's table display settings (a licensed tool, started here behind the check): the
 * stored colours are shown, and Save writes the display choices and font sizes to the store.
 */
class GeneralConfigurationViewTest {

	@Test
	void tableDisplaySettingsAreSavedToTheStore() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the save message needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Floor store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		// refreshStore loads the stored store into DataProvider, whose store object is then
		// changed and saved.
		DataProvider.get().refreshStore();
		Store store = DataProvider.get().getStore();
		// The colours are stored before the view is built, so it opens with them and saving has to
		// keep them.
		store.setTableSeatForeColor(Color.RED);
		store.setTableSeatBGColor(Color.YELLOW);
		StoreDAO.getInstance().saveOrUpdate(store);

		GeneralConfigurationView view = new GeneralConfigurationView();
		List<JRadioButton> radios = find(view, JRadioButton.class);
		// Selecting this option is expected to store name display on and number display off.
		radios.get(1).setSelected(true); // by table name
		find(view, JCheckBox.class).get(0).setSelected(true); // server name
		List<IntegerTextField> sizes = find(view, IntegerTextField.class);
		// The first size field holds the primary font size and the second the secondary one.
		sizes.get(0).setText("18"); //$NON-NLS-1$
		sizes.get(1).setText("11"); //$NON-NLS-1$
		AbstractButton save = find(view, AbstractButton.class).stream()
				.filter(b -> Messages.getString("GeneralConfigurationView.34").equals(b.getText())).findFirst().orElseThrow(); //$NON-NLS-1$
		// Queued on the event thread because the save shows a message that this thread has to
		// close.
		SwingUtilities.invokeLater(save::doClick);
		JDialog message = waitForMessage();
		SwingUtilities.invokeAndWait(message::dispose);

		// Read again from the DAO, so the checks see what was saved.
		Store saved = StoreDAO.getRestaurant();
		assertTrue(saved.isShowTableNameOnTable());
		assertFalse(saved.isShowTableNumberOnTable());
		assertTrue(saved.isShowServerNameOnTable());
		assertEquals(18, saved.getTablePrimaryFontSize());
		assertEquals(11, saved.getTableSecondaryFontSize());
		assertEquals(Color.RED, saved.getTableSeatForeColor());
		assertEquals(Color.YELLOW, saved.getTableSeatBGColor());
	}

	/**
	 * Returns the first showing JDialog, polling up to 100 times 100 ms apart, and fails after
	 * about 10 s.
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
