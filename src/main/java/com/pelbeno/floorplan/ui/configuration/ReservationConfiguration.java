/*
 * Shows reservation settings: four integer fields with unit labels, and a table of
 * ReservationShift records that can be added, edited and deleted. The shift list is read once with
 * ReservationShiftDAO.findAll when the panel is built and is then kept in step by hand. Add and
 * edit go through ReservationShiftEntryDialog and then update the table model. Delete asks for
 * confirmation, removes the record through the DAO and then drops the row.
 */
package com.pelbeno.floorplan.ui.configuration;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.ReservationShift;
import com.telvelix.model.dao.ReservationShiftDAO;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.dialog.ConfirmDeleteDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.ReservationShiftEntryDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.ShiftUtil;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ReservationConfiguration extends TransparentPanel {
	private IntegerTextField maxGuestsField;
	private IntegerTextField minGuestsField;
	private IntegerTextField advanceDaysField;
	private IntegerTextField durationField;
	private ReservationShiftTableModel shiftTableModel;
	private JTable shiftTable;
	/**
	 * Holds the shift most recently returned by the add dialog.
	 */
	private ReservationShift selectedShift;

	public ReservationConfiguration() {
		super();
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		setBorder(new TitledBorder(null, Messages.getString("ReservationConfiguration.0"), //$NON-NLS-1$
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		JPanel centralPanel = new JPanel(new MigLayout("fill"));
		// Three columns with a gap of 30 after the label column; each row is a label, a growing
		// field and a unit label, ended by wrap.
		JPanel formPanel = new JPanel(new MigLayout("", "[]30[][]", ""));

		// Passed through PosUIManager.getSize and applied only to maxGuestsField's preferred size.
		int WIDTH = 70;

		JLabel maxGuestsLabel = new JLabel(Messages.getString("ReservationConfiguration.5")); //$NON-NLS-1$
		maxGuestsField = new IntegerTextField();
		maxGuestsField.setPreferredSize(PosUIManager.getSize(WIDTH, 0));
		maxGuestsField.setFocusable(true);

		JLabel minGuestsLabel = new JLabel(Messages.getString("ReservationConfiguration.6")); //$NON-NLS-1$
		minGuestsField = new IntegerTextField();
		JLabel hoursLabel2 = new JLabel(Messages.getString("ReservationConfiguration.7")); //$NON-NLS-1$
		durationField = new IntegerTextField();

		JLabel resLabel2 = new JLabel(Messages.getString("ReservationConfiguration.8")); //$NON-NLS-1$
		advanceDaysField = new IntegerTextField();

		formPanel.add(maxGuestsLabel);
		formPanel.add(maxGuestsField, "grow");
		formPanel.add(new JLabel(Messages.getString("ReservationConfiguration.10")), "wrap"); //$NON-NLS-1$
		formPanel.add(minGuestsLabel);
		formPanel.add(minGuestsField, "grow");
		formPanel.add(new JLabel(Messages.getString("ReservationConfiguration.13")), "wrap"); //$NON-NLS-1$
		formPanel.add(hoursLabel2);
		formPanel.add(durationField, "grow");
		formPanel.add(new JLabel(Messages.getString("ReservationConfiguration.13")), "wrap"); //$NON-NLS-1$
		formPanel.add(resLabel2);
		formPanel.add(advanceDaysField, "grow");
		formPanel.add(new JLabel(Messages.getString("ReservationConfiguration.13")), "wrap"); //$NON-NLS-1$

		centralPanel.add(formPanel, "grow, wrap");
		centralPanel.add(createShiftPanel(), "grow"); //$NON-NLS-1$

		JPanel buttonPanel = new JPanel(new MigLayout("center"));

		PosButton btnSave = new PosButton(Messages.getString("ReservationConfiguration.24"));//$NON-NLS-1$
		btnSave.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				showSavedMessage();
			}
		});

		buttonPanel.add(btnSave);

		add(centralPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Opens the entry dialog on the selected row's shift and, unless it is cancelled, refreshes
	 * that row with updateItem. With no selection it does nothing. Any Throwable, including
	 * errors, is shown through BOMessageDialog.
	 */
	private void editSelectedShift() {
		try {
			int index = shiftTable.getSelectedRow();
			if (index < 0) {
				return;
			}

			// The view row index is used directly as the model index, which holds because no
			// sorter or filter is set on shiftTable.
			ReservationShift reservationShift = (ReservationShift) shiftTableModel.getRowData(index);
			ReservationShiftEntryDialog editor = new ReservationShiftEntryDialog();
			// The row's own object is handed to the editor, and updateItem then redraws the row at
			// the same index.
			editor.setReservationShift(reservationShift);
			editor.open();
			if (editor.isCanceled()) {
				return;
			}

			shiftTableModel.updateItem(index);
		} catch (Throwable e2) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e2);
		}
	}

	private JPanel createShiftPanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(new TitledBorder(null, Messages.getString("ReservationConfiguration.25"), //$NON-NLS-1$
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		ReservationShiftDAO reservationShiftDAO = new ReservationShiftDAO();
		// Read once here; shifts changed elsewhere after the panel is built do not appear until
		// the panel is rebuilt.
		List list = reservationShiftDAO.findAll();

		shiftTableModel = new ReservationShiftTableModel(list);
		shiftTable = new JTable(shiftTableModel);

		// A double click anywhere on the table edits the selected row, the same as the Edit
		// button.
		shiftTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					editSelectedShift();
				}
			}
		});

		shiftTable.setDefaultRenderer(Object.class, new PosTableRenderer());
		shiftTable.setRowHeight(PosUIManager.getSize(30));

		JButton btnNew = new JButton(POSConstants.ADD);
		btnNew.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					ReservationShiftEntryDialog editor = new ReservationShiftEntryDialog();
					editor.open();
					if (editor.isCanceled()) {
						return;
					}

					// The dialog's shift is appended as a new row and kept in selectedShift;
					// repaint then redraws the table.
					selectedShift = editor.getReservationShift();

					shiftTableModel.addItem(selectedShift);
					shiftTable.repaint();
				} catch (Exception e2) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e2);
				}
			}
		});

		JButton btnEdit = new JButton(POSConstants.EDIT);
		btnEdit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				editSelectedShift();
			}

		});

		JButton btnDelete = new JButton(POSConstants.DELETE);
		btnDelete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Deleting needs a selected row; with none, the handler returns before asking
					// for confirmation.
					int index = shiftTable.getSelectedRow();
					if (index < 0) {
						return;
					}

					ReservationShift reservationShift = (ReservationShift) shiftTableModel.getRowData(index);

					int option = ConfirmDeleteDialog.showMessage(ReservationConfiguration.this,
							POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
					// Any answer other than YES_OPTION leaves the shift in place.
					if (option != JOptionPane.YES_OPTION) {
						return;
					}

					ReservationShiftDAO dao = ReservationShiftDAO.getInstance();
					// The record is removed through the DAO before the row, so if this call
					// throws, the row stays and the error is shown.
					dao.releaseParentAndDelete(reservationShift);

					shiftTableModel.deleteItem(index);
				} catch (Exception e2) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e2);
				}
			}
		});

		JPanel bp = new JPanel(new MigLayout("center"));
		bp.add(btnNew);
		bp.add(btnEdit);
		bp.add(btnDelete);

		panel.add(new JScrollPane(shiftTable), BorderLayout.CENTER);
		panel.add(bp, BorderLayout.SOUTH);

		return panel;
	}

	private void resetFields() {

	}

	private void showSavedMessage() {
		POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ReservationConfiguration.1")); //$NON-NLS-1$
	}

	/**
	 * Table model over the loaded shifts with six columns: name, description, day of week text,
	 * start time, end time and the enabled flag.
	 */
	class ReservationShiftTableModel extends ListTableModel {
		ReservationShiftTableModel(List items) {
			super(new String[] { POSConstants.NAME, POSConstants.DESCRIPTION,
					Messages.getString("ReservationConfiguration.28"), POSConstants.START_TIME, POSConstants.END_TIME, //$NON-NLS-1$
					Messages.getString("ReservationConfiguration.29") }, items); //$NON-NLS-1$
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// A null entry in the row list yields null for every column.
			ReservationShift doc = (ReservationShift) rows.get(rowIndex);
			if (doc == null)
				return null;

			switch (columnIndex) {
				case 0:
					return doc.getName();

				case 1:
					return doc.getDescription();

				case 2:
					return doc.getDayOfWeekAsString();

				case 3:
					// Start and end times are turned into display text by ShiftUtil rather than
					// shown as raw values.
					return ShiftUtil.buildShiftTimeRepresentation(doc.getStartTime());

				case 4:
					return ShiftUtil.buildShiftTimeRepresentation(doc.getEndTime());

				case 5:
					// Returned as the enabled flag for the last column.
					return doc.isEnable();
			}

			// Column indexes outside 0 to 5 yield null.
			return null;
		}

	}

}
