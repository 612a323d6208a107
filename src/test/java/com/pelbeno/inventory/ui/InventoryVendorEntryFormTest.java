package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.model.dao.InventoryVendorItemsDAO;
import com.telvelix.model.dao.MenuItemDAO;

/**
 * The vendor form (a licensed tool, started here behind the check): a vendor saved from the vendor form is
 * found by its name, and its stored items are listed when the form shows it again.
 */
class InventoryVendorEntryFormTest {

	@Test
	void aSavedVendorIsFoundWithItsItems() {
		TestDatabase.open();
		InventoryVendor vendor = new InventoryVendor();
		vendor.setName("Mills J20"); //$NON-NLS-1$
		vendor.setEmail("orders@mills.example.com"); //$NON-NLS-1$
		InventoryVendorEntryForm form = new InventoryVendorEntryForm(vendor);
		assertTrue(form.save());
		// Searched in lower case, the name saved as "Mills J20" is still found, exactly once.
		List<InventoryVendor> found = InventoryVendorDAO.getInstance().findByName("mills j20"); //$NON-NLS-1$
		assertEquals(1, found.size());
		assertEquals("orders@mills.example.com", found.get(0).getEmail()); //$NON-NLS-1$

		MenuItem flour = new MenuItem();
		flour.setName("Flour J20"); //$NON-NLS-1$
		flour.setInventoryItem(true);
		MenuItemDAO.getInstance().save(flour);
		InventoryVendorItems row = new InventoryVendorItems();
		row.setItem(flour);
		row.setVendor(found.get(0));
		// The item link is stored through its own DAO, not through the form.
		InventoryVendorItemsDAO.getInstance().saveOrUpdate(row);

		// A form built after the link was saved must list that link.
		InventoryVendorEntryForm again = new InventoryVendorEntryForm(found.get(0));
		javax.swing.JList<?> items = com.telvelix.ui.SwingTestSupport.find(again, javax.swing.JList.class).get(0);
		assertEquals(1, items.getModel().getSize());
		// Ids are compared because the listed row is loaded separately from the flour object.
		assertEquals(flour.getId(), ((InventoryVendorItems) items.getModel().getElementAt(0)).getItem().getId());
	}
}
