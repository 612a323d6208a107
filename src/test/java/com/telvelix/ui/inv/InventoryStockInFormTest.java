package com.telvelix.ui.inv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelbeno.inventory.ui.InventoryLocationBrowserTest;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryLocation;
import com.telvelix.model.InventoryStock;
import com.telvelix.model.InventoryTransaction;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryStockDAO;
import com.telvelix.model.dao.InventoryTransactionDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.DoubleTextField;

/**
 * Stock in (a licensed tool, started here behind the check): 5 received at 3.00 into a
 * location through the stock-in form are stored as an IN transaction of 15.00 and put into that
 * location's stock and the item's units on hand.
 */
class InventoryStockInFormTest {

	@Test
	void stockInStoresTheTransactionAndAddsToTheStock() throws Exception {
		TestDatabase.open();
		MenuItem rice = new MenuItem();
		rice.setName("Rice StockIn"); //$NON-NLS-1$
		rice.setInventoryItem(true);
		MenuItemDAO.getInstance().save(rice);
		InventoryLocation pantry = new InventoryLocation();
		pantry.setName("Pantry StockIn"); //$NON-NLS-1$
		// performBatchSave stores the location, so the transaction can refer to it.
		InventoryTransactionDAO.getInstance().performBatchSave(pantry);

		InventoryTransaction transaction = new InventoryTransaction();
		transaction.setMenuItem(rice);
		transaction.setToInventoryLocation(pantry);
		InventoryStockInForm form = new InventoryStockInForm(transaction);
		// The first number field is the quantity and the second the unit price, so 5 × 3 gives the
		// total of 15.00.
		List<DoubleTextField> numbers = InventoryLocationBrowserTest.findAll(form, DoubleTextField.class);
		numbers.get(0).setText("5"); //$NON-NLS-1$
		numbers.get(1).setText("3"); //$NON-NLS-1$
		assertTrue(form.save());

		InventoryTransaction stored = InventoryTransactionDAO.getInstance().get(transaction.getId());
		// The stock-in form sets the type to IN itself.
		assertEquals(InventoryTransactionType.IN, stored.getTransactionType());
		assertEquals(15.0, stored.getTotal(), 1e-9);
		// The new item and location start with no stock, so the 5 received are all there is.
		InventoryStock stock = InventoryStockDAO.getInstance().getInventoryStock(rice, pantry, null);
		assertEquals(5.0, stock.getQuantityInHand(), 1e-9);
		// The item's units on hand rise by the same 5.
		assertEquals(5.0, MenuItemDAO.getInstance().get(rice.getId()).getUnitOnHand(), 1e-9);
	}
}
