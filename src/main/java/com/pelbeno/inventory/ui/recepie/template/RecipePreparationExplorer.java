/*
 * Panel that holds a working list of recipes in a RecipePreparationTable. Buttons below it add
 * recipes chosen in a selection dialog, remove the selected row, or clear all rows. The rows are
 * read through getRows. Hosts can add their own buttons to the bar returned by getButtonPanel,
 * which lets the same list serve both the entry form and the costing report.
 */
package com.pelbeno.inventory.ui.recepie.template;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.Recepie;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.TransparentPanel;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.recepie.RecipeSelectionDialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class RecipePreparationExplorer extends TransparentPanel {
	private RecipePreparationTable table;
	private BeanTableModel<Recepie> tableModel;
	private JPanel buttonPanel;

	public RecipePreparationExplorer() {
		setLayout(new BorderLayout());

		table = new RecipePreparationTable();
		// The panel works on the table's own model, so row changes here appear in the table and in
		// getRows alike.
		tableModel = table.getTableModel();
		JScrollPane scrollPane = new JScrollPane(table);
		add(scrollPane);

		buttonPanel = createButtonPanel();
		add(buttonPanel, BorderLayout.SOUTH);
	}

	private JPanel createButtonPanel() {

		JButton btnAdd = new JButton((InvMessages.getString("IVRPE.0")));
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSelectedRecipes();
			}

		});

		JButton btnRemove = new JButton(POSConstants.REMOVE);
		btnRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					int selectedRow = table.getSelectedRow();
					// With no row selected, getSelectedRow gives -1 and nothing is removed.
					if (selectedRow < 0) {
						return;
					}
					// Once the table is sorted, the view index no longer matches the model index.
					// Removing by the raw view index could drop the wrong recipe.
					selectedRow = table.convertRowIndexToModel(selectedRow);
					tableModel.removeRow(selectedRow);
				} catch (Exception ex) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
				}
			}
		});

		JButton btnClear = new JButton(POSConstants.CLEAR);
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					tableModel.removeAll();
				} catch (Exception ex) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
				}
			}
		});
		TransparentPanel bottomPanel = new TransparentPanel();
		bottomPanel.setLayout(new MigLayout("left"));
		bottomPanel.add(btnAdd);
		bottomPanel.add(btnRemove);
		bottomPanel.add(btnClear);

		return bottomPanel;
	}

	/**
	 * Opens the selection dialog with no recipes preselected. On cancel nothing changes; otherwise
	 * the chosen recipes are handed to the model's addRows. Any error or throwable is shown in a
	 * dialog rather than propagated.
	 */
	private void addSelectedRecipes() {
		try {
			RecipeSelectionDialog dialog = new RecipeSelectionDialog(new ArrayList<Recepie>());
			dialog.setSize(650, 550);
			dialog.open();

			if (dialog.isCanceled())
				return;

			List<Recepie> selectedRecipes = dialog.getSelectedItems();

			tableModel.addRows(selectedRecipes);
			table.repaint();
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	public List<Recepie> getRows() {
		return tableModel.getRows();
	}

	/**
	 * Returned so that host panels can add buttons beside add, remove and clear.
	 */
	public Container getButtonPanel() {
		return buttonPanel;
	}
}
