/*
 * Saves a menu shift through its form, opens the menu shift explorer from the back office's
 * Explorers menu, and checks the row's day, start and end times and spinner value as the table
 * shows them. The shift is then deleted through the explorer, and the database must no longer
 * return it. Form fields are picked by position (first text field, combo boxes 0 to 2, first
 * spinner), so reordering the form changes which field each step sets.
 */
package com.telvelix.bo.ui.explorer;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.Messages;
import com.telvelix.TestDatabase;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.model.MenuShift;
import com.telvelix.model.dao.MenuShiftDAO;
import com.telvelix.ui.model.MenuShiftForm;

/**
 * Menu shifts, listed by the explorer of the back office's Explorers menu, entered with
 * their form and deleted from the list.
 */
class MenuShiftExplorerTest {

	@Test
	void enteredShiftIsListedWithItsDayAndTimesAndDeleted() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the back office needs a display (Xvfb)"); //$NON-NLS-1$
		TestDatabase.open();
		MenuShiftForm form = new MenuShiftForm();
		find(form, JTextField.class).get(0).setText("Lunch J56"); //$NON-NLS-1$
		List<JComboBox> boxes = find(form, JComboBox.class);
		boxes.get(0).setSelectedIndex(2); // Monday
		// The assertions below expect index 44 (11 * 4) to read 11:00 AM and index 58 (14 * 4 + 2)
		// to read 02:30 PM, which fits four entries per hour counted from midnight.
		boxes.get(1).setSelectedIndex(11 * 4); // 11:00 AM
		boxes.get(2).setSelectedIndex(14 * 4 + 2); // 02:30 PM
		find(form, JSpinner.class).get(0).setValue(3);
		// The shift has to be stored before the explorer is opened, because the explorer loads its
		// rows then.
		assertTrue(form.save());

		BackOfficeWindow backOffice = BackOfficeWindow.getInstance();
		JMenu explorers = backOffice.getExplorerMenu();
		// Separators make getItem return null, hence the null check. The matching item is clicked
		// on the event thread through invokeAndWait, so the explorer tab exists once the loop
		// ends.
		for (int i = 0; i < explorers.getItemCount(); i++) {
			if (explorers.getItem(i) != null && Messages.getString("BackOfficeWindow.menuShifts").equals(explorers.getItem(i).getText())) { //$NON-NLS-1$
				SwingUtilities.invokeAndWait(explorers.getItem(i)::doClick);
			}
		}
		MenuShiftExplorer explorer = find(backOffice.getTabbedPane(), MenuShiftExplorer.class).get(0);
		// The row is found by name because other tests may have stored shifts in the same
		// database. Columns 2 to 5 hold the day, the start, the end and the spinner value.
		MenuShift shift = explorer.getTableModel().getRows().stream().filter(row -> "Lunch J56".equals(row.getName())).findFirst().orElseThrow(); //$NON-NLS-1$
		int row = explorer.getTableModel().getRows().indexOf(shift);
		assertEquals("Monday", explorer.getTableModel().getValueAt(row, 2)); //$NON-NLS-1$
		assertEquals("11:00 AM", explorer.getTableModel().getValueAt(row, 3)); //$NON-NLS-1$
		assertEquals("02:30 PM", explorer.getTableModel().getValueAt(row, 4)); //$NON-NLS-1$
		assertEquals(3, explorer.getTableModel().getValueAt(row, 5));

		assertTrue(explorer.delete(shift));
		// A null result shows the row was removed, not only flagged.
		assertNull(MenuShiftDAO.getInstance().get(shift.getId()));
		SwingUtilities.invokeAndWait(BackOfficeWindow::closeInstance);
	}
}
