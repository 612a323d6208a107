/*
 * Fills the shift entry dialog's text fields and combos, presses OK and checks the day of week
 * that was stored. It then builds the reservation settings view and finds the shift's row in its
 * table to check each shown column. The view is created after the save, so its table lists the new
 * shift.
 */
package com.pelbeno.floorplan.ui.configuration;

import static com.telvelix.ui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Calendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ReservationShift;
import com.telvelix.model.dao.ReservationShiftDAO;
import com.telvelix.ui.model.ReservationShiftEntryDialog;

/**
 * The floor plan's reservation shifts (floor plan settings, a licensed tool started here behind
 * the check): a shift entered with its day and times is stored and listed with them.
 */
class ReservationConfigurationTest {

	@Test
	void enteredShiftIsStoredAndListedWithItsDayAndTimes() {
		TestDatabase.open();
		ReservationShiftEntryDialog entry = new ReservationShiftEntryDialog();
		List<JTextField> texts = find(entry.getContentPane(), JTextField.class);
		texts.get(0).setText("Lunch"); //$NON-NLS-1$
		texts.get(1).setText("Weekday lunch"); //$NON-NLS-1$
		List<JComboBox> combos = find(entry.getContentPane(), JComboBox.class);
		// The day combo's index is the Calendar day constant, so MONDAY picks Monday and is stored
		// as that same value.
		combos.get(0).setSelectedIndex(Calendar.MONDAY);
		combos.get(1).setSelectedIndex(36); // 09:00 AM
		combos.get(2).setSelectedIndex(52); // 01:00 PM
		// Left unticked, so the table's last column shows false.
		find(entry.getContentPane(), JCheckBox.class).get(0).setSelected(false);
		entry.doOk();
		assertFalse(entry.isCanceled());

		// Reloaded by id through the DAO to check what was stored.
		ReservationShift stored = ReservationShiftDAO.getInstance().get(entry.getReservationShift().getId());
		assertEquals(Integer.valueOf(Calendar.MONDAY), stored.getDayOfWeek());

		JTable table = find(new ReservationConfiguration(), JTable.class).get(0);
		int row = -1;
		// Keeps the last row named Lunch; with none, row stays -1, which is no valid row.
		for (int i = 0; i < table.getRowCount(); i++) {
			if ("Lunch".equals(table.getValueAt(i, 0))) { //$NON-NLS-1$
				row = i;
			}
		}
		assertEquals("Weekday lunch", table.getValueAt(row, 1)); //$NON-NLS-1$
		// getWeekdays is indexed by Calendar day constants, so this is the locale's name for
		// Monday.
		assertEquals(new java.text.DateFormatSymbols().getWeekdays()[Calendar.MONDAY], table.getValueAt(row, 2));
		assertEquals("09:00 AM", table.getValueAt(row, 3)); //$NON-NLS-1$
		assertEquals("01:00 PM", table.getValueAt(row, 4)); //$NON-NLS-1$
		assertEquals(Boolean.FALSE, table.getValueAt(row, 5));
	}
}
