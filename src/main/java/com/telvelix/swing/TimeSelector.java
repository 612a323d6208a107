package com.telvelix.swing;

import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Picks a time of day: hour 1-12, minute in steps of five, AM or PM (Calendar.AM / Calendar.PM).
 */
public class TimeSelector extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JComboBox<Integer> cbHour = new JComboBox<>();
	private final JComboBox<String> cbMin = new JComboBox<>();
	private final JComboBox<String> cbAmPm = new JComboBox<>(new String[] { "AM", "PM" }); //$NON-NLS-1$ //$NON-NLS-2$

	public TimeSelector() {
		super(new MigLayout("ins 0")); //$NON-NLS-1$
		for (int hour = 1; hour <= 12; hour++) {
			cbHour.addItem(hour);
		}
		// Twelve entries, 00 to 55, so each index times 5 is its minute.
		for (int min = 0; min < 60; min += 5) {
			cbMin.addItem(String.format("%02d", min)); //$NON-NLS-1$
		}
		add(cbHour, "h 40!"); //$NON-NLS-1$
		add(cbMin, "h 40!"); //$NON-NLS-1$
		add(cbAmPm, "h 40!"); //$NON-NLS-1$
	}

	public int getSelectedHour() {
		// Always 1 to 12, so noon and midnight both read 12.
		return (Integer) cbHour.getSelectedItem();
	}

	/** Calendar.HOUR's 0 is shown as 12. */
	public void setSelectedHour(int hour) {
		cbHour.setSelectedItem(hour == 0 ? 12 : hour);
	}

	public int getSelectedMin() {
		return Integer.parseInt((String) cbMin.getSelectedItem());
	}

	/** The minute, down to its five-minute step. */
	public void setSelectedMin(int min) {
		// Rounded down, so 37 selects 35. The minute must be 0 to 59 for the index to exist.
		cbMin.setSelectedIndex(min / 5);
	}

	public int getAmPm() {
		return cbAmPm.getSelectedIndex() == 0 ? Calendar.AM : Calendar.PM;
	}

	public void setAmPm(int amPm) {
		// Any value other than Calendar.AM selects PM.
		cbAmPm.setSelectedIndex(amPm == Calendar.AM ? 0 : 1);
	}
}
