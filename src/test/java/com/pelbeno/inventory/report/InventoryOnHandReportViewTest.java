/*
 * Stores an inventory item with a SKU, a location and two transactions dated a day back, one
 * bringing 12 in and one taking 2 out, then runs the on-hand report for that SKU. The report is
 * read out of the viewer: reflection pulls the filled report, and texts collects the text of each
 * printed text element. The test expects the item and location names, the 10.00 left and the 2.50
 * cost among those texts.
 */
package com.pelbeno.inventory.report;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.POSConstants;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Store;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.pelbeno.inventory.ui.InventoryLocationBrowserTest;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JRViewer;

/**
 * The on-hand report (a licensed tool, started here behind the check) of an item found by
 * its SKU shows what is left at its location (12 in, 2 out) with its cost.
 */
class InventoryOnHandReportViewTest {

	@Test
	void reportShowsStockLeftAtTheLocation() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the report viewer needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		if (StoreDAO.getRestaurant() == null) {
			StoreDAO.getInstance().saveOrUpdate(new Store());
		}
		DataProvider.get().refreshStore();
		MenuItem rice = new MenuItem();
		rice.setName("Rice J26"); //$NON-NLS-1$
		rice.setSku("R26"); //$NON-NLS-1$
		rice.setCost(2.5);
		rice.setInventoryItem(true);
		MenuItemDAO.getInstance().save(rice);
		InventoryLocation pantry = new InventoryLocation();
		pantry.setName("Pantry J26"); //$NON-NLS-1$
		// The location is saved before the transactions that refer to it.
		InventoryTransactionDAO.getInstance().performBatchSave(pantry);
		// 86400000 ms is one day, so both transactions fall a day back.
		Date yesterday = new Date(System.currentTimeMillis() - 86400000L);
		InventoryTransaction in = transaction(rice, InventoryTransactionType.IN, 12.0, yesterday);
		in.setToInventoryLocation(pantry);
		InventoryTransaction out = transaction(rice, InventoryTransactionType.OUT, 2.0, yesterday);
		out.setFromInventoryLocation(pantry);
		// Both transactions are saved in one batch call; 12 in minus 2 out leaves 10 at the
		// pantry.
		InventoryTransactionDAO.getInstance().performBatchSave(in, out);

		InventoryOnHandReportView view = new InventoryOnHandReportView();
		InventoryLocationBrowserTest.find(view, JTextField.class).setText("R26"); //$NON-NLS-1$
		// Clicks each button whose text is the GO label, which runs the report for the typed SKU.
		for (JButton button : InventoryLocationBrowserTest.findAll(view, JButton.class)) {
			if (POSConstants.GO.equals(button.getText())) {
				button.doClick();
			}
		}
		JRViewer viewer = InventoryLocationBrowserTest.find(view, JRViewer.class);
		// The viewer keeps its filled report in the private jasperPrint field, so reflection makes
		// it readable.
		Field field = JRViewer.class.getDeclaredField("jasperPrint"); //$NON-NLS-1$
		field.setAccessible(true);
		List<String> texts = texts((JasperPrint) field.get(viewer));
		// The expected texts are the two names plus 10 and 2.5 printed with two decimals.
		assertTrue(texts.containsAll(List.of("Rice J26", "Pantry J26", "10.00", "2.50")), texts.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Walks every page and keeps the full text of each text element in page order; other element
	 * kinds are skipped.
	 */
	private static List<String> texts(JasperPrint print) {
		List<String> texts = new ArrayList<>();
		print.getPages().forEach(page -> {
			for (JRPrintElement element : page.getElements()) {
				if (element instanceof JRPrintText) {
					texts.add(((JRPrintText) element).getFullText());
				}
			}
		});
		return texts;
	}

	/**
	 * Builds an unsaved transaction at a unit cost of 2.5, so the total is quantity times 2.5: 12
	 * gives 30.0 and 2 gives 5.0. IN gets the reason PURCHASE and any other type gets USED.
	 */
	private static InventoryTransaction transaction(MenuItem item, InventoryTransactionType type, double quantity, Date date) {
		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setMenuItem(item);
		transaction.setType(type.getType());
		transaction.setReason(type == InventoryTransactionType.IN ? "PURCHASE" : "USED"); //$NON-NLS-1$ //$NON-NLS-2$
		transaction.setQuantity(quantity);
		transaction.setUnitCost(2.5);
		transaction.setTotal(quantity * 2.5);
		transaction.setUnitId("kg"); //$NON-NLS-1$
		transaction.setTransactionDate(date);
		return transaction;
	}
}
