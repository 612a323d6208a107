/*
 * Feeds one-item lists to saveOrUpdateSalesArea, each copy of the same id carrying a different
 * last-update time, and checks which name is kept. It then ties a table to the area so that delete
 * throws, detaches the table and deletes again. The delete is expected to be soft: findById no
 * longer returns the area, while get still loads it with its deleted flag set.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.SalesArea;
import com.telvelix.model.ShopTable;

/** The sales areas the cloud download stores (newer copy wins) and the soft delete refused while a table uses the area. */
class SalesAreaDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void downloadKeepsNewerAndDeleteIsRefusedWhileUsed() throws Exception {
		SalesAreaDAO dao = SalesAreaDAO.getInstance();
		dao.saveOrUpdateSalesArea(Arrays.asList(area("sa-1", "Patio", new Date(2_000_000L))), false, true); //$NON-NLS-1$ //$NON-NLS-2$
		// This copy is older (1,000,000 ms against 2,000,000 ms since the epoch), so the stored
		// name stays Patio.
		dao.saveOrUpdateSalesArea(Arrays.asList(area("sa-1", "Old patio", new Date(1_000_000L))), false, true); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Patio", dao.get("sa-1").getName()); //$NON-NLS-1$ //$NON-NLS-2$
		// A later time of 3,000,000 ms replaces the stored copy, so findByName finds the new name.
		dao.saveOrUpdateSalesArea(Arrays.asList(area("sa-1", "Terrace", new Date(3_000_000L))), false, true); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Terrace", dao.findByName("Terrace").getName()); //$NON-NLS-1$ //$NON-NLS-2$

		ShopTable table = new ShopTable();
		table.setName("T1"); //$NON-NLS-1$
		table.setSalesAreaId("sa-1"); //$NON-NLS-1$
		ShopTableDAO.getInstance().save(table);
		// The table saved just before still points at the area, which blocks the delete.
		PosException refused = assertThrows(PosException.class, () -> dao.delete(dao.get("sa-1"))); //$NON-NLS-1$
		// Only a non-empty message is required here, not its wording.
		assertTrue(refused.getMessage().length() > 0);

		// Clearing the table's area id and updating it removes the only use of the area.
		table.setSalesAreaId(null);
		ShopTableDAO.getInstance().update(table);
		dao.delete(dao.get("sa-1")); //$NON-NLS-1$
		// findById leaves out deleted areas, while get below still loads the row.
		assertNull(dao.findById("sa-1")); //$NON-NLS-1$
		assertEquals(Boolean.TRUE, dao.get("sa-1").getDeleted()); //$NON-NLS-1$
	}

	/**
	 * Builds an unsaved area with a fixed id, so every copy passed in targets the same stored row.
	 */
	private static SalesArea area(String id, String name, Date lastUpdate) {
		SalesArea area = new SalesArea(id);
		area.setName(name);
		area.setLastUpdateTime(lastUpdate);
		return area;
	}
}
