/*
 * Checks that the inventory settings screen stores its choices and shows them again. The test sets
 * up a known terminal and a location, ticks and picks values in the screen's private controls, and
 * saves. It then reads the store and the terminal back from the database and builds a second
 * screen to compare its controls. The finally block puts back the update-on-hand property and the
 * previous current terminal for later tests.
 */
package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.constants.AppConstants;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;

/**
 * The inventory settings (a licensed tool, started here behind the check) are saved with
 * the store, under the names the store reads them by, and the terminal keeps its in location; the
 * screen shows them again when reopened.
 */
class InventoryConfigurationTest {

	@Test
	void settingsAreSavedAndShownAgain() throws Exception {
		// Saving shows a message that must be closed, so the test is skipped on a machine without
		// a display.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the saved message needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		// The current terminal is kept so the finally block can restore it.
		Terminal previous = DataProvider.get().getCurrentTerminal();
		Terminal terminal = new Terminal();
		// A fixed id lets the terminal be read back from the database by id when the in location
		// is checked.
		terminal.setId(2501);
		terminal.setTerminalKey("inventory-j25"); //$NON-NLS-1$
		TerminalDAO.getInstance().saveOrUpdate(terminal);
		// The settings screen saves the in location onto the current terminal, which is why this
		// terminal is made current.
		DataProvider.get().setCurrentTerminal(terminal);
		InventoryLocation bar = new InventoryLocation();
		bar.setName("Bar J25"); //$NON-NLS-1$
		InventoryLocationDAO.getInstance().save(bar);
		try {
			InventoryConfiguration view = new InventoryConfiguration();
			((JCheckBox) InventoryLocationBrowserTest.field(view, "allowNegOnHandCheck")).setSelected(true); //$NON-NLS-1$
			((JCheckBox) InventoryLocationBrowserTest.field(view, "updateOnHandForSaleCheck")).setSelected(false); //$NON-NLS-1$
			((JRadioButton) InventoryLocationBrowserTest.field(view, "avgPricingRadio")).setSelected(true); //$NON-NLS-1$
			((JComboBox<?>) InventoryLocationBrowserTest.field(view, "inLocationCombo")).setSelectedItem(bar); //$NON-NLS-1$
			// The first PosButton found in the screen is taken as its save button.
			PosButton save = InventoryLocationBrowserTest.find(view, PosButton.class);
			// The click is queued on the event thread so this thread stays free to close the saved
			// message through closeMessage.
			SwingUtilities.invokeLater(save::doClick);
			InventoryClosingBalanceDialogTest.closeMessage(null);

			// The store is read back from the database, so these checks see what the save wrote.
			Store store = StoreDAO.getRestaurant();
			assertTrue(store.isAllwNegOnHandBlnce());
			// The unchecked update-on-hand-for-sale box is read back from the store through
			// isAllwMemberbasedPOI.
			assertFalse(store.isAllwMemberbasedPOI());
			assertTrue(store.isInventoryAvgPricingMethod());
			// The terminal row must now carry the Bar location's id as its in location.
			assertEquals(bar.getId(), TerminalDAO.getInstance().get(2501).getInventoryInLocationId());

			// The store is refreshed before the second screen is built, so that screen starts from
			// the saved values.
			DataProvider.get().refreshStore();
			InventoryConfiguration reopened = new InventoryConfiguration();
			assertTrue(((JCheckBox) InventoryLocationBrowserTest.field(reopened, "allowNegOnHandCheck")).isSelected()); //$NON-NLS-1$
			assertFalse(((JCheckBox) InventoryLocationBrowserTest.field(reopened, "updateOnHandForSaleCheck")).isSelected()); //$NON-NLS-1$
			assertEquals(bar, ((JComboBox<?>) InventoryLocationBrowserTest.field(reopened, "inLocationCombo")).getSelectedItem()); //$NON-NLS-1$
		} finally {
			// The update-on-hand-for-sale property is set back to "true" and saved, and the old
			// terminal is made current again, even if an assertion failed.
			Store store = StoreDAO.getRestaurant();
			store.addProperty(AppConstants.INVENTORY_UPDATE_ON_HAND_BALANCE_FOR_SALE, "true"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
			DataProvider.get().setCurrentTerminal(previous);
		}
	}
}
