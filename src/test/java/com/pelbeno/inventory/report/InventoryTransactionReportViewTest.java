/*
 * Tests the inventory transaction report, first through its screen and then through its model
 * alone. The screen test saves an item with an IN movement of 6 and an OUT movement of 1. It types
 * the item's name, ticks only the IN type, presses go and reads the printed texts out of the
 * viewer's filled report. The model test checks that the quantity total nets out the two
 * directions. Both tests build their transactions with the movement helper, which fixes the unit
 * cost at 2.0.
 */
package com.pelbeno.inventory.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.MultiSelectComboBox;
import com.telvelix.ui.SwingTestSupport;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

/**
 * The inventory transaction report (a licensed tool, started here behind the check): the month's report for an item's name,
 * of the type picked (in), lists its purchase with quantity, cost and total, and not its
 * use.
 */
class InventoryTransactionReportViewTest {

	@Test
	void reportListsTheItemsMovementsOfTheDay() throws Exception {
		// The report screen and viewer need a display, so on a headless machine the test is
		// skipped rather than failed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the report viewer needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A store row is created only when none exists yet, so repeated runs reuse it before
		// refreshStore is called.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		MenuItem cocoa = new MenuItem();
		cocoa.setName("Cocoa J27"); //$NON-NLS-1$
		cocoa.setInventoryItem(true);
		MenuItemDAO.getInstance().save(cocoa);
		// The IN and OUT movements are saved in one batch, both dated now.
		InventoryTransactionDAO.getInstance().performBatchSave(movement(cocoa, InventoryTransactionType.IN, 6.0),
				movement(cocoa, InventoryTransactionType.OUT, 1.0));

		InventoryTransactionReportView view = new InventoryTransactionReportView();
		// Matching the exact JTextField class skips its subclasses, so the first plain text field
		// is taken as the name search box.
		SwingTestSupport.find(view, JTextField.class).stream().filter(field -> field.getClass() == JTextField.class).findFirst().get().setText("Cocoa J27"); //$NON-NLS-1$
		// the type picked in the list (IN) is ticked
		SwingTestSupport.find(view, MultiSelectComboBox.class).get(0).setSelectedIndex(InventoryTransactionType.IN.ordinal());
		// The viewer is looked up right after the click, so the report must be built by the time
		// doClick returns.
		SwingTestSupport.button(view, POSConstants.GO).doClick();

		JRViewer viewer = SwingTestSupport.find(view, JRViewer.class).get(0);
		// JRViewer keeps its filled report in a private field that is read by reflection; if that
		// field is renamed, getDeclaredField throws NoSuchFieldException.
		Field field = JRViewer.class.getDeclaredField("jasperPrint"); //$NON-NLS-1$
		field.setAccessible(true);
		List<String> texts = new ArrayList<>();
		for (var page : ((JasperPrint) field.get(viewer)).getPages()) {
			for (JRPrintElement element : page.getElements()) {
				if (element instanceof JRPrintText) {
					texts.add(((JRPrintText) element).getFullText());
				}
			}
		}
		// "6" is the IN quantity, "12.00" its total (6 × 2.00) and "2.00" its unit cost. The whole
		// text list is the failure message.
		assertTrue(texts.containsAll(List.of("Cocoa J27", "IN", "6", "12.00", "2.00")), texts.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// With only IN ticked, the OUT movement of 1 must leave no "OUT" text anywhere in the
		// report.
		assertFalse(texts.contains("OUT"), texts.toString()); //$NON-NLS-1$
	}

	@Test
	void quantityTotalAddsWhatCameInAndTakesOffWhatWentOut() {
		InventoryTransactionReportModel model = new InventoryTransactionReportModel();
		// No database is needed; the expected total is 6 in minus 1 out, which is 5.
		model.setQuantity(List.of(movement(null, InventoryTransactionType.IN, 6.0), movement(null, InventoryTransactionType.OUT, 1.0)));
		assertEquals(5.0, model.getTotalQuantity());
	}

	/**
	 * The reason follows the type (PURCHASE for IN, USED otherwise), and the total is quantity ×
	 * 2.0, e.g. 6 gives 12.0.
	 */
	private static InventoryTransaction movement(MenuItem item, InventoryTransactionType type, double quantity) {
		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setMenuItem(item);
		transaction.setType(type.getType());
		transaction.setReason(type == InventoryTransactionType.IN ? "PURCHASE" : "USED"); //$NON-NLS-1$ //$NON-NLS-2$
		transaction.setQuantity(quantity);
		transaction.setUnitCost(2.0);
		transaction.setTotal(quantity * 2.0);
		transaction.setTransactionDate(new Date());
		return transaction;
	}
}
