/*
 * Tests the stock count report's options dialog end to end. It ticks two options by their
 * localized labels, clicks OK, waits for the report window to show and closes it. It then rebuilds
 * the report's texts from the same count and the dialog's sortingMap to check name order and that
 * the zero count is left out. A display is needed, so the test is skipped in a headless
 * environment.
 */
package com.ralvelor.inventory.ui;

import static com.telvelix.ui.SwingTestSupport.button;
import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.report.JasperTexts;
import com.telvelix.ui.dialog.OkCancelOptionDialog;

/**
 * The stock count report's options dialog, sorting by item name and leaving out zero
 * counts, opens the report with the counted items in name order and without the uncounted one.
 */
class StockCountReportSortingDialogTest {

	@Test
	void reportIsSortedByNameWithoutZeroCounts() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the report opens in a window (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		// A store row is created only when the shared database has none yet.
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		StockCount count = new StockCount();
		// The items are added out of name order, with Zucchini before Apples, so only a sorted
		// report puts Apples first. Melons is counted as 0.
		count.addTocountItems(item("Zucchini J54", 4)); //$NON-NLS-1$
		count.addTocountItems(item("Apples J54", 7)); //$NON-NLS-1$
		count.addTocountItems(item("Melons J54", 0)); //$NON-NLS-1$

		StockCountReportSortingDialog dialog = new StockCountReportSortingDialog(count);
		for (JCheckBox box : find(dialog, JCheckBox.class)) {
			String text = box.getText();
			// The two option checkboxes are matched by their localized texts, and every other
			// checkbox stays as the dialog set it.
			if (text.equals(Messages.getString("StockCountReportSortingDialog.4")) || text.equals(Messages.getString("StockCountReportSortingDialog.24"))) { //$NON-NLS-1$ //$NON-NLS-2$
				box.setSelected(true);
			}
		}
		click(button(dialog, POSConstants.OK));
		// Polls until a showing OkCancelOptionDialog other than the options dialog appears, and
		// treats that window as the report viewer.
		Window report = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof OkCancelOptionDialog && window != dialog && window.isShowing()) {
					return window;
				}
			}
			return null;
		});
		// The viewer is disposed on the event thread so it does not stay open after the test.
		SwingUtilities.invokeAndWait(report::dispose);

		List<String> texts = JasperTexts.texts(StockCountDynamicReport.populateStockCountReportParameters(count, dialog.sortingMap));
		// Apples must be present and come before Zucchini, and the list is printed if this fails.
		assertTrue(texts.indexOf("Apples J54") >= 0 && texts.indexOf("Apples J54") < texts.indexOf("Zucchini J54"), texts.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(texts.contains("Melons J54")); //$NON-NLS-1$
	}

	/**
	 * Every item has 5 on hand and a cost of 1, so only the counted quantity differs. Melons,
	 * counted at 0, is the one the zero-count option drops.
	 */
	private static StockCountItem item(String name, double counted) {
		StockCountItem item = new StockCountItem();
		item.setName(name);
		item.setActualUnit(counted);
		item.setUnitOnHand(5.0);
		item.setCost(1.0);
		return item;
	}
}
