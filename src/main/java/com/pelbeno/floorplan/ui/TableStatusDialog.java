/*
 * Lets the user pick one of five statuses for one shop table with radio buttons, then saves the
 * choice and refreshes that table's button. The two-argument constructor stores the table and its
 * button, builds the UI, and only then calls selectCurrentStatus, because the radio buttons must
 * exist before they can be selected. Save maps the selected button to a TableStatus, stores the
 * table through ShopTableDAO, closes the dialog and then calls update on the table button. Cancel
 * only closes the dialog.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.config.TerminalConfig;
import com.telvelix.model.ShopTable;
import com.telvelix.model.TableStatus;
import com.telvelix.model.dao.ShopTableDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.ShopTableButton;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.pelbeno.floorplan.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import net.miginfocom.swing.MigLayout;

public class TableStatusDialog extends POSDialog {

	private JRadioButton availableButton;
	private JRadioButton bookedButton;
	private JRadioButton dirtyButton;
	private JRadioButton servingButton;
	private JRadioButton disableButton;

	private ShopTable table;
	private ShopTableButton tableButton;

	/**
	 * Builds the UI without a table, so table and tableButton stay null and no status is
	 * preselected.
	 */
	public TableStatusDialog() {
		buildUi();
	}

	public TableStatusDialog(ShopTable table, ShopTableButton tableButton) {
		this.table = table;

		this.tableButton = tableButton;
		buildUi();
		selectCurrentStatus();
	}

	/**
	 * Available is selected first as the fallback. Each matching setSelected(true) then moves the
	 * group's single selection, while setSelected(false) on an unmatched button leaves it as it
	 * is. For example, with status Dirty the order is Available true, Serving false, Booked false,
	 * Dirty true, Disable false, and Dirty ends up selected. getTableStatus() must not be null,
	 * because equals is called on its result.
	 */
	private void selectCurrentStatus() {
		if (table == null)
			return;

		availableButton.setSelected(true);
		servingButton.setSelected(table.getTableStatus().equals(TableStatus.Serving));
		bookedButton.setSelected(table.getTableStatus().equals(TableStatus.Booked));
		dirtyButton.setSelected(table.getTableStatus().equals(TableStatus.Dirty));
		disableButton.setSelected(table.getTableStatus().equals(TableStatus.Disable));
	}

	/**
	 * The radio panel is added with no constraint, the title panel goes to NORTH and the
	 * Save/Cancel bar to SOUTH, under a separator.
	 */
	private void buildUi() {
		setTitle(Messages.getString("TableStatusDialog.0")); //$NON-NLS-1$

		availableButton = new JRadioButton(Messages.getString("TableStatusDialog.1")); //$NON-NLS-1$
		bookedButton = new JRadioButton(Messages.getString("TableStatusDialog.2")); //$NON-NLS-1$
		dirtyButton = new JRadioButton(Messages.getString("TableStatusDialog.3")); //$NON-NLS-1$
		servingButton = new JRadioButton(Messages.getString("TableStatusDialog.4")); //$NON-NLS-1$
		disableButton = new JRadioButton(Messages.getString("TableStatusDialog.5")); //$NON-NLS-1$
		
		// The group keeps the five buttons mutually exclusive. Both selectCurrentStatus and the
		// save listener depend on at most one of them being selected.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(availableButton);
		buttonGroup.add(bookedButton);
		buttonGroup.add(dirtyButton);
		buttonGroup.add(servingButton);
		buttonGroup.add(disableButton);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		buttonPanel.add(availableButton);
		buttonPanel.add(bookedButton);
		buttonPanel.add(dirtyButton);
		buttonPanel.add(servingButton);
		buttonPanel.add(disableButton);
		add(buttonPanel);

		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("TableStatusDialog.6")); //$NON-NLS-1$
		centerPanel.add(titlePanel);

		add(centerPanel, BorderLayout.NORTH);

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
		MigLayout layout = new MigLayout("fill");
		JPanel buttonRootPanel = new JPanel(layout);

		bottomPanel.add(buttonRootPanel);

		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		PosButton btnSave = new PosButton();
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only one button can be selected, so at most one branch runs. If no button is
				// selected, the table's status is left as it was.
				if (availableButton.isSelected()) {
					table.setTableStatus(TableStatus.Available);
				}
				else if (servingButton.isSelected()) {
					table.setTableStatus(TableStatus.Serving);
				}
				else if (bookedButton.isSelected()) {
					table.setTableStatus(TableStatus.Booked);
				}
				else if (dirtyButton.isSelected()) {
					table.setTableStatus(TableStatus.Dirty);
				}
				else if (disableButton.isSelected()) {
					table.setTableStatus(TableStatus.Disable);
				}

				// The table is saved before the dialog closes, and the button's update comes last
				// so it shows the status that was just stored.
				if (table != null) {
					ShopTableDAO.getInstance().saveOrUpdate(table);
					dispose();
					tableButton.update();
				}
			}
		});
		btnSave.setText(Messages.getString("TableStatusDialog.8")); //$NON-NLS-1$
		// The width is fixed at 70 pixels and the height comes from the terminal's touch-screen
		// button height setting.
		btnSave.setPreferredSize(new Dimension(70, TerminalConfig.getTouchScreenButtonHeight()));
		// "split 2" puts Save and the next component added, Cancel, in the same centered cell.
		buttonRootPanel.add(btnSave, "split 2,align center");

		PosButton btnCancel = new PosButton();
		btnCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnCancel.setText(Messages.getString("TableStatusDialog.10")); //$NON-NLS-1$
		buttonRootPanel.add(btnCancel);
	}

}
