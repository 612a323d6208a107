/*
 * Drives StockCountForm by walking its component tree to find the date picker, search field,
 * buttons and table. Each test saves through the form and reads the count back by the sequence
 * number taken just before. The first test records 10 units bought three days ago and 4 bought
 * today, then picks yesterday as the count date. It checks that on hand reads 10, that counting 8
 * gives a variance of -2, and that the saved date is yesterday. The second test deletes a row
 * found by a search and checks that clearing the search does not bring it back and that only the
 * other item is saved.
 */
package com.ralvelor.inventory.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.Date;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.commons.lang3.time.DateUtils;
import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.ralvelor.inventory.InvMessages;
import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.StockCount;
import com.telvelix.model.StockCountItem;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.StockCountDAO;
import com.telvelix.util.DateTimePicker;

/**
 * Picking the count date reads each row's on-hand stock as of that day (10 bought three
 * days ago count, 4 bought today do not); the count is saved with that date and its variance.
 */
class StockCountFormByDateTest {
	/**
	 * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to move dates back by whole
	 * days.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * Records a purchase as an IN transaction into the given location on the given date. It goes
	 * through adjustInventoryStock in its own committed session, so the stock change is stored
	 * before the form reads on-hand figures.
	 */
	private static void buy(MenuItem item, InventoryLocation location, double quantity, Date date) {
		InventoryTransaction bought = new InventoryTransaction();
		bought.setMenuItem(item);
		bought.setTransactionType(InventoryTransactionType.IN);
		bought.setReason("PURCHASE"); //$NON-NLS-1$
		bought.setQuantity(quantity);
		bought.setTransactionDate(date);
		bought.setToInventoryLocation(location);
		try (Session session = InventoryTransactionDAO.getInstance().createNewSession()) {
			session.beginTransaction();
			InventoryTransactionDAO.getInstance().adjustInventoryStock(bought, session);
			session.getTransaction().commit();
		}
	}

	/**
	 * Searches the container tree depth first and returns the first DateTimePicker, or null if
	 * there is none. A picker is returned before its own children would be searched.
	 */
	private static DateTimePicker picker(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof DateTimePicker) {
				return (DateTimePicker) component;
			}
			if (component instanceof Container) {
				DateTimePicker picker = picker((Container) component);
				if (picker != null) {
					return picker;
				}
			}
		}
		return null;
	}

	/**
	 * The same depth-first search for any predicate. A matching component is returned without
	 * looking inside it, and a non-matching container is searched fully before its later siblings.
	 */
	private static Component find(Container container, Predicate<Component> test) {
		for (Component component : container.getComponents()) {
			Component found = test.test(component) ? component : component instanceof Container ? find((Container) component, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void countDateSetsOnHandAndIsSaved() throws Exception {
		TestDatabase.open();
		MenuItem flour = new MenuItem();
		flour.setName("Flour J54"); //$NON-NLS-1$
		flour.setSku("J54-FLOUR"); //$NON-NLS-1$
		flour.setInventoryItem(true);
		flour.setCost(2.0);
		MenuItemDAO.getInstance().save(flour);
		InventoryLocation pantry = new InventoryLocation();
		pantry.setName("Pantry J54"); //$NON-NLS-1$
		InventoryTransactionDAO.getInstance().performBatchSave(pantry);
		Date now = new Date();
		// Quantities are dated on both sides of the count date: 10 three days back and 4 today.
		buy(flour, pantry, 10, new Date(now.getTime() - 3 * DAY));
		buy(flour, pantry, 4, now);

		StockCount count = new StockCount();
		StockCountItem line = new StockCountItem();
		line.setMenuItem(flour);
		line.setItemId(flour.getId());
		line.setSku(flour.getSku());
		line.setName(flour.getName());
		line.setInventoryLocation(pantry);
		line.setCost(flour.getCost());
		count.addTocountItems(line);
		// The next sequence number is read before the form saves, so findBy with it later finds
		// the count this test stored.
		int reference = StockCountDAO.getInstance().getNextStockCountSequenceNumber();
		StockCountForm form = new StockCountForm(count);

		DateTimePicker countDate = picker(form);
		Date yesterday = new Date(now.getTime() - DAY);
		// commitEdit pushes the picked date into the form. As of yesterday only the 10 from three
		// days ago count, not today's 4, so on hand reads 10.
		countDate.setDate(yesterday);
		countDate.commitEdit();
		assertEquals(10.0, line.getUnitOnHand(), 1e-9);
		// Counting 8 against 10 on hand gives a variance of 8 - 10 = -2, which is checked on the
		// stored row.
		line.setActualUnit(8.0);
		assertTrue(form.save());

		StockCount stored = StockCountDAO.getInstance().findBy(String.valueOf(reference), null, null, false).get(0);
		assertEquals(-2.0, stored.getCountItems().get(0).getCountVariance(), 1e-9);
		// The saved count carries the picked day as its created date, not today.
		assertTrue(DateUtils.isSameDay(yesterday, stored.getCreatedDate()));
	}

	@Test
	void aRowDeletedWhileSearchingIsNotSaved() {
		TestDatabase.open();
		InventoryLocation shelf = new InventoryLocation();
		shelf.setName("Shelf J54"); //$NON-NLS-1$
		InventoryTransactionDAO.getInstance().performBatchSave(shelf);
		StockCount count = new StockCount();
		// Each item uses its name as its barcode, and both go on the same shelf.
		for (String name : new String[] { "Salt J54", "Sugar J54" }) { //$NON-NLS-1$ //$NON-NLS-2$
			MenuItem item = new MenuItem();
			item.setName(name);
			item.setBarcode(name);
			MenuItemDAO.getInstance().save(item);
			StockCountItem line = new StockCountItem();
			line.setMenuItem(item);
			line.setItemId(item.getId());
			line.setName(name);
			line.setInventoryLocation(shelf);
			count.addTocountItems(line);
		}
		int reference = StockCountDAO.getInstance().getNextStockCountSequenceNumber();
		StockCountForm form = new StockCountForm(count);
		// The exact-class match skips JTextField subclasses such as JFormattedTextField, so only a
		// plain text field is returned.
		JTextField search = (JTextField) find(form, c -> c.getClass() == JTextField.class);
		// The search button is found by its localized label, not by its position.
		AbstractButton searchButton = (AbstractButton) find(form, c -> c instanceof AbstractButton && Messages.getString("StockCountForm.4").equals(((AbstractButton) c).getText())); //$NON-NLS-1$
		JTable table = (JTable) find(form, c -> c instanceof JTable);

		// The search for "salt" narrows the table to the Salt row. Row 0 is selected and the
		// button labelled IVSCF.31 is clicked to delete it.
		search.setText("salt"); //$NON-NLS-1$
		searchButton.doClick();
		table.setRowSelectionInterval(0, 0);
		((AbstractButton) find(form, c -> c instanceof AbstractButton && InvMessages.getString("IVSCF.31").equals(((AbstractButton) c).getText()))).doClick(); //$NON-NLS-1$
		// Searching again with an empty text lists every remaining row. Only Sugar is left, so the
		// row deleted during the filtered view stays out of the count.
		search.setText(""); //$NON-NLS-1$
		searchButton.doClick();
		assertEquals(1, table.getRowCount());
		assertTrue(form.save());

		StockCount stored = StockCountDAO.getInstance().findBy(String.valueOf(reference), null, null, false).get(0);
		assertEquals(1, stored.getCountItems().size());
		assertEquals("Sugar J54", stored.getCountItems().get(0).getName()); //$NON-NLS-1$
	}
}
