/*
 * Two tests of converting stock between units of one weight group, where kg has rate 1.0 and g has
 * 1000.0. The first drives the stock browser: it seeds 2 kg of sugar on a shelf, filters and
 * selects the row, and presses the button labelled by the IVISB.9 key. It then enters 1.5 and
 * grams in the quantity dialog and waits for the message dialog that follows before checking both
 * stock rows. The second skips the UI and calls convertInventoryUnit directly on one of two 2 kg
 * batch rows, then checks that only that batch lost stock. The unit helper persists each unit into
 * the shared group.
 */
package com.pelbeno.inventory.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.hibernate.Session;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.InvMessages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.ui.dialog.WeightSelectionDialog;

/**
 * The stock browser (a licensed tool, started here behind the check): converting 1.5 of 2 kg in a location to
 * grams from the stock list leaves 0.5 kg and puts 1500 g in that location; of a batched row, only
 * that batch gives.
 */
class InventoryStockBrowserTest {

	@Test
	void convertMovesTheQuantityIntoTheOtherUnit() throws Exception {
		// The test is skipped on a headless JVM, because the browser opens dialogs.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialogs need a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		InventoryUnitGroup weight = new InventoryUnitGroup();
		weight.setName("Weight J14"); //$NON-NLS-1$
		InventoryUnitGroupDAO.getInstance().save(weight);
		InventoryUnit kg = unit("kgJ14", 1.0, weight); //$NON-NLS-1$
		// Against kg's rate of 1.0, g's rate of 1000.0 turns 1.5 kg into the 1500 g asserted at
		// the end.
		InventoryUnit g = unit("gJ14", 1000.0, weight); //$NON-NLS-1$
		MenuItem sugar = new MenuItem();
		sugar.setName("Sugar J14"); //$NON-NLS-1$
		sugar.setInventoryItem(true);
		sugar.setUnit(kg);
		MenuItemDAO.getInstance().save(sugar);
		InventoryLocation shelf = new InventoryLocation();
		shelf.setName("Shelf J14"); //$NON-NLS-1$
		InventoryTransactionDAO.getInstance().performBatchSave(shelf);
		InventoryTransaction bought = new InventoryTransaction();
		bought.setMenuItem(sugar);
		bought.setTransactionType(InventoryTransactionType.IN);
		bought.setUnit("kgJ14"); //$NON-NLS-1$
		bought.setQuantity(2.0);
		bought.setTransactionDate(new Date());
		bought.setToInventoryLocation(shelf);
		// The IN transaction is committed in its own session before the browser is built, so the
		// browser lists the 2 kg.
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			InventoryTransactionDAO.getInstance().adjustInventoryStock(bought, session);
			session.getTransaction().commit();
		}

