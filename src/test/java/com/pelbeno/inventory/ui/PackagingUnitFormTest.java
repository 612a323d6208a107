/*
 * Saves "Half Case" through a PackagingUnitForm built with true, then checks the stored code
 * "Half_Case" and the recipe flag. A second form for "half case" must then throw
 * DuplicateDataException from updateModel, so the name check ignores case.
 */
package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.telvelix.DuplicateDataException;
import com.telvelix.TestDatabase;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.dao.PackagingUnitDAO;

class PackagingUnitFormTest {

	@Test
	void savesARecipeUnitWithACodeFromItsNameAndRefusesTheNameTwice() {
		TestDatabase.open();
		PackagingUnit halfCase = new PackagingUnit();
		halfCase.setName("Half Case"); //$NON-NLS-1$
		assertTrue(new PackagingUnitForm(halfCase, true).save());

		PackagingUnit stored = PackagingUnitDAO.getInstance().get(halfCase.getId());
		// The code is derived from the name, with the space turned into "_".
		assertEquals("Half_Case", stored.getCode()); //$NON-NLS-1$
		assertTrue(stored.isRecipeUnit());

		PackagingUnit again = new PackagingUnit();
		again.setName("half case"); //$NON-NLS-1$
		// This form is built without the flag. The duplicate name is refused in updateModel.
		assertThrows(DuplicateDataException.class, new PackagingUnitForm(again)::updateModel);
	}
}
