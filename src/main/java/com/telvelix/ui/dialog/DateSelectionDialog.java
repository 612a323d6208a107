/*
 * Shows two date spinners with one display pattern, the post one hidden by default. OK copies both
 * spinner dates into selectedDate and postDate and closes as accepted; Clear sets both to null and
 * also closes as accepted, so a caller tells Clear from Cancel by the canceled flag. Both getters
 * return null until one of those buttons is used.
 */
package com.telvelix.ui.dialog;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import com.telvelix.Messages;

import net.miginfocom.swing.MigLayout;

/**
 * Picks a date (and, when asked, a time of day) in a spinner; a second, earlier "post" date can be
 * shown above it to pick a range. "Clear" (when shown) ends the dialog with no date.
 */
public class DateSelectionDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final SpinnerDateModel postDateModel;
	private final SpinnerDateModel model;
	private final JLabel lblPostDate = new JLabel();
	private final JSpinner postDateSpinner;
	private final JLabel lblSelectDate = new JLabel();
	private final JButton btnClear = new JButton(Messages.getString("DateSelectionDialog.clear")); //$NON-NLS-1$
	private Date selectedDate;
	private Date postDate;

	public DateSelectionDialog() {
		this(new Date());
	}

	public DateSelectionDialog(Date date) {
		this(date, Boolean.FALSE);
	}

	public DateSelectionDialog(Date date, Boolean showTime) {
		// With a single date, the post spinner starts at that same date.
		this(date, date, showTime);
	}

	public DateSelectionDialog(Date postDate, Date date, Boolean showTime) {
		super(com.telvelix.util.POSUtil.getFocusedWindow());
		// Only Boolean.TRUE adds hours and minutes; null or FALSE shows the date alone.
		String pattern = Boolean.TRUE.equals(showTime) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd"; //$NON-NLS-1$ //$NON-NLS-2$
		// A null date starts the spinner at the current time; the model has no minimum or maximum,
		// and the arrows step by one day.
		postDateModel = new SpinnerDateModel(postDate == null ? new Date() : postDate, null, null, Calendar.DAY_OF_MONTH);
		postDateSpinner = new JSpinner(postDateModel);
		postDateSpinner.setEditor(new JSpinner.DateEditor(postDateSpinner, pattern));
		model = new SpinnerDateModel(date == null ? new Date() : date, null, null, Calendar.DAY_OF_MONTH);
		JSpinner spinner = new JSpinner(model);
		spinner.setEditor(new JSpinner.DateEditor(spinner, pattern));
		// "hidemode 3" lets a hidden label or spinner take no space, so the post row vanishes
		// entirely while it is hidden.
		getContentPanel().setLayout(new MigLayout("hidemode 3", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		getContentPanel().add(lblPostDate);
		getContentPanel().add(postDateSpinner, "growx, wrap"); //$NON-NLS-1$
		getContentPanel().add(lblSelectDate);
		getContentPanel().add(spinner, "growx"); //$NON-NLS-1$
		setPostDateVisible(false);
		btnClear.setVisible(false);
		btnClear.addActionListener(e -> {
			this.selectedDate = null;
			this.postDate = null;
			setCanceled(false);
			dispose();
		});
		// Index 0 puts Clear before the buttons already in the panel.
		getButtonPanel().add(btnClear, 0);
	}

	public void setClearDateVisible(boolean visible) {
		btnClear.setVisible(visible);
	}

	/** Whether the second (from) date is shown. */
	public void setPostDateVisible(boolean visible) {
		lblPostDate.setVisible(visible);
		postDateSpinner.setVisible(visible);
	}

	public void setLblPostDateCaption(String caption) {
		lblPostDate.setText(caption);
	}

	public void setLblSelectDateCaption(String caption) {
		lblSelectDate.setText(caption);
	}

	@Override
	public void doOk() {
		selectedDate = model.getDate();
		// The post date is read even while its spinner is hidden, so it then holds its starting
		// value.
		postDate = postDateModel.getDate();
		setCanceled(false);
		dispose();
	}

	public Date getSelectedDate() {
		return selectedDate;
	}

	public Date getPostDate() {
		return postDate;
	}
}
