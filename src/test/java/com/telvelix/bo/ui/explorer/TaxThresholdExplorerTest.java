/*
 * Checks the threshold explorer against thresholds kept as a JSON array on the store. Each test
 * writes that array onto the store, saves it and refreshes DataProvider. It then builds an
 * explorer and calls doRefreshView so that it lays out one TaxThresholdView per entry, and collect
 * walks the component tree to find these rows. The first test reads a row's type, amount and tax
 * group back. The second removes the only row, saves, expects an empty stored array, and then
 * checks that Add still yields one row.
 */
package com.telvelix.bo.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.ui.SwingTestSupport;
import com.telvelix.model.Store;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.model.util.DataProvider;

/** The tax thresholds stored on the store come back as rows of the threshold explorer. */
class TaxThresholdExplorerTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void storedThresholdsAreShownWithTheirTaxGroup() {
		TaxGroup liquor = new TaxGroup();
		liquor.setName("Liquor tax"); //$NON-NLS-1$
		liquor.setType("SALES"); //$NON-NLS-1$
		// The group is saved before the threshold names it, so the row can resolve that name to
		// this group's id.
		TaxGroupDAO.getInstance().saveOrUpdate(liquor);

		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			store.setName("Club"); //$NON-NLS-1$
		}
		// One entry holds the sales type, a threshold amount of 100.0 and the group saved above,
		// referred to by name.
		store.putTaxThreshold("[{\"originalTaxType\":\"SALES\",\"thresholdAmount\":100.0,\"thresholdTaxGroupName\":\"Liquor tax\"}]"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();

		TaxThresholdExplorer explorer = new TaxThresholdExplorer();
		explorer.doRefreshView();

		List<TaxThresholdView> rows = new ArrayList<>();
		collect(explorer, rows);
		assertEquals(1, rows.size());
		TaxThresholdView row = rows.get(0);
		assertEquals("SALES", row.getThresholdTaxType()); //$NON-NLS-1$
		assertEquals(100.0, row.getThresholdAmount(), 0.001);
		assertEquals("Liquor tax", row.getThresholdTaxName()); //$NON-NLS-1$
		// The id must match the saved group, showing the row looks the group up by its name.
		assertEquals(liquor.getId(), row.getTaxGroupId("Liquor tax")); //$NON-NLS-1$
	}

	@Test
	void deletingEveryThresholdIsSavedAndRowsCanStillBeAdded() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the saved message is shown on a display (Xvfb)"); //$NON-NLS-1$
		Store store = StoreDAO.getRestaurant();
		if (store == null) {
			store = new Store();
			store.setName("Club"); //$NON-NLS-1$
		}
		store.putTaxThreshold("[{\"originalTaxType\":\"SALES\",\"thresholdAmount\":50.0,\"thresholdTaxGroupName\":\"Liquor tax\"}]"); //$NON-NLS-1$
		StoreDAO.getInstance().saveOrUpdate(store);
		DataProvider.get().refreshStore();

		TaxThresholdExplorer explorer = new TaxThresholdExplorer();
		explorer.doRefreshView();
		List<TaxThresholdView> rows = new ArrayList<>();
		collect(explorer, rows);
		// Clicks the row's X button to drop the only threshold, leaving nothing to save but an
		// empty list.
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(rows.get(0), "X").doClick()); //$NON-NLS-1$
		SwingTestSupport.click(SwingTestSupport.button(explorer, "Save")); //$NON-NLS-1$
		JOptionPane saved = SwingTestSupport.waitFor(SwingTestSupport::showingOptionPane);
		assertEquals("Saved.", saved.getMessage()); //$NON-NLS-1$
		// Answers the Saved message so it closes before the stored array is checked.
		SwingUtilities.invokeAndWait(() -> saved.setValue(JOptionPane.OK_OPTION));
		assertEquals(0, StoreDAO.getRestaurant().getTaxThresholdJsonArray().size());

		// The store is reloaded and the view rebuilt from the now empty array before Add is
		// pressed, so the single row found afterwards is the one Add created.
		DataProvider.get().refreshStore();
		explorer.doRefreshView();
		SwingUtilities.invokeAndWait(() -> SwingTestSupport.button(explorer, "Add").doClick()); //$NON-NLS-1$
		rows.clear();
		collect(explorer, rows);
		assertEquals(1, rows.size());
	}

	/**
	 * Depth-first search of the component tree. A matching row's own children are not searched.
	 */
	private static void collect(Container container, List<TaxThresholdView> rows) {
		for (Component component : container.getComponents()) {
			if (component instanceof TaxThresholdView) {
				rows.add((TaxThresholdView) component);
			}
			else if (component instanceof Container) {
				collect((Container) component, rows);
			}
		}
	}
}
