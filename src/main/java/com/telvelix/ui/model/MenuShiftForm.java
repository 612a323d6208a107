/*
 * Edits a menu shift's name, description, day, start and end time, priority and enabled flag. The
 * day combo's index doubles as the stored day number. The static isNamedAndInOrder check refuses a
 * shift with no name or with an end not after its start. save stores the shift through
 * MenuShiftDAO only after updateModel accepts it.
 */
package com.telvelix.ui.model;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuShift;
import com.telvelix.model.dao.MenuShiftDAO;
import com.telvelix.swing.time.TimeComboBox;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Enters a menu shift: its name, description, day of the week (or any day), start and end time,
 * priority and whether it is in use; saving stores it.
 */
public class MenuShiftForm extends BeanEditor<MenuShift> {
	private static final long serialVersionUID = 1L;

	private final JTextField tfName = new JTextField(20);
	private final JTextField tfDescription = new JTextField(20);
	/** Index 0 is any day, 1 to 7 the Calendar days Sunday to Saturday. */
	private final JComboBox<String> cbDayOfWeek = new JComboBox<>();
	private final JComboBox<Date> cbStartTime = new TimeComboBox().getDefaultTimeComboBox15();
	private final JComboBox<Date> cbEndTime = new TimeComboBox().getDefaultTimeComboBox15();
	/**
	 * The priority starts at 0 and ranges from 0 to 100 in steps of 1.
	 */
	private final JSpinner spPriority = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
	private final JCheckBox chkEnable = new JCheckBox(Messages.getString("ACTIVE")); //$NON-NLS-1$

	public MenuShiftForm() {
		this(new MenuShift());
	}

	public MenuShiftForm(MenuShift menuShift) {
		DefaultComboBoxModel<String> days = new DefaultComboBoxModel<>();
		days.addElement(Messages.getString("MenuShiftExplorer.4")); //$NON-NLS-1$
		// getWeekdays fills indexes 1 to 7 to match Calendar.SUNDAY to Calendar.SATURDAY, so after
		// the "any day" entry each day's combo index equals its Calendar number.
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			days.addElement(weekdays[day]);
		}
		cbDayOfWeek.setModel(days);
		// New shifts start enabled; updateView sets this box again for the bean.
		chkEnable.setSelected(true);

		setLayout(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		add(new JLabel(POSConstants.NAME));
		add(tfName, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(POSConstants.DESCRIPTION));
		add(tfDescription, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("MenuShiftExplorer.2"))); //$NON-NLS-1$
		add(cbDayOfWeek, "wrap"); //$NON-NLS-1$
		add(new JLabel(POSConstants.START_TIME));
		add(cbStartTime, "wrap"); //$NON-NLS-1$
		add(new JLabel(POSConstants.END_TIME));
		add(cbEndTime, "wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("MenuShiftExplorer.3"))); //$NON-NLS-1$
		add(spPriority, "wrap"); //$NON-NLS-1$
		add(chkEnable, "skip 1"); //$NON-NLS-1$
		setBean(menuShift);
	}

	@Override
	protected void updateView() {
		MenuShift shift = getBean();
		if (shift == null) {
			return;
		}
		tfName.setText(shift.getName());
		tfDescription.setText(shift.getDescription());
		// The stored day is used directly as the combo index, so it must lie in 1 to 7; an any-day
		// shift or a null day selects index 0.
		cbDayOfWeek.setSelectedIndex(shift.isAnyDay() || shift.getDayOfWeek() == null ? 0 : shift.getDayOfWeek());
		selectTime(cbStartTime, shift.getStartTime());
		selectTime(cbEndTime, shift.getEndTime());
		spPriority.setValue(shift.getPriority());
		// A shift not yet stored always shows as enabled.
		chkEnable.setSelected(shift.getId() == null || shift.isEnable());
	}

	/**
	 * Matches by formatted time text instead of Date equality, so a stored 09:15 selects the 09:15
	 * entry even if its date part differs; a null time or no match leaves the selection unchanged.
	 */
	private static void selectTime(JComboBox<Date> comboBox, Date time) {
		if (time == null) {
			return;
		}
		String shown = TimeComboBox.formatTime(time);
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			if (TimeComboBox.formatTime(comboBox.getItemAt(i)).equals(shown)) {
				comboBox.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Puts the fields on the shift; one without a name, or ending before it starts, is refused.
	 */
	@Override
	protected boolean updateModel() {
		String name = tfName.getText().trim();
		Date startTime = (Date) cbStartTime.getSelectedItem();
		Date endTime = (Date) cbEndTime.getSelectedItem();
		if (!isNamedAndInOrder(this, name, startTime, endTime)) {
			return false;
		}
		MenuShift shift = getBean();
		shift.setName(name);
		shift.setDescription(tfDescription.getText().trim());
		int day = cbDayOfWeek.getSelectedIndex();
		// Index 0 stores any day with a null day number; otherwise the index is the Calendar day,
		// e.g. index 2 stores Monday.
		shift.setAnyDay(day == 0);
		shift.setDayOfWeek(day == 0 ? null : day);
		shift.setStartTime(startTime);
		shift.setEndTime(endTime);
		shift.setPriority((Integer) spPriority.getValue());
		shift.setEnable(chkEnable.isSelected());
		return true;
	}

	@Override
	public boolean save() {
		if (!updateModel()) {
			return false;
		}
		MenuShiftDAO.getInstance().saveOrUpdate(getBean());
		return true;
	}

	@Override
	public String getDisplayText() {
		return getBean() == null || getBean().getId() == null ? Messages.getString("MenuShiftForm.new") : Messages.getString("MenuShiftForm.edit"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Whether a shift has a name and ends after it starts; else the reason is shown. Price shifts
	 * are checked the same way.
	 */
	static boolean isNamedAndInOrder(java.awt.Component form, String name, Date startTime, Date endTime) {
		if (StringUtils.isEmpty(name)) {
			POSMessageDialog.showError(form, Messages.getString("ReservationShiftEntryDialog.nameRequired")); //$NON-NLS-1$
			return false;
		}
		// Compares the full Date values and refuses equal times too; with both on the same date,
		// 22:00 to 02:00 is refused.
		if (!endTime.after(startTime)) {
			POSMessageDialog.showError(form, Messages.getString("ReservationShiftEntryDialog.endBeforeStart")); //$NON-NLS-1$
			return false;
		}
		return true;
	}
}
