/*
 * Saves a filled table type through ShopTableTypeForm and reads its description back. It then
 * clears the bean and saves again, which stores a second type, with its own id, from the fields
 * still holding Booth.
 */
package com.pelbeno.floorplan.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ShopTableType;
import com.telvelix.model.dao.ShopTableTypeDAO;

class ShopTableTypeFormTest {

	@Test
	void savesTheTypeAndSavesTheTypedFieldsAsANewTypeWhenNoneIsEdited() {
		TestDatabase.open();
		ShopTableType booth = new ShopTableType();
		booth.setName("Booth"); //$NON-NLS-1$
		booth.setDescription("Seats four on benches"); //$NON-NLS-1$
		ShopTableTypeForm form = new ShopTableTypeForm();
		form.setBean(booth);
		assertTrue(form.save());
		assertEquals("Seats four on benches", ShopTableTypeDAO.getInstance().get(booth.getId()).getDescription()); //$NON-NLS-1$

		// With no bean set, save builds a new type from the fields, which still show "Booth", and
		// getBean returns that new type.
		form.setBean(null);
		assertTrue(form.save());
		ShopTableType added = form.getBean();
		assertNotEquals(booth.getId(), added.getId());
		assertEquals("Booth", ShopTableTypeDAO.getInstance().get(added.getId()).getName()); //$NON-NLS-1$
	}
}
