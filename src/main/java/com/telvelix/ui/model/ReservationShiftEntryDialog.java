/*
 * Collects a reservation shift in a dialog and stores it through ReservationShiftDAO when OK is
 * pressed. The dialog starts with a fresh shift. setReservationShift swaps in an existing shift
 * and copies its fields into the controls. doOk validates the controls, writes them back onto that
 * same object, saves it and closes the dialog. The day combo's index is the stored day of week,
 * with index 0 standing for no day (null), and getReservationShift returns the edited object
 * afterwards.
 */
package com.telvelix.ui.model;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.ReservationShift;
import com.telvelix.model.dao.ReservationShiftDAO;
import com.telvelix.swing.time.TimeComboBox;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * Enters a reservation shift: its name, description, day of the week (or every day), start and
 * end time and whether it is in use; OK saves it.
 */
public class ReservationShiftEntryDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Replaced by setReservationShift; doOk writes into whichever object is held here, so callers
	 * see their own object updated.
	 */
	private ReservationShift reservationShift = new ReservationShift();
	private final JTextField tfName = new JTextField(20);
	private final JTextField tfDescription = new JTextField(20);
	/** Index 0 is every day, 1 to 7 the Calendar days Sunday to Saturday. */
	private final JComboBox<String> cbDayOfWeek = new JComboBox<>();
	private final JComboBox<Date> cbStartTime = new TimeComboBox().getDefaultTimeComboBox15();
	private final JComboBox<Date> cbEndTime = new TimeComboBox().getDefaultTimeComboBox15();
	private final JCheckBox chkEnable = new JCheckBox(Messages.getString("ReservationShiftEntryDialog.enable")); //$NON-NLS-1$

	public ReservationShiftEntryDialog() {
		setCaption(Messages.getString("ReservationShiftEntryDialog.title")); //$NON-NLS-1$
		DefaultComboBoxModel<String> days = new DefaultComboBoxModel<>();
		days.addElement(Messages.getString("ReservationShiftEntryDialog.everyDay")); //$NON-NLS-1$
		// getWeekdays is indexed by the Calendar day constants. The loop from SUNDAY (1) to
		// SATURDAY (7) therefore adds seven names after "every day", and each lands at its own
		// Calendar number in the combo.
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			days.addElement(weekdays[day]);
		}
		cbDayOfWeek.setModel(days);
		// A new shift starts enabled unless setReservationShift says otherwise.
		chkEnable.setSelected(true);

		getContentPanel().setLayout(new MigLayout("", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		getContentPanel().add(new JLabel(POSConstants.NAME));
		getContentPanel().add(tfName, "growx, wrap"); //$NON-NLS-1$
		getContentPanel().add(new JLabel(POSConstants.DESCRIPTION));
		getContentPanel().add(tfDescription, "growx, wrap"); //$NON-NLS-1$
		getContentPanel().add(new JLabel(Messages.getString("ReservationShiftEntryDialog.day"))); //$NON-NLS-1$
		getContentPanel().add(cbDayOfWeek, "wrap"); //$NON-NLS-1$
		getContentPanel().add(new JLabel(POSConstants.START_TIME));
		getContentPanel().add(cbStartTime, "wrap"); //$NON-NLS-1$
		getContentPanel().add(new JLabel(POSConstants.END_TIME));
		getContentPanel().add(cbEndTime, "wrap"); //$NON-NLS-1$
		getContentPanel().add(chkEnable, "skip 1"); //$NON-NLS-1$
	}

	public void setReservationShift(ReservationShift reservationShift) {
		this.reservationShift = reservationShift;
		tfName.setText(reservationShift.getName());
		tfDescription.setText(reservationShift.getDescription());
		// A null day selects every day; otherwise the stored number is the index, e.g.
		// Calendar.MONDAY (2) selects Monday.
		cbDayOfWeek.setSelectedIndex(reservationShift.getDayOfWeek() == null ? 0 : reservationShift.getDayOfWeek());
		selectTime(cbStartTime, reservationShift.getStartTime());
		selectTime(cbEndTime, reservationShift.getEndTime());
		chkEnable.setSelected(reservationShift.isEnable());
	}

	/**
	 * Selects the item whose formatted time equals the given one's, so only the time as formatted
	 * is compared, not the date. A null time, or one with no matching item, leaves the selection
	 * as it was.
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

	public ReservationShift getReservationShift() {
		return reservationShift;
	}

	/**
	 * Saves the shift; one without a name, or ending before it starts, is refused and the dialog
	 * stays open.
	 */
	@Override
	public void doOk() {
		String name = tfName.getText().trim();
		// The name is trimmed first, so spaces alone count as empty; returning without dispose
		// keeps the dialog open for correction.
		if (StringUtils.isEmpty(name)) {
			POSMessageDialog.showError(this, Messages.getString("ReservationShiftEntryDialog.nameRequired")); //$NON-NLS-1$
			return;
		}
		Date startTime = (Date) cbStartTime.getSelectedItem();
		Date endTime = (Date) cbEndTime.getSelectedItem();
		// Equal start and end times are refused as well as an end before the start.
		if (!endTime.after(startTime)) {
			POSMessageDialog.showError(this, Messages.getString("ReservationShiftEntryDialog.endBeforeStart")); //$NON-NLS-1$
			return;
		}
		reservationShift.setName(name);
		reservationShift.setDescription(tfDescription.getText().trim());
		int day = cbDayOfWeek.getSelectedIndex();
		// Index 0 stores null (every day); 1 to 7 store the Calendar day, e.g. Saturday as 7.
		reservationShift.setDayOfWeek(day == 0 ? null : day);
		reservationShift.setStartTime(startTime);
		reservationShift.setEndTime(endTime);
		reservationShift.setEnable(chkEnable.isSelected());
		// Saved before the dialog closes; setCanceled(false) lets the caller tell that OK went
		// through.
		ReservationShiftDAO.getInstance().saveOrUpdate(reservationShift);
		setCanceled(false);
		dispose();
	}
}
