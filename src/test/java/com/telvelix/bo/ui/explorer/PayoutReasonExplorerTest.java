/*
 * Stores two payout reasons, builds the explorer directly without a window, and checks that the
 * first reason's text appears in column 0. The second reason is flagged deleted after the explorer
 * has loaded its rows, so deleting that row has to throw PosException and leave the record stored.
 * Deleting the first reason's row then removes it from the database.
 */
package com.telvelix.bo.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.dao.PayoutReasonDAO;
import com.telvelix.swing.BeanTableModel;

/**
 * The back office's payout reason explorer (Explorers menu) lists the stored reasons and deletes
 * one, but not one that was deleted elsewhere meanwhile.
 */
class PayoutReasonExplorerTest {

	/**
	 * All tests in the class share one opened database.
	 */
	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	/**
	 * saveOrUpdate gives the reason its id, which the test uses to find its row among any others
	 * stored.
	 */
	private static PayoutReason save(String text) {
		PayoutReason reason = new PayoutReason();
		reason.setReason(text);
		PayoutReasonDAO.getInstance().saveOrUpdate(reason);
		return reason;
	}

	@Test
	void storedReasonsAreListedAndDeletedUnlessDeletedElsewhere() {
		PayoutReason supplies = save("Cleaning supplies"); //$NON-NLS-1$
		PayoutReason gone = save("Ice"); //$NON-NLS-1$

		PayoutReasonExplorer explorer = new PayoutReasonExplorer();
		BeanTableModel<PayoutReason> model = explorer.getTableModel();
		PayoutReason listed = model.getRows().stream().filter(r -> supplies.getId().equals(r.getId())).findFirst().orElseThrow();
		assertEquals("Cleaning supplies", model.getValueAt(model.getRows().indexOf(listed), 0)); //$NON-NLS-1$
		PayoutReason staleRow = model.getRows().stream().filter(r -> gone.getId().equals(r.getId())).findFirst().orElseThrow();

		// The flag goes to the database while the explorer still holds the row loaded before it.
		gone.setDeleted(true);
		PayoutReasonDAO.getInstance().saveOrUpdate(gone);
		assertThrows(PosException.class, () -> explorer.delete(staleRow));
		// The record can still be fetched, so the rejected delete removed nothing.
		assertNotNull(PayoutReasonDAO.getInstance().get(gone.getId()));

		// A row that is not stale deletes normally, and get then returns null.
		assertTrue(explorer.delete(listed));
		assertNull(PayoutReasonDAO.getInstance().get(supplies.getId()));
	}
}
