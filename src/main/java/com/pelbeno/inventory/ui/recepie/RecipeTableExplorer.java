/*
 * Lists every stored RecipeTable link between a menu item and a recipe in a two-column table. The
 * full list is loaded on construction, and a search replaces it with the DAO's matches for the
 * search text. Add, Edit and Delete buttons, plus a double-click on a row, either open an entry
 * form in a modal editor dialog or confirm a delete through the DAO. After each action the table
 * model is updated in place rather than reloaded. Selected rows are converted from view to model
 * indexes before use, since the JXTable can sort its view.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.model.RecipeTable;
import com.telvelix.model.dao.RecipeTableDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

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
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class RecipeTableExplorer extends TransparentPanel {
	private JXTable table;
	private BeanTableModel<RecipeTable> tableModel;
	private JTextField searchField = new JTextField(20);

	public RecipeTableExplorer() {

		tableModel = new BeanTableModel<RecipeTable>(RecipeTable.class);
		tableModel.addColumn("ITEM NAME", RecipeTable.PROP_MENU_ITEM); //$NON-NLS-1$
		tableModel.addColumn("RECEPIE", "recipeList"); //$NON-NLS-1$
		// The table shows every stored RecipeTable until the first search runs.
		tableModel.addRows(RecipeTableDAO.getInstance().findAll());

		table = new JXTable(tableModel);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					editSelected();
				}
			}
		});
		table.setRowHeight(PosUIManager.getSize(30));
		table.setDefaultRenderer(Object.class, new CustomCellRenderer());

		setLayout(new BorderLayout(5, 5));
		add(new JScrollPane(table));

		JPanel searchPanel = new JPanel(new MigLayout());
		searchPanel.add(new JLabel(InvMessages.getString("IVRTE.0"))); //$NON-NLS-1$
		searchPanel.add(searchField);
		// Pressing Enter in the field and clicking the search button both run the same search.
		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});

		JButton searchButton = new JButton(POSConstants.SEARCH_ITEM_BUTTON_TEXT);
		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});
		searchPanel.add(searchButton);
		add(searchPanel, BorderLayout.NORTH);
		createButtons();
	}

	private void search() {
		// The raw field text goes to the DAO query, and the result replaces all rows; it does not
		// filter the rows already shown.
		List<RecipeTable> recepieList = RecipeTableDAO.getInstance().findRecipeTables(searchField.getText());
		tableModel.setRows(recepieList);
	}

	private void createButtons() {
		JButton addButton = new JButton(POSConstants.ADD);
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					RecipeTableEntryForm editor = new RecipeTableEntryForm(new RecipeTable());
					BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
					dialog.openWithScale(600, 550);

					// A cancelled dialog adds nothing. Otherwise the form's bean is appended to
					// the model without a reload, so it appears even when it would not match the
					// current search text.
					if (dialog.isCanceled())
						return;

					RecipeTable recipeTable = editor.getBean();
					tableModel.addRow(recipeTable);
				} catch (Exception err) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, err);
				}
			}
		});

		JButton editButton = new JButton(POSConstants.EDIT);
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSelected();
			}
		});

		JButton deleteButton = new JButton(POSConstants.DELETE);
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					int index = table.getSelectedRow();
					if (index < 0) {
						return;
					}

					// The view row is mapped to the model index before lookup and removal, so the
					// row actually selected is the one deleted when the view is sorted.
					index = table.convertRowIndexToModel(index);
					RecipeTable selectedItem = tableModel.getRow(index);
					// Any answer but Yes, including closing the dialog, leaves the row in place.
					if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), POSConstants.CONFIRM_DELETE,
							POSConstants.DELETE) != JOptionPane.YES_OPTION) {
						return;
					}
					// The database delete runs before the row is removed. If it throws, the row
					// stays in the table and the error is shown.
					new RecipeTableDAO().delete(selectedItem);
					tableModel.removeRow(index);
				} catch (Exception err) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, err);
				}
			}
		});

		TransparentPanel buttonPanel = new TransparentPanel();

		buttonPanel.add(addButton);
		buttonPanel.add(editButton);
		buttonPanel.add(deleteButton);

		add(buttonPanel, BorderLayout.SOUTH);

	}

	/**
	 * Both the Edit button and a double-click run this, and it does nothing when no row is
	 * selected. The form is given the model's own bean, and a non-cancelled dialog only triggers a
	 * repaint, not a reload.
	 */
	private void editSelected() {
		try {
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				return;
			}

			selectedRow = table.convertRowIndexToModel(selectedRow);
			RecipeTable selectedItem = tableModel.getRow(selectedRow);

			RecipeTableEntryForm editor = new RecipeTableEntryForm(selectedItem);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), editor);
			dialog.openWithScale(600, 550);

			if (dialog.isCanceled())
				return;

			table.repaint();
		} catch (Throwable e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

}
