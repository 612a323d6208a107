package com.pelbeno.inventory.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.SwingTestSupport;

/**
 * 005-J22 (a licensed tool, started here behind the check): a unit typed in the unit form is
 * stored in its group with its rate, and its code made of letters and digits only.
 */
class InventoryUnitFormTest {

	@Test
	void aTypedUnitIsStoredInItsGroup() {
		TestDatabase.open();
		InventoryUnitGroup volume = new InventoryUnitGroup();
		volume.setName("Volume J22"); //$NON-NLS-1$
		InventoryUnitGroupDAO.getInstance().saveOrUpdate(volume);

		InventoryUnitForm form = new InventoryUnitForm();
		List<FixedLengthTextField> texts = SwingTestSupport.find(form, FixedLengthTextField.class);
		texts.get(0).setText("cl/j22"); //$NON-NLS-1$
		texts.get(1).setText("Centilitre J22"); //$NON-NLS-1$
		SwingTestSupport.find(form, DoubleTextField.class).get(0).setText("0.01"); //$NON-NLS-1$
		SwingTestSupport.find(form, JComboBox.class).get(0).setSelectedItem(volume);
		assertTrue(form.save());

		InventoryUnit stored = InventoryUnitDAO.getInstance().findByCode("cl_j22"); //$NON-NLS-1$
		assertEquals("Centilitre J22", stored.getName()); //$NON-NLS-1$
		assertEquals(0.01, stored.getConversionRate(), 1e-9);
		assertEquals(volume.getId(), stored.getUnitGroupId());
	}
}
