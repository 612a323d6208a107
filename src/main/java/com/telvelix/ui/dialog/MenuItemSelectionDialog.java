/*
 * A modal point-of-sale dialog that wraps a MenuItemSelectionView so the user can pick one or more
 * menu items, and can optionally create a new item on the spot. Each constructor stores its
 * arguments in fields before calling buildUi, which hands them to the view. A later setter reaches
 * the view only if it forwards the value itself. OK closes the dialog with canceled false only
 * when the view reports a non-empty selection, and callers then read getSelectedItems or
 * getSelectedRowData. open asks the view to search before the dialog is shown.
 */
package com.telvelix.ui.dialog;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.model.MenuItemSelectionView;
import com.telvelix.ui.model.MenuSearcher;
import com.telvelix.ui.views.MenuItemCreationDialogByItemType;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MenuItemSelectionDialog extends POSDialog implements ActionListener {
	private MenuItemSelectionView itemView;
	private List<MenuItem> menuItems;
	private TitlePanel titlePanel;
	private boolean showVariants;
	private MenuItem currentMenuItem;
	private boolean includePizzaItem = true;
	/**
	 * Shared dialog, created the first time getInstance is called and reused on every later call.
	 */
	private static MenuItemSelectionDialog instance;
	private MenuSearcher searcher;
	/**
	 * This field and menuGroup are read only by the Add button, to preset the category and group
	 * on the item creation dialog.
	 */
	private MenuCategory menuCategory;
	private MenuGroup menuGroup;
	/**
	 * Stays 0 until setSelectionMode is called. It is compared with SINGLE_SELECTION to decide
	 * whether creating an item closes this dialog.
	 */
	private int selectionMode;
	private boolean showComboItem = true;
	/**
	 * Fixed at construction. It changes both titles, hides the Add button and is passed to the
	 * view.
	 */
	private boolean comboMode;

	public MenuItemSelectionDialog(List<MenuItem> items) {
		super(POSUtil.getFocusedWindow(), "");
		menuItems = items;
		buildUi();
	}

	public MenuItemSelectionDialog(MenuSearcher searcher) {
		super(POSUtil.getFocusedWindow(), "");
		this.searcher = searcher;
		buildUi();
	}

	public MenuItemSelectionDialog(List<MenuItem> items, boolean showVariants) {
		this(items, showVariants, null);
	}

	public MenuItemSelectionDialog(List<MenuItem> items, boolean showVariants, MenuItem currentMenuItem) {
		this(items, showVariants, currentMenuItem, false);
	}

	public MenuItemSelectionDialog(List<MenuItem> items, boolean showVariants, MenuItem currentMenuItem, boolean comboMode) {
		super(POSUtil.getFocusedWindow(), "");
		menuItems = items;
		this.showVariants = showVariants;
		setCurrentMenuItem(currentMenuItem);
		this.comboMode = comboMode;
		buildUi();
	}

	public MenuItemSelectionDialog() {
		super(POSUtil.getFocusedWindow(), "");
		setTitle(Messages.getString("MenuItemSelectionDialog.3")); //$NON-NLS-1$
		buildUi();
	}

	private void buildUi() {
		setLayout(new BorderLayout(5, 5));
		setTitle(Messages.getString("MenuItemSelectionDialog.4")); //$NON-NLS-1$
		if (comboMode) {
			setTitle("Select combo item");
		}

		titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("MenuItemSelectionDialog.5")); //$NON-NLS-1$
		add(titlePanel, BorderLayout.NORTH);

		JPanel contentPanel = new JPanel(new MigLayout("fill,hidemode 3,inset 0 10 0 10"));

		// The view gets the current item's id, or null when there is none. In the searcher
		// constructor menuItems is null and the searcher is set; in the list constructors the
		// reverse holds.
		itemView = new MenuItemSelectionView(menuItems, showVariants, this, searcher, comboMode, currentMenuItem == null ? null : currentMenuItem.getId());

		contentPanel.add(itemView, "grow,span,wrap,push"); //$NON-NLS-1$

		PosButton btnOk = new PosButton(Messages.getString("MenuItemSelectionDialog.8")); //$NON-NLS-1$
		btnOk.setActionCommand(POSConstants.OK);
		btnOk.setBackground(Color.GREEN);
		btnOk.setFocusable(false);
		btnOk.addActionListener(this);

		PosButton btnCancel = new PosButton(POSConstants.CANCEL);
		btnCancel.setFocusable(false);
		btnCancel.addActionListener(this);

		JPanel buttonPanel = new JPanel(new MigLayout("hidemode 3,center,ins 0 5 5 5", "", ""));
		PosButton btnAddExisting = new PosButton();
		// Even when visible, the button is placed in the panel only if local items are allowed, as
		// checked below.
		btnAddExisting.setVisible(!comboMode);
		btnAddExisting.setText(POSConstants.ADD);
		btnAddExisting.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					MenuItemCreationDialogByItemType dialog = new MenuItemCreationDialogByItemType(showComboItem);
					dialog.setMenuCategoryAndGroup(menuCategory, menuGroup);
					dialog.packAndOpen();

					// If the creation dialog is canceled, this dialog stays open and its selection
					// is left as it was.
					if (dialog.isCanceled()) {
						return;
					}
					MenuItem menuItem = dialog.getMenuItem();
					if (menuItem != null) {
						itemView.addCreatedMenuItem(menuItem);
						// in single selection mode the newly created item is the selection
						if (selectionMode == MenuItemSelectionView.SINGLE_SELECTION) {
							setCanceled(false);
							dispose();
						}
					}
				} catch (Throwable x) {
					// Any Throwable from building or opening the creation dialog is shown as an
					// error instead of escaping the listener.
					BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, x);
				}
			}
		});

		if (POSUtil.isAllowLocalItem()) {
			buttonPanel.add(btnAddExisting);
		}
		buttonPanel.add(btnOk);
		buttonPanel.add(btnCancel);

		add(buttonPanel, BorderLayout.SOUTH);

		add(contentPanel);

	}

	/**
	 * Call this only after construction, since titlePanel and itemView are built in buildUi. In
	 * combo mode the combo title wins over the selection-mode title.
	 */
	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
		if (comboMode) {
			titlePanel.setTitle("Select a combo item");
		}
		else if (selectionMode == MenuItemSelectionView.SINGLE_SELECTION) {
			titlePanel.setTitle(Messages.getString("MenuItemSelectionDialog.12")); //$NON-NLS-1$
		}
		else {
			titlePanel.setTitle(Messages.getString("MenuItemSelectionDialog.13")); //$NON-NLS-1$
		}
		itemView.setSelectionMode(selectionMode);
	}

	public void setSelectedGroup(MenuGroup menuGroup) {
		itemView.setSelectedGroup(menuGroup);
	}

	private void closeWithOk() {
		setCanceled(false);
		dispose();
	}

	private void closeWithCancel() {
		setCanceled(true);
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// The Cancel button sets no action command, so its command is its text
		// POSConstants.CANCEL. Both checks ignore case.
		if (POSConstants.CANCEL.equalsIgnoreCase(command)) {
			closeWithCancel();
		}
		else if (POSConstants.OK.equalsIgnoreCase(command)) {
			List<MenuItem> selectedItems = itemView.getSelectedMenuItemList();
			// With no selection, the error is shown and the dialog stays open with its canceled
			// state unchanged.
			if (selectedItems == null || selectedItems.isEmpty()) {
				POSMessageDialog.showError(Messages.getString("MenuItemSelectionDialog.14")); //$NON-NLS-1$
				return;
			}

			closeWithOk();
		}
	}

	public List<MenuItem> getSelectedItems() {
		return itemView.getSelectedMenuItemList();
	}

	/**
	 * Reads the model row at the view's selected row index, or returns null when the index is
	 * negative. The cast expects rows to be MenuItem objects.
	 */
	public MenuItem getSelectedRowData() {
		int row = itemView.getSelectedRow();
		if (row < 0) {
			return null;
		}

		Object object = itemView.getModel().getRowData(row);

		return (MenuItem) object;
	}

	public static MenuItemSelectionDialog getInstance() {
		if (instance == null)
			instance = new MenuItemSelectionDialog();

		return instance;
	}

	public void doSearch(String searchText) {
		itemView.searchItem(searchText);
	}

	public void setShowVariantParent(boolean b) {
		itemView.setShowVariantParent(b);
	}

	public void setHideEditButton(boolean b) {
	}

	public void setShowVariant(boolean b) {
		itemView.setShowVariant(b);
	}

	/**
	 * The stored value is also passed to the creation dialog the next time Add is clicked.
	 */
	public void setShowComboItem(boolean showComboItem) {
		this.showComboItem = showComboItem;
		itemView.setShowComboItem(showComboItem);
	}

	public MenuItem getCurrentMenuItem() {
		return currentMenuItem;
	}

	/**
	 * Changing this after construction does not reach the view, because buildUi read the item's id
	 * only once.
	 */
	public void setCurrentMenuItem(MenuItem currentMenuItem) {
		this.currentMenuItem = currentMenuItem;
	}

	public boolean isIncludePizzaItem() {
		return includePizzaItem;
	}

	/**
	 * The negated flag is passed to setHidePizzaItem.
	 */
	public void setIncludePizzaItem(boolean includePizzaItem) {
		this.includePizzaItem = includePizzaItem;
		itemView.setHidePizzaItem(!includePizzaItem);
	}

	public void open() {
		// The search runs before super.open, so the view's list is loaded before the dialog
		// appears.
		itemView.searchItem();
		super.open();
	}

	/**
	 * Only stored here. The values take effect the next time the Add button opens the creation
	 * dialog.
	 */
	public void setMenuCategoryAndGroup(MenuCategory category, MenuGroup group) {
		menuCategory = category;
		menuGroup = group;
	}
}
