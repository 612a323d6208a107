/*
 * Stores one report group, builds the explorer directly, checks that the group's row shows its
 * name in column 0 and its description in column 1, then deletes it through the explorer and
 * checks that the database no longer returns it.
 */
package com.telvelix.bo.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ReportGroup;
import com.telvelix.model.dao.ReportGroupDAO;
import com.telvelix.swing.BeanTableModel;

/**
 * The back office's report group explorer lists the stored groups by name and description and
 * deletes one from the database.
 */
class ReportGroupExplorerTest {

	/**
	 * All tests in the class share one opened database.
	 */
	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void storedGroupsAreListedAndDeleted() {
		ReportGroup group = new ReportGroup();
		group.setName("Explorer group"); //$NON-NLS-1$
		group.setDescription("Listed"); //$NON-NLS-1$
		ReportGroupDAO.getInstance().saveOrUpdate(group);

		ReportGroupExplorer explorer = new ReportGroupExplorer();
		BeanTableModel<ReportGroup> model = explorer.getTableModel();
		// The row is found by id because other groups may already be stored.
		int row = model.getRows().indexOf(model.getRows().stream().filter(g -> group.getId().equals(g.getId())).findFirst().orElseThrow());
		assertEquals("Explorer group", model.getValueAt(row, 0)); //$NON-NLS-1$
		assertEquals("Listed", model.getValueAt(row, 1)); //$NON-NLS-1$

		// delete is given the model's own row object, returns true, and afterwards the id fetches
		// nothing.
		assertTrue(explorer.delete(model.getRow(row)));
		assertNull(ReportGroupDAO.getInstance().get(group.getId()));
	}
}
