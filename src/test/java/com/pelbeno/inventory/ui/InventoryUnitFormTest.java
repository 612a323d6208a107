/*
 * Saves two units through InventoryUnitForm and reads them back from the test database. A gram
 * with rate 1000.0 goes into the weight group. A litre goes into the volume group, and its code is
 * cleared after its form is built, yet the stored code must come out as "l_1". Two groups exist,
 * so a unit saved into the wrong group fails the group-id checks.
 */
package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;

class InventoryUnitFormTest {

	@Test
	void savesTheUnitInItsOwnGroupWithItsRateAndAPlainCode() {
		TestDatabase.open();
		InventoryUnitGroup volume = group("Volume-u"); //$NON-NLS-1$
		InventoryUnitGroup weight = group("Weight-u"); //$NON-NLS-1$

		InventoryUnit gram = new InventoryUnit();
		gram.setName("gram"); //$NON-NLS-1$
		gram.setCode("g"); //$NON-NLS-1$
		gram.setConversionRate(1000.0);
		// The group is given by id, not by object, and the assertion below checks that this id
		// survives the save.
		gram.setUnitGroupId(weight.getId());
		InventoryUnitForm form = new InventoryUnitForm(gram);
		assertTrue(form.save());
		InventoryUnit stored = InventoryUnitDAO.getInstance().get(gram.getId());
		assertEquals(weight.getId(), stored.getUnitGroupId());
		assertEquals(1000.0, stored.getConversionRate(), 1e-9);

		// A new unit's code keeps letters and digits only.
		InventoryUnit litre = new InventoryUnit();
		litre.setName("litre"); //$NON-NLS-1$
		litre.setUnitGroupId(volume.getId());
		litre.setCode("l/1"); //$NON-NLS-1$
		InventoryUnitForm litreForm = new InventoryUnitForm(litre);
		// The bean's code is cleared only after the form was built from "l/1". The saved code
		// therefore comes from the form's own field, with "/" turned into "_".
		litre.setCode(null);
		assertTrue(litreForm.save());
		assertEquals("l_1", InventoryUnitDAO.getInstance().get(litre.getId()).getCode()); //$NON-NLS-1$
		assertEquals(volume.getId(), InventoryUnitDAO.getInstance().get(litre.getId()).getUnitGroupId());
	}

	/**
	 * The group is saved before it is returned, so getId is set when the tests use it.
	 */
	private static InventoryUnitGroup group(String name) {
		InventoryUnitGroup group = new InventoryUnitGroup();
		group.setName(name);
		InventoryUnitGroupDAO.getInstance().saveOrUpdate(group);
		return group;
	}
}
