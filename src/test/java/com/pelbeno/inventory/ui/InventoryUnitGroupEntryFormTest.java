/*
 * Saves a unit group named "Weight" through InventoryUnitGroupEntryForm and reads its name back. A
 * second form for "WEIGHT" must then throw DuplicateDataException from updateModel, so the name
 * check ignores case. updateView is called on each form first, so its fields show the bean before
 * save or updateModel reads them.
 */
package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.telvelix.DuplicateDataException;
import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.InventoryUnitGroupDAO;

class InventoryUnitGroupEntryFormTest {

	@Test
	void savesTheNamedGroupAndRefusesASecondGroupOfThatName() {
		TestDatabase.open();
		InventoryUnitGroup weight = new InventoryUnitGroup();
		weight.setName("Weight"); //$NON-NLS-1$
		InventoryUnitGroupEntryForm form = new InventoryUnitGroupEntryForm(weight);
		form.updateView();
		assertTrue(form.save());
		assertEquals("Weight", InventoryUnitGroupDAO.getInstance().get(weight.getId()).getName()); //$NON-NLS-1$

		InventoryUnitGroup copy = new InventoryUnitGroup();
		copy.setName("WEIGHT"); //$NON-NLS-1$
		InventoryUnitGroupEntryForm secondForm = new InventoryUnitGroupEntryForm(copy);
		secondForm.updateView();
		// The duplicate is caught by updateModel alone, without calling save.
		assertThrows(DuplicateDataException.class, secondForm::updateModel);
	}
}
