/*
 * Wizard page listing the menu items that make up a combo, together with their quantities, in a
 * table. The table is filled once from the parent item's existing combo items. Buttons add items
 * through a multi-select menu item dialog, edit a quantity, delete a row after confirmation, and
 * move rows up or down. On Next, each row's position is stamped as its sort order, and the whole
 * list becomes the parent's combo items.
 */
package com.telvelix.ui.model.combo;

import com.telvelix.IconFactory;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.ComboItem;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.dialog.ConfirmDeleteDialog;
import com.telvelix.ui.dialog.MenuItemSelectionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.ComboItemEntryDialog;
import com.telvelix.ui.model.ComboItemExplorerTableModel;
import com.telvelix.ui.model.MenuItemSelectionView;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.github.cjwizard.WizardSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public class ComboItems extends PosWizardPage implements ActionListener {
	private JTable itemsTable;
	private ComboItemExplorerTableModel tableModel;
	private MenuItem parentMenuItem;
	/**
	 * Guards buildPage so that repeated initialize calls from the wizard don't rebuild the table
	 * and discard rows the user has edited.
	 */
	private boolean initialized;

	public ComboItems(MenuItem parentMenuItem) {
		super("Page 2", Messages.getString("ComboItems.0")); //$NON-NLS-1$
		this.parentMenuItem = parentMenuItem;
	}

	@Override
	public void initialize() throws Exception {
		if (!initialized) {
			buildPage();
		}
	}

	private void buildPage() {

		itemsTable = new JTable();
		itemsTable.setDefaultRenderer(Object.class, new PosTableRenderer());
		itemsTable.setRowHeight(PosUIManager.getSize(30));
		tableModel = new ComboItemExplorerTableModel();
		itemsTable.setModel(tableModel);
		// Existing combo items are loaded in their list order. A null list leaves the table empty.
		List<ComboItem> existingItems = parentMenuItem.getComboItems();
		if (existingItems != null) {
			for (ComboItem comboItem : existingItems) {
				tableModel.addComboItem(comboItem);
			}
		}

		JButton btnAdd = new JButton(Messages.getString("MenuItemForm.9")); //$NON-NLS-1$
		btnAdd.setActionCommand(POSConstants.ADD);
		btnAdd.addActionListener(this);

		JButton btnEdit = new JButton(POSConstants.EDIT);
		btnEdit.setActionCommand(POSConstants.EDIT);
		btnEdit.addActionListener(this);

		JButton btnDelete = new JButton(POSConstants.DELETE);
		btnDelete.setActionCommand(POSConstants.DELETE);
		btnDelete.addActionListener(this);

		JButton btnDown = new JButton();
		btnDown.setIcon(IconFactory.getIcon("/ui_icons/", "down.png"));

		// The up and down buttons use lambdas, not action commands, so actionPerformed only ever
		// sees add, edit and delete.
		JButton btnUp = new JButton();
		btnUp.setIcon(IconFactory.getIcon("/ui_icons/", "up.png"));
		btnUp.addActionListener(event -> moveRowUp());
		btnDown.addActionListener(event -> moveRowDown());

		TransparentPanel buttonPanelView = new TransparentPanel(new MigLayout(""));
		buttonPanelView.add(btnAdd);
		buttonPanelView.add(btnEdit);
		// The "push" constraint lets the delete cell absorb spare width, which moves the arrow
		// buttons to the far side of the row.
		buttonPanelView.add(btnDelete, "push");
		buttonPanelView.add(btnUp);
		buttonPanelView.add(btnDown);

		JScrollPane scrollPane = new JScrollPane(itemsTable);
		scrollPane.getVerticalScrollBar().setUnitIncrement(PosUIManager.getSize(10));

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(scrollPane);
		mainPanel.add(buttonPanelView, BorderLayout.SOUTH);
		add(mainPanel);
		initialized = true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (POSConstants.ADD.equals(actionCommand)) {
			addMenuItems();
		}
		else if (POSConstants.EDIT.equals(actionCommand)) {
			// Editing needs a selected row. With no selection, getSelectedRow returns -1 and an
			// error is shown instead.
			int selectedRow = itemsTable.getSelectedRow();
			if (selectedRow < 0) {
				BOMessageDialog.showError(Messages.getString("ComboItemExplorer.8")); //$NON-NLS-1$
				return;
			}
			ComboItem comboItem = tableModel.getComboItem(selectedRow);
			editComboItem(comboItem);
		}
		else if (POSConstants.DELETE.equals(actionCommand)) {
			int selectedRow = itemsTable.getSelectedRow();
			if (selectedRow < 0) {
				BOMessageDialog.showError(POSConstants.SELECT_ITEM_TO_DELETE);
				return;
			}
			ComboItem comboItem = tableModel.getComboItem(selectedRow);
			deleteComboItem(selectedRow, comboItem);
		}
	}

	private void addMenuItems() {
		try {
			List<MenuItem> menuItems = new ArrayList<MenuItem>();
			MenuItemSelectionDialog dialog = new MenuItemSelectionDialog(menuItems);

			// Several items can be selected at once. Variants are listed but their parent items
			// are not, and combo and pizza items are hidden.
			dialog.setSelectionMode(MenuItemSelectionView.MULTIPLE_SELECTION);
			dialog.setShowVariantParent(false);
			dialog.setShowVariant(true);
			dialog.setShowComboItem(false);
			dialog.setIncludePizzaItem(false);
			dialog.setSize(PosUIManager.getSize(600, 515));
			dialog.open();
			if (dialog.isCanceled())
				return;

			List<MenuItem> selectedItems = dialog.getSelectedItems();
			for (MenuItem menuItem : selectedItems) {
				// If the parent item itself is among the selection, the whole selection is
				// rejected and none of the items are added.
				if (parentMenuItem.equals(menuItem)) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CannotAddParentItem")); //$NON-NLS-1$
					return;
				}
			}

			List<ComboItem> comboItems = tableModel.getItems();
			for (MenuItem menuItem : selectedItems) {
				// Duplicates are matched by item id and skipped one at a time with a message. The
				// other selected items are still added.
				if (comboItems.stream().anyMatch(i -> i.getItemId().equals(menuItem.getId()))) {
					POSMessageDialog.showMessage(Messages.getString("ComboItemExplorer.3")); //$NON-NLS-1$
					continue;
				}

				ComboItem comboItem = new ComboItem();
				comboItem.setMenuItem(menuItem);
				// A new row starts at quantity 1, with the cost copied from the menu item.
				comboItem.setQuantity(1.0d);
				comboItem.setCost(menuItem.getCost());
				Double price = menuItem.getPrice();
				// A variant's price is added to its parent item's price. For example, a variant at
				// 1.50 under a parent at 8.00 gives a combo price of 9.50.
				if (menuItem.isVariant()) {
					price += menuItem.getParentMenuItem().getPrice();
				}
				comboItem.setPrice(price);
				
				tableModel.addComboItem(comboItem);
			}
		} catch (Exception ex) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
		}
	}

	private void editComboItem(ComboItem comboItem) {
		try {
			ComboItemEntryDialog dialog = new ComboItemEntryDialog();
			dialog.setComboItemTitle(comboItem.getName());
			dialog.setQuantity(comboItem.getQuantity());
			dialog.open();
			if (dialog.isCanceled())
				return;

			Double quantity = dialog.getQuantity();
			// A quantity that NumberUtil reports as fractional is rejected unless the DAO says the
			// item's unit allows fractions. In that case the old quantity is kept.
			boolean fractionalUnit = MenuItemDAO.getInstance().isFractionalUnit(comboItem.getItemId());
			if (NumberUtil.isFractional(quantity) && !fractionalUnit) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("FractionalQuantityNotAllowed"));//$NON-NLS-1$
				return;
			}

			comboItem.setQuantity(quantity);
			// The quantity is changed on the ComboItem object itself, so the whole table is
			// refreshed to show the new value.
			tableModel.fireTableDataChanged();

		} catch (Throwable ex) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
		}
	}

	private void deleteComboItem(int selectedRow, ComboItem comboItem) {
		try {
			// Only OK deletes the row. Any other choice leaves the table unchanged.
			int option = ConfirmDeleteDialog.showMessage(this, POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
			if (option != JOptionPane.OK_OPTION) {
				return;
			}
			tableModel.deleteItem(comboItem, selectedRow);
		} catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	private void moveRowDown() {
		int selectedRow = itemsTable.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}

		// Converts the selected view row to its model row before moving it.
		int modelIndex = itemsTable.convertRowIndexToModel(selectedRow);
		int rowCount = tableModel.getRowCount();

		int nextRow;
		// The last row has nowhere to go down, so it is moved onto itself. With 3 rows, index 2
		// stays at 2, while index 0 moves to 1.
		if ((rowCount - 1) == modelIndex) {
			nextRow = modelIndex;
		}
		else {
			nextRow = modelIndex + 1;
		}
		tableModel.moveRow(modelIndex, nextRow);
		// The moved row is reselected, so repeated clicks keep moving the same item.
		itemsTable.setRowSelectionInterval(nextRow, nextRow);
	}

	private void moveRowUp() {
		int selectedRow = itemsTable.getSelectedRow();
		if (selectedRow == -1) {
			return;
		}
		int modelIndex = itemsTable.convertRowIndexToModel(selectedRow);
		// The top row stays at 0. Any other row moves to the index just above it, for example 2
		// becomes 1.
		int prevRow = (modelIndex == 0) ? 0 : modelIndex - 1;

		tableModel.moveRow(modelIndex, prevRow);
		itemsTable.setRowSelectionInterval(prevRow, prevRow);
	}
	
	public List<ComboItem> getSelectedComboItems() {
		List<ComboItem> comboItems = tableModel.getItems();

		// Sort order equals the table position, so rows 0, 1 and 2 get sort orders 0, 1 and 2. The
		// items in the model are changed directly.
		for (int i = 0; i < comboItems.size(); i++) {
			ComboItem comboItem = comboItems.get(i);
			comboItem.putSortOrder(i);
		}
		return comboItems;
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		return saveComboItems();
	}

	private boolean saveComboItems() {
		// Always lets the wizard continue. The table's list replaces the parent's combo items, and
		// the groups page later checks that something was chosen.
		parentMenuItem.setComboItems(getSelectedComboItems());
		return true;
	}

	@Override
	public void finish() throws Exception {

	}
}