		InventoryStockBrowser browser = new InventoryStockBrowser();
		// Filtering, searching and selecting run together on the event thread, so row 0 exists
		// when it is selected.
		SwingUtilities.invokeAndWait(() -> {
			find(browser, JTextField.class).get(0).setText("Sugar J14"); //$NON-NLS-1$
			button(browser, InvMessages.getString("IVIS.22")).doClick(); //$NON-NLS-1$
			find(browser, JTable.class).get(0).setRowSelectionInterval(0, 0);
		});
		click(button(browser, InvMessages.getString("IVISB.9"))); //$NON-NLS-1$
		WeightSelectionDialog quantity = waitFor(() -> showing(WeightSelectionDialog.class));
		SwingUtilities.invokeAndWait(() -> {
			// The amount and the target unit g are set on the event thread before OK is pressed.
			quantity.setValue(1.5);
			find(quantity, JComboBox.class).get(0).setSelectedItem(g);
		});
		click(button(quantity, POSConstants.OK));
		// The dialog that follows the conversion is found by scanning all windows for a shown
		// JDialog that holds a JOptionPane. Returning null keeps waitFor polling until one
		// appears.
		JDialog done = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !find(window, JOptionPane.class).isEmpty()) {
					return (JDialog) window;
				}
			}
			return null;
		});
		// The message dialog is disposed on the event thread, so it does not stay open.
		SwingUtilities.invokeAndWait(done::dispose);

		// 2 − 1.5 leaves 0.5 in the kg stock row.
		assertEquals(0.5, InventoryStockDAO.getInstance().getInventoryStock(sugar, shelf, "kgJ14").getQuantityInHand(), 1e-9); //$NON-NLS-1$
		// 1.5 × 1000 puts 1500 in the gram stock row of the same shelf.
		assertEquals(1500.0, InventoryStockDAO.getInstance().getInventoryStock(sugar, shelf, "gJ14").getQuantityInHand(), 1e-9); //$NON-NLS-1$
	}

	/**
	 * No headless check is needed here, because no window is opened.
	 */
	@Test
	void convertTakesTheQuantityFromTheBatchOfTheStockRow() throws Exception {
		TestDatabase.open();
		InventoryUnitGroup weight = new InventoryUnitGroup();
		weight.setName("Weight I58"); //$NON-NLS-1$
		InventoryUnitGroupDAO.getInstance().save(weight);
		InventoryUnit kg = unit("kgI58", 1.0, weight); //$NON-NLS-1$
		InventoryUnit g = unit("gI58", 1000.0, weight); //$NON-NLS-1$
		MenuItem flour = new MenuItem();
		flour.setName("Flour I58"); //$NON-NLS-1$
		flour.setInventoryItem(true);
		flour.setUnit(kg);
		MenuItemDAO.getInstance().save(flour);
		InventoryLocation shelf = new InventoryLocation();
		shelf.setName("Shelf I58"); //$NON-NLS-1$
		InventoryTransactionDAO.getInstance().performBatchSave(shelf);
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			// Both IN transactions share one session and one commit. Each batch number, A and B,
			// gets its own stock row of 2.0.
			for (String batch : new String[] { "A", "B" }) { //$NON-NLS-1$ //$NON-NLS-2$
				InventoryTransaction bought = new InventoryTransaction();
				bought.setMenuItem(flour);
				bought.setTransactionType(InventoryTransactionType.IN);
				bought.setUnit("kgI58"); //$NON-NLS-1$
				bought.setBatchNumber(batch);
				bought.setQuantity(2.0);
				bought.setTransactionDate(new Date());
				bought.setToInventoryLocation(shelf);
				InventoryTransactionDAO.getInstance().adjustInventoryStock(bought, session);
			}
			session.getTransaction().commit();
		}
		// This loads the stock row of batch B under kgI58 on the shelf.
		InventoryStock batchB = InventoryStockDAO.getInstance().getInventoryStock(flour, shelf, "kgI58", null, "B"); //$NON-NLS-1$ //$NON-NLS-2$

		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			// No transaction is begun here, yet the reads that follow expect the conversion to be
			// stored, so convertInventoryUnit is relied on to persist its own change.
			InventoryTransactionDAO.getInstance().convertInventoryUnit(session, flour, batchB, kg, g, 1.5);
		}

		// Batch A keeps its full 2.0, so the conversion drew only on the row it was given.
		assertEquals(2.0, InventoryStockDAO.getInstance().getInventoryStock(flour, shelf, "kgI58", null, "A").getQuantityInHand(), 1e-9); //$NON-NLS-1$ //$NON-NLS-2$
		// Batch B: 2.0 − 1.5 = 0.5.
		assertEquals(0.5, InventoryStockDAO.getInstance().getInventoryStock(flour, shelf, "kgI58", null, "B").getQuantityInHand(), 1e-9); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The unit's name is set to its code. The unit is saved before it is returned, so the items
	 * and conversions can refer to it.
	 */
	private static InventoryUnit unit(String code, double rate, InventoryUnitGroup group) {
		InventoryUnit unit = new InventoryUnit();
		unit.setCode(code);
		unit.setName(code);
		unit.setConversionRate(rate);
		unit.setUnitGroup(group);
		InventoryUnitDAO.getInstance().save(unit);
		return unit;
	}
}
