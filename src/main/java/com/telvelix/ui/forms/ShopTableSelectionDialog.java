/*
 * Builds its own content pane: a single-selection list of ShopTable in the centre and OK and
 * Cancel in a button panel below. getInstance refills the list and returns the same dialog,
 * addTotables appends a table and selects it, and getSelectedTable reads the pick after the dialog
 * closes. OK and Cancel only set the canceled flag and close, so OK with nothing picked leaves
 * getSelectedTable returning null.
 */
package com.telvelix.ui.forms;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.ShopTable;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;

/**
 * Picks one of the given tables (e.g. those on no floor yet); more tables may be added to the
 * list while it is open.
 */
public class ShopTableSelectionDialog extends POSDialog {
	private static final long serialVersionUID = 1L;

	private final DefaultListModel<ShopTable> tableListModel = new DefaultListModel<ShopTable>();
	private final JList<ShopTable> tableList = new JList<ShopTable>(tableListModel);
	private final JPanel buttonPanel = new JPanel();

	public ShopTableSelectionDialog() {
		super(POSUtil.getFocusedWindow(), Messages.getString("ShopTableSelectionDialog.0"), true); //$NON-NLS-1$
		tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPanel.add(new JScrollPane(tableList));

		PosButton okButton = new PosButton(POSConstants.OK);
		okButton.addActionListener(e -> {
			setCanceled(false);
			dispose();
		});
		PosButton cancelButton = new PosButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> {
			setCanceled(true);
			dispose();
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		setContentPane(contentPanel);
	}

	/**
	 * This dialog, listing the given tables.
	 */
	public ShopTableSelectionDialog getInstance(List<ShopTable> tables) {
		// Clears the list first, so a reused dialog shows only the latest tables; a null list
		// leaves it empty.
		tableListModel.clear();
		if (tables != null) {
			for (ShopTable table : tables) {
				tableListModel.addElement(table);
			}
		}
		return this;
	}

	public void addTotables(ShopTable table) {
		tableListModel.addElement(table);
		// Selecting the new table and scrolling to it makes it the pick if OK is pressed next.
		tableList.setSelectedValue(table, true);
	}

	/**
	 * Callers can add more buttons to this panel next to OK and Cancel.
	 */
	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	public ShopTable getSelectedTable() {
		return tableList.getSelectedValue();
	}
}
