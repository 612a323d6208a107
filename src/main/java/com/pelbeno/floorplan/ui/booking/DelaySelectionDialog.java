/*
 * Asks for a delay of 0–12 hours plus 0, 15, 30 or 45 minutes and moves a booking's start and end
 * later by that amount. doOk shifts both dates with a Calendar, stores the new dates and their
 * hour and minute parts on the BookingInfo, confirms, and closes with canceled false; Cancel
 * closes with canceled true. The booking object is changed in place and nothing is saved here.
 */
package com.pelbeno.floorplan.ui.booking;

import com.telvelix.model.BookingInfo;
import com.telvelix.swing.POSComboBox;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DelaySelectionDialog extends POSDialog {
	private POSComboBox hourComboBox;
	private POSComboBox minuteComboBox;
	private BookingInfo bookingInfo;

	public DelaySelectionDialog(BookingInfo bookingInfo) {
		this.bookingInfo = bookingInfo;
		setSize(PosUIManager.getSize(350, 250));
		setTitle(VersionInfo.getAppName());
		initComponents();
		// Runs after initComponents because it fills the combo boxes created there.
		populateComboBoxes();
	}

	private void initComponents() {
		TitlePanel titlePanel = new TitlePanel();

		titlePanel.setTitle(Messages.getString("DelaySelectionDialog.0")); //$NON-NLS-1$

		JPanel centerPanel = new JPanel(new MigLayout("center", "[][]10px[][]", ""));

		hourComboBox = new POSComboBox();
		hourComboBox.setPreferredSize(new Dimension(100, 0));

		minuteComboBox = new POSComboBox();
		centerPanel.add(new JLabel(Messages.getString("DelaySelectionDialog.4"))); //$NON-NLS-1$
		centerPanel.add(hourComboBox);
		centerPanel.add(new JLabel(Messages.getString("DelaySelectionDialog.5"))); //$NON-NLS-1$
		centerPanel.add(minuteComboBox);

		JPanel buttonPanel = new JPanel(new MigLayout("center"));
		PosButton okButton = new PosButton(Messages.getString("DelaySelectionDialog.7")); //$NON-NLS-1$
		PosButton cancelButton = new PosButton(Messages.getString("DelaySelectionDialog.8")); //$NON-NLS-1$

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doOk();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setCanceled(true);
				dispose();
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		add(titlePanel, BorderLayout.NORTH);
		add(centerPanel);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	protected void doOk() {
		try {
			// With no booking doOk returns without a message and the dialog stays open.
			if (bookingInfo == null)
				return;
			// Both models hold Integer values, so the casts unbox; a zero delay is refused with a
			// message.
			int hour = (int) hourComboBox.getSelectedItem();
			int minutes = (int) minuteComboBox.getSelectedItem();

			if (hour == 0 && minutes == 0) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("DelaySelectionDialog.10")); //$NON-NLS-1$
				return;
			}

			// Example: from 19:30 to 21:00 with 1 h 45 min gives 21:15 to 22:45. Calendar carries
			// into the next day, so 23:30 plus 1 h gives startHour 0 and startMin 30.
			java.util.Date bookingDate = bookingInfo.getFromDate();
			Calendar startcal = Calendar.getInstance();
			startcal.setTime(bookingDate);
			startcal.add(Calendar.HOUR_OF_DAY, hour);
			startcal.add(Calendar.MINUTE, minutes);
			int startHour = startcal.get(Calendar.HOUR_OF_DAY);
			int startMin = startcal.get(Calendar.MINUTE);
			bookingInfo.setFromDate(startcal.getTime());

			// The same Calendar is reused for the end time after the new start has been read and
			// stored.
			startcal.setTime(bookingInfo.getToDate());
			startcal.add(Calendar.HOUR_OF_DAY, hour);
			startcal.add(Calendar.MINUTE, minutes);
			int endHour = startcal.get(Calendar.HOUR_OF_DAY);
			int endMin = startcal.get(Calendar.MINUTE);
			bookingInfo.setToDate(startcal.getTime());

			bookingInfo.setStartHour(startHour);
			bookingInfo.setStartMin(startMin);
			bookingInfo.setEndHour(endHour);
			bookingInfo.setEndMin(endMin);

			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("DelaySelectionDialog.9")); //$NON-NLS-1$
			setCanceled(false);
			dispose();

		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	private void populateComboBoxes() {
		try {
			// Hours 0 to 12 inclusive, so 13 entries; any error while filling the models is shown
			// as a dialog.
			Vector<Integer> hours = new Vector<Integer>();
			for (int i = 0; i <= 12; i++) {
				hours.add(i);
			}
			hourComboBox.setModel(new DefaultComboBoxModel<>(hours));

			DefaultComboBoxModel<Integer> minutes = new DefaultComboBoxModel<Integer>();
			minutes.addElement(0);
			minutes.addElement(15);
			minutes.addElement(30);
			minutes.addElement(45);
			minuteComboBox.setModel(minutes);
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}
}
