package com.telvelix.ui.dialog;

import java.awt.FlowLayout;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import com.telvelix.Messages;

/**
 * Picks a date (and, when asked, a time of day) in a spinner. "Clear" (when shown) ends the dialog
 * with no date; with post dates hidden, no date after now can be picked.
 */
public class DateSelectionDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final SpinnerDateModel model;
	private final JButton btnClear = new JButton(Messages.getString("DateSelectionDialog.clear")); //$NON-NLS-1$
	private Date selectedDate;

	public DateSelectionDialog() {
		this(new Date());
	}

	public DateSelectionDialog(Date date) {
		this(date, Boolean.FALSE);
	}

	public DateSelectionDialog(Date date, Boolean showTime) {
		super(com.telvelix.util.POSUtil.getFocusedWindow());
		model = new SpinnerDateModel(date == null ? new Date() : date, null, null, Calendar.DAY_OF_MONTH);
		JSpinner spinner = new JSpinner(model);
		spinner.setEditor(new JSpinner.DateEditor(spinner, Boolean.TRUE.equals(showTime) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd")); //$NON-NLS-1$ //$NON-NLS-2$
		getContentPanel().setLayout(new FlowLayout());
		getContentPanel().add(spinner);
		btnClear.setVisible(false);
		btnClear.addActionListener(e -> {
			selectedDate = null;
			setCanceled(false);
			dispose();
		});
		getButtonPanel().add(btnClear, 0);
	}

	public void setClearDateVisible(boolean visible) {
		btnClear.setVisible(visible);
	}

	/** Whether dates after now may be picked. */
	public void setPostDateVisible(boolean visible) {
		model.setEnd(visible ? null : new Date());
	}

	@Override
	public void doOk() {
		selectedDate = model.getDate();
		setCanceled(false);
		dispose();
	}

	public Date getSelectedDate() {
		return selectedDate;
	}
}
