/*
 * Tests the average unit cost report, first through its screen and then through its model alone.
 * The screen test saves a group, an item in it and two purchases a month apart. It then picks the
 * group, presses the go button and collects every printed text from the viewer's filled report to
 * find the purchase row. The model test needs no database or display. Both tests build their
 * transactions with the purchase helper, which sets the total to quantity times unit cost.
 */
package com.pelbeno.inventory.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.SwingTestSupport;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

/**
 * The average unit cost report (a licensed tool, started here behind the check): this month's purchase of an item of the
 * chosen group is shown beside its opening balance, which is last month's stock: 4 at 3.00, 12.00.
 */
class InventoryAverageUnitCostReportViewTest {

	@Test
	void openingBalanceIsThePreviousMonthsStock() throws Exception {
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
		MenuGroup dairy = new MenuGroup();
		dairy.setName("Dairy J28"); //$NON-NLS-1$
		// The group is saved before the item that points to it as parent.
		MenuGroupDAO.getInstance().performBatchSave(dairy);
		MenuItem butter = new MenuItem();
		butter.setName("Butter J28"); //$NON-NLS-1$
		butter.setParent(dairy);
		butter.setInventoryItem(true);
		MenuItemDAO.getInstance().save(butter);
		// Today minus one month, so the 4 at 3.00 purchase lies before this month and counts as
		// opening stock, while the 2 at 3.60 purchase falls in this month.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		InventoryTransactionDAO.getInstance().performBatchSave(purchase(butter, 4.0, 3.0, lastMonth.getTime()), purchase(butter, 2.0, 3.6, new Date()));

		InventoryAverageUnitCostReportView view = new InventoryAverageUnitCostReportView();
		// The second combo box (index 1) is the group picker; selecting the group limits the
		// report to its items.
		SwingTestSupport.find(view, JComboBox.class).get(1).setSelectedItem(dairy);
		SwingTestSupport.button(view, POSConstants.GO).doClick();

		JRViewer viewer = SwingTestSupport.find(view, JRViewer.class).get(0);
		// JRViewer keeps its filled report in a private field that is read by reflection; if that
		// field is renamed, getDeclaredField throws NoSuchFieldException.
		Field field = JRViewer.class.getDeclaredField("jasperPrint"); //$NON-NLS-1$
		field.setAccessible(true);
		List<String> texts = new ArrayList<>();
		// Every text element of every page is collected in print order, so positions in the list
		// follow the report's layout.
		for (var page : ((JasperPrint) field.get(viewer)).getPages()) {
			for (JRPrintElement element : page.getElements()) {
				if (element instanceof JRPrintText) {
					texts.add(((JRPrintText) element).getFullText());
				}
			}
		}
		// 7.20 is this month's total, 2 × 3.60, and marks where the purchase row ends.
		int row = texts.indexOf("7.20"); //$NON-NLS-1$
		// The ten texts before it must hold the opening 4, 3.00 and 12.00 (4 × 3.00) and the
		// purchase 2 and 3.60. The row > 0 check makes a missing 7.20 fail the assertion, and the
		// whole list is printed on failure.
		assertTrue(row > 0 && texts.subList(row - 10, row).containsAll(List.of("4", "3.00", "12.00", "2", "3.60")), texts.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	@Test
	void quantityTotalAddsWhatCameInAndTakesOffWhatWentOut() {
		// Turning one transaction into OUT makes the expected total 6 in minus 1 out, which is 5.
		// A null item works because nothing is saved.
		InventoryTransaction used = purchase(null, 1.0, 3.0, new Date());
		used.setType(InventoryTransactionType.OUT.getType());
		InventoryAverageCostUnitReportModel model = new InventoryAverageCostUnitReportModel();
		model.setQuantity(List.of(purchase(null, 6.0, 3.0, new Date()), used));
		assertEquals(5.0, model.getTotalQuantity());
	}

	/**
	 * The total is set here and not derived later, e.g. 4 × 3.0 gives 12.0; every transaction
	 * built here is IN with reason PURCHASE.
	 */
	private static InventoryTransaction purchase(MenuItem item, double quantity, double unitCost, Date date) {
		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setMenuItem(item);
		transaction.setType(InventoryTransactionType.IN.getType());
		transaction.setReason("PURCHASE"); //$NON-NLS-1$
		transaction.setQuantity(quantity);
		transaction.setUnitCost(unitCost);
		transaction.setTotal(quantity * unitCost);
		transaction.setTransactionDate(date);
		return transaction;
	}
}
