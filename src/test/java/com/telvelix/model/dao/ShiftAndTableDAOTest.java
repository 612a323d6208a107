/*
 * Checks that floors, tables and price shifts saved through their DAO singletons read back by the
 * id each save returns. It also checks that a price shift id is not found through the reservation
 * shift DAO, and that the reservation shift listing leaves out rows flagged deleted. One test runs
 * these steps in order against the database opened once before all tests.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.PriceShift;
import com.telvelix.model.ReservationShift;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;

class ShiftAndTableDAOTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void storedRowsComeBackByTheirIdsAndDeletedReservationShiftsStayHidden() {
		ShopFloor floor = new ShopFloor();
		floor.setName("Patio");
		String floorId = ShopFloorDAO.getInstance().save(floor);
		ShopTable table = new ShopTable();
		table.setName("T1");
		Integer tableId = ShopTableDAO.getInstance().save(table);
		assertEquals("Patio", ShopFloorDAO.getInstance().get(floorId).getName());
		assertEquals("T1", ShopTableDAO.getInstance().get(tableId).getName());

		PriceShift happyHour = new PriceShift();
		happyHour.setName("Happy hour");
		String priceShiftId = PriceShiftDAO.getInstance().save(happyHour);
		assertEquals("Happy hour", PriceShiftDAO.getInstance().get(priceShiftId).getName());
		// The price shift's id gives null from the reservation shift DAO, so the two shift kinds
		// are expected to be kept apart even though both are looked up by id.
		assertNull(ReservationShiftDAO.getInstance().get(priceShiftId));

		ReservationShift lunch = new ReservationShift();
		lunch.setName("Lunch");
		ReservationShift closed = new ReservationShift();
		closed.setName("Closed");
		closed.setDeleted(true);
		ReservationShiftDAO.getInstance().save(lunch);
		ReservationShiftDAO.getInstance().save(closed);
		List<ReservationShift> shown = ReservationShiftDAO.getInstance().findAll();
		assertTrue(shown.contains(lunch));
		// Two shifts were saved but the list must hold exactly one, because the shift flagged
		// deleted is left out of findAll; the count also assumes no other reservation shift rows
		// exist when this runs.
		assertEquals(1, shown.size());

		// After releaseParentAndDelete the lunch shift must be gone from findAll too, so the
		// listing is expected to be empty.
		ReservationShiftDAO.getInstance().releaseParentAndDelete(lunch);
		assertTrue(ReservationShiftDAO.getInstance().findAll().isEmpty());
	}
}
