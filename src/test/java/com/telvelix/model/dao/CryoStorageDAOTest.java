/*
 * Exercises CryoStorageDAO on a tank, a canister and two canes built in the shared test database.
 * It checks the path string, how stored counts spread up to every ancestor, the cane's change to
 * FULL and back to ACTIVE, the lookups for available storage and the utilization by type.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.CryoStorage;
import com.telvelix.model.StorageType;

class CryoStorageDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	/**
	 * Saves an ACTIVE storage node under parentId, which is null for a root, so that later
	 * children and lookups can use its generated id.
	 */
	private static CryoStorage place(String name, StorageType type, String parentId, Integer capacity) {
		CryoStorage storage = new CryoStorage();
		storage.setName(name);
		storage.setStorageType(type);
		storage.setParentId(parentId);
		storage.setCapacity(capacity);
		storage.setStatus("ACTIVE"); //$NON-NLS-1$
		new CryoStorageDAO().save(storage);
		return storage;
	}

	@Test
	void storingCountsUpToTheRootAndAFullCaneIsNoLongerAvailable() {
		CryoStorageDAO dao = new CryoStorageDAO();
		CryoStorage tank = place("Tank 1", StorageType.TANK, null, 100); //$NON-NLS-1$
		CryoStorage canister = place("Canister A", StorageType.CANISTER, tank.getId(), 10); //$NON-NLS-1$
		CryoStorage cane = place("Cane 3", StorageType.CANE, canister.getId(), 2); //$NON-NLS-1$
		CryoStorage other = place("Cane 4", StorageType.CANE, canister.getId(), 2); //$NON-NLS-1$

		assertEquals("Tank 1 \u2192 Canister A \u2192 Cane 3", dao.getPathString(cane.getId())); //$NON-NLS-1$

		// Storing 2 in a cane of capacity 2 fills it; the test expects the same 2 added to the
		// canister and the tank.
		dao.updateParentCounts(cane.getId(), 2);
		assertEquals("FULL", dao.get(cane.getId()).getStatus()); //$NON-NLS-1$
		assertEquals(2, dao.get(canister.getId()).getCurrentCount());
		assertEquals(2, dao.get(tank.getId()).getCurrentCount());
		assertEquals(List.of(other.getId()), dao.findAvailable(StorageType.CANE).stream().map(CryoStorage::getId).toList());
		assertEquals(other.getId(), dao.findFirstAvailable(StorageType.CANE, canister.getId()).getId());

		Map<String, Object> stats = dao.getStatsByType(StorageType.CANE);
		// Two canes of capacity 2 give 4 places, and 2 of them are used, so 2 / 4 = 50 percent.
		assertEquals(50.0, (Double) stats.get("utilizationPercentage"), 0.001); //$NON-NLS-1$

		// Taking out 3 when only 2 are stored is expected to bring the counts to 0, not below, and
		// to reopen the cane.
		dao.updateParentCounts(cane.getId(), -3);
		assertEquals("ACTIVE", dao.get(cane.getId()).getStatus()); //$NON-NLS-1$
		assertEquals(0, dao.get(tank.getId()).getCurrentCount());
	}
}
