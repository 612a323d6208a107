/*
 * Stores a department with one sales area, plus a second area with no department, and makes a
 * terminal of that department the current one. The dialog is built and opened on the event thread,
 * the test waits for it, checks that only one area button is offered, clicks it and waits for the
 * dialog to close before reading the selection. The previous terminal is put back in a finally
 * block so later tests see it whatever happens.
 */
package com.telvelix.ui.dialog;

import static com.telvelix.ui.SwingTestSupport.click;
import static com.telvelix.ui.SwingTestSupport.find;
import static com.telvelix.ui.SwingTestSupport.showing;
import static com.telvelix.ui.SwingTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Department;
import com.telvelix.model.SalesArea;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.DepartmentDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;

/**
 * Picking a sales area: a terminal of a department sees only that department's areas, and the
 * clicked one is the result.
 */
class SalesAreaSelectionDialogTest {

	@Test
	void theTerminalsDepartmentsAreasAreOfferedAndTheClickedOneIsChosen() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		Department bar = new Department();
		bar.setName("Bar"); //$NON-NLS-1$
		DepartmentDAO.getInstance().save(bar);
		SalesArea terrace = new SalesArea();
		terrace.setName("Terrace"); //$NON-NLS-1$
		terrace.setDepartmentId(bar.getId());
		GenericDAO.getInstance().saveOrUpdate(terrace);
		SalesArea hall = new SalesArea();
		hall.setName("Hall"); //$NON-NLS-1$
		// The hall has no department, so it must not be offered to the bar's terminal.
		GenericDAO.getInstance().saveOrUpdate(hall);
		Terminal previous = DataProvider.get().getCurrentTerminal();
		Terminal terminal = new Terminal(771);
		terminal.setDepartmentId(bar.getId());
		DataProvider.get().setCurrentTerminal(terminal);
		try {
			// The reference carries the dialog built on the event thread out to the test thread.
			AtomicReference<SalesAreaSelectionDialog> opened = new AtomicReference<>();
			SwingUtilities.invokeLater(() -> {
				SalesAreaSelectionDialog dialog = new SalesAreaSelectionDialog();
				opened.set(dialog);
				dialog.open();
			});
			SalesAreaSelectionDialog dialog = waitFor(() -> showing(SalesAreaSelectionDialog.class));
			// Area buttons are POSToggleButtons; only the terrace should appear among them.
			List<AbstractButton> areas = find(dialog, com.telvelix.swing.POSToggleButton.class).stream().map(AbstractButton.class::cast).toList();
			assertEquals(1, areas.size());
			// click runs through invokeLater, so the test thread is not held up by the dialog.
			click(areas.get(0));
			// waitFor stops only on a non-null value, so the supplier returns null while the
			// dialog shows and true once it has closed.
			waitFor(() -> dialog.isShowing() ? null : true);
			assertEquals(terrace.getId(), opened.get().getSelectedSalesArea().getId());
		} finally {
			DataProvider.get().setCurrentTerminal(previous);
		}
	}
}
