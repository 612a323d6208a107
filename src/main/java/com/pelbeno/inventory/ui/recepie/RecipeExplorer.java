/*
 * Shows recipes in a searchable table, ten rows per page, and lets the user add, edit and delete
 * recipes, link menu items to a recipe and open the preparation form. The table model is shared
 * state: showRecipeItems sets its start row and page size, and then the recipe DAO fills it using
 * the search text. The paging buttons restart that load from the model's previous or next row
 * index. initComponents must run before any load, because it creates the table, the paging buttons
 * and the label that showRecipeItems updates.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.model.MenuItem;
import com.telvelix.model.Recepie;
import com.telvelix.model.RecipeTable;
import com.telvelix.model.dao.RecepieDAO;
import com.telvelix.model.dao.RecipeTableDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.recepie.template.RecipePreparationEntryForm;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.swingx.JXTable;

public class RecipeExplorer extends TransparentPanel {
	private JXTable table;
	private BeanTableModel<Recepie> tableModel;
	/**
	 * Its text is the filter passed to every page load, so the search field and the paging buttons
	 * share one filter.
	 */
	private JTextField searchField = new JTextField(20);
	private JButton previousButton;
	private JButton nextButton;
	private JLabel pageInfoLabel;

	public RecipeExplorer() {
		initComponents();
		// Runs only after initComponents, because the load writes to the model, label and buttons
		// that it creates.
		showRecipeItems();
	}

	private void initComponents() {

		tableModel = new BeanTableModel<Recepie>(Recepie.class);
		tableModel.addColumn("ITEM NAME", "menuItemName");
		tableModel.addColumn("RECIPE " + POSConstants.NAME.toUpperCase(), Recepie.PROP_NAME);
		tableModel.addColumn("YIELD", Recepie.PROP_YIELD);
		tableModel.addColumn("YIELD UNIT", Recepie.PROP_YIELD_UNIT);
		tableModel.addColumn("PORTION", Recepie.PROP_PORTION);
		tableModel.addColumn("PORTION UNIT", Recepie.PROP_PORTION_UNIT);

		tableModel.addRows(RecepieDAO.getInstance().findAll());

		table = new JXTable(tableModel);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only a double click opens the editor; single clicks just change the selection.
				if (e.getClickCount() == 2) {
					editRecipe();
				}
			}
		});
		table.setRowHeight(PosUIManager.getSize(35));
		table.setDefaultRenderer(Object.class, new CustomCellRenderer());

		previousButton = new JButton(InvMessages.getString("IVIE.30"));
		nextButton = new JButton(InvMessages.getString("IVIE.31"));
		pageInfoLabel = new JLabel();

		previousButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The model supplies the start row of the previous page, and the reload keeps the
				// current search text.
				showRecipeItems(tableModel.getPreviousRowIndex());
			}
		});

		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showRecipeItems(tableModel.getNextRowIndex());
			}
		});

		setLayout(new BorderLayout(5, 5));
		add(new JScrollPane(table));

		JPanel searchPanel = new JPanel(new MigLayout());
		searchPanel.add(new JLabel(InvMessages.getString("IVRE.1")));
		searchPanel.add(searchField);
		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showRecipeItems();
			}
		});

		JButton searchButton = new JButton(POSConstants.SEARCH_ITEM_BUTTON_TEXT);
		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showRecipeItems();
			}
		});
		searchPanel.add(searchButton);
		add(searchPanel, BorderLayout.NORTH);

		// Runs last here because it places pageInfoLabel and the paging buttons, so they must
		// already exist.
		initButtons();
	}

	protected void showRecipeItems() {
		showRecipeItems(0);
	}

	/**
	 * The start row and page size are set on the model before the DAO call so the load can read
	 * them, and the label and buttons are then read back from the model.
	 */
	protected void showRecipeItems(int firstRow) {
		tableModel.setCurrentRowIndex(firstRow);
		tableModel.setPageSize(10);
		RecepieDAO.getInstance().loadRecepies(tableModel, searchField.getText(), false);

		// rowStart is one-based for display. If firstRow is 20, total is 25 and getNextRowIndex
		// returns 30, the clamp below makes the label read 21 to 25 of 25.
		int rowStart = tableModel.getCurrentRowIndex() + 1;
		int rowEnd = tableModel.getNextRowIndex();
		int total = tableModel.getNumRows();

		if (rowEnd > total) {
			rowEnd = total;
		}

		pageInfoLabel.setText(String.format(InvMessages.getString("Inventory.IE.12"), rowStart, rowEnd, total));

		// Both buttons are enabled from the model's state after the load, so they match the page
		// just shown.
		previousButton.setEnabled(tableModel.hasPrevious());
		nextButton.setEnabled(tableModel.hasNext());

		table.repaint();
	}

	private void initButtons() {
		JButton assignButton = new JButton(InvMessages.getString("IVRE.2"));
		assignButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				assignMenuItems();
			}
		});

		JButton addButton = new JButton(POSConstants.ADD);
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addRecipe();
			}
		});

		JButton editButton = new JButton(POSConstants.EDIT);
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editRecipe();
			}
		});

		JButton deleteButton = new JButton(POSConstants.DELETE);
		deleteButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// A negative index means no row is selected, and the button then does nothing.
					int index = table.getSelectedRow();
					if (index < 0) {
						return;
					}
					// JXTable can sort, so view rows and model rows can differ; the model index
					// picks the right recipe.
					index = table.convertRowIndexToModel(index);

					Recepie recipe = tableModel.getRow(index);
					int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), POSConstants.CONFIRM_DELETE,
							POSConstants.DELETE);
					// Any answer other than yes, including closing the dialog, cancels the delete.
					if (option != JOptionPane.YES_OPTION) {
						return;
					}

					// The database delete runs before the row is removed, so if it throws, the row
					// stays visible and the error is shown.
					new RecepieDAO().delete(recipe);
					tableModel.removeRow(index);
				} catch (Exception e2) {
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e2);
				}
			}
		});

		JButton preparationsButton = new JButton(InvMessages.getString("IVRE.3"));
		preparationsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openPreparationForm();
			}
		});

		// Edit actions sit in the centre of the bottom bar and the page label with the paging
		// buttons on the right.
		JPanel buttonPanel = new JPanel(new BorderLayout());
		JPanel buttonInnerPanel = new JPanel();
		JPanel pagingPanel = new JPanel();
		buttonInnerPanel.add(preparationsButton);
		buttonInnerPanel.add(addButton);
		buttonInnerPanel.add(editButton);
		buttonInnerPanel.add(deleteButton);
		pagingPanel.add(pageInfoLabel);
		pagingPanel.add(previousButton);
		pagingPanel.add(nextButton);

		buttonPanel.add(buttonInnerPanel, BorderLayout.CENTER);
		buttonPanel.add(pagingPanel, BorderLayout.EAST);

		add(buttonPanel, BorderLayout.SOUTH);
	}

	private void openPreparationForm() {
		RecipePreparationEntryForm preparationForm = new RecipePreparationEntryForm();
		preparationForm.setSize(650, 550);
		preparationForm.open();
	}

	private void addRecipe() {
		try {

			Recepie recipe = new Recepie();

			RecipeEntryForm detailPanel = new RecipeEntryForm(recipe);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), detailPanel);
			dialog.openWithScale(700, 650);

			// If the dialog is cancelled, the new recipe is dropped and the table is left
			// unchanged.
			if (dialog.isCanceled())
				return;

			recipe = detailPanel.getBean();

			// The row is appended to the model without a reload, so it shows on the current page
			// until the next search or page change.
			tableModel.addRow(recipe);
		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	private void assignMenuItems() {
		try {
			int index = table.getSelectedRow();
			if (index < 0) {
				return;
			}
			index = table.convertRowIndexToModel(index);
			Recepie r = tableModel.getRow(index);

			// The recipe's current menu items are loaded and passed to the dialog as its starting
			// selection.
			List<MenuItem> selectedItems = RecipeTableDAO.getInstance().findMenuItems(r);

			MenuItemSelectionDialog d = new MenuItemSelectionDialog(selectedItems);
			d.setSize(700, 600);
			d.open();

			if (d.isCanceled())
				return;

			List<MenuItem> assignedItems = d.getSelectedItems();

			// The check ignores order but counts duplicates, so an unchanged selection returns
			// without writing anything.
			if (CollectionUtils.isEqualCollection(selectedItems, assignedItems)) {
				return;
			}

			// Every item still selected gets a fresh link to r, including ones already linked. For
			// example, if the old items are {A, B} and the new ones are {B, C}, links are built
			// for B and C, and A goes to toDelete.
			List<RecipeTable> toSave = new ArrayList<RecipeTable>();
			List<MenuItem> toDelete = new ArrayList<MenuItem>();

			if (assignedItems != null) {
				for (MenuItem item : assignedItems) {
					RecipeTable recipeTable = new RecipeTable();
					recipeTable.setMenuItem(item);
					recipeTable.setRecepie(r);
					toSave.add(recipeTable);
				}
			}

			// previously assigned items that are no longer selected
			if (selectedItems != null) {
				for (MenuItem item : selectedItems) {
					if (!assignedItems.contains(item)) {
						toDelete.add(item);
					}
				}
			}

			// Both the removals and the new links go to the DAO in one call.
			RecipeTableDAO.getInstance().saveRecipeTables(toDelete, toSave.toArray());
			table.repaint();
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}

	private void editRecipe() {
		try {
			int index = table.getSelectedRow();
			if (index < 0) {
				return;
			}

			index = table.convertRowIndexToModel(index);
			// The form gets the model's own Recepie object, so once the dialog closes without
			// cancelling, the repaint shows whatever the form changed on it.
			Recepie recepie = tableModel.getRow(index);
			RecipeEntryForm detailPanel = new RecipeEntryForm(recepie);

			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), detailPanel);
			dialog.openWithScale(700, 650);

			if (dialog.isCanceled())
				return;

			table.repaint();
		} catch (Throwable t) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, t);
		}
	}
}
