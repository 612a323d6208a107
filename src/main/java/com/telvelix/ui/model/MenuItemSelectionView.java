/*
 * Shows one page of menu items at a time and keeps the checked ones in selectedItems, a map from
 * item id to item shared with the table model, so the check column reflects picks made on earlier
 * pages or searches. A search from the text field, the search button or the group box restarts at
 * the first page, while the previous and next buttons move the model's row index and reload. Each
 * load builds a MenuSearchCriteria from the field, the chosen group and the visibility flags,
 * excluding the item being edited, and hands the model to the given MenuSearcher or, without one,
 * to MenuItemDAO to fill. Clicking a row toggles that item, or in single selection mode replaces
 * all checks with it.
 */
package com.telvelix.ui.model;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.util.MenuSearchCriteria;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.NumberUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Lists menu items page by page, searched by name, barcode or SKU and filtered by group, and
 * keeps the checked items (by id) across pages and searches. In single selection mode a click
 * checks only that item and a double click confirms the choice (the listener gets OK). A
 * MenuSearcher, when given, answers the searches.
 */
public class MenuItemSelectionView extends JPanel {
	public static final int SINGLE_SELECTION = 0;
	public static final int MULTIPLE_SELECTION = 1;

	/**
	 * Insertion-ordered, so getSelectedMenuItemList returns items in the order they were checked;
	 * keyed by id so an item loaded again on another page matches its earlier pick.
	 */
	private final Map<String, MenuItem> selectedItems = new LinkedHashMap<>();
	private final MenuItemTableModel tableModel = new MenuItemTableModel(selectedItems);
	private final JTable table = new JTable(tableModel);
	private final JTextField searchField = new JTextField(15);
	private final JComboBox<MenuGroup> groupComboBox = new JComboBox<>();
	private final JLabel pageLabel = new JLabel();
	private final JButton previousButton = new JButton(Messages.getString("MenuItemSelectionView.8")); //$NON-NLS-1$
	private final JButton nextButton = new JButton(Messages.getString("MenuItemSelectionView.11")); //$NON-NLS-1$
	private final ActionListener listener;
	private final MenuSearcher searcher;
	private final String currentItemId;
	private int selectionMode = MULTIPLE_SELECTION;
	private boolean showVariant;
	private boolean showVariantParent = true;
	private boolean showComboItem = true;
	private boolean hidePizzaItem;

	/**
	 * The given items start checked; the current item (the one being edited) is never listed.
	 */
	public MenuItemSelectionView(List<MenuItem> items, boolean showVariants, ActionListener listener, MenuSearcher searcher, boolean comboMode,
			String currentItemId) {
		this.showVariant = showVariants;
		this.listener = listener;
		this.searcher = searcher;
		this.currentItemId = currentItemId;
		// A null list starts with nothing checked; a duplicate id keeps its first position but
		// holds the later item.
		if (items != null) {
			for (MenuItem item : items) {
				selectedItems.put(item.getId(), item);
			}
		}
		buildUi();
	}

	private void buildUi() {
		setLayout(new BorderLayout(5, 5));
		JPanel searchPanel = new JPanel(new MigLayout("ins 0, fillx", "[][grow][][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		searchPanel.add(new JLabel(POSConstants.NAME + "/" + Messages.getString("MenuItemSelectionView.16"))); //$NON-NLS-1$ //$NON-NLS-2$
		searchPanel.add(searchField, "growx"); //$NON-NLS-1$
		List<MenuGroup> groups = new ArrayList<>();
		// The leading null entry lets the group box select no group, which reaches the criteria as
		// a null group.
		groups.add(null);
		groups.addAll(MenuGroupDAO.getInstance().findAll());
		groupComboBox.setModel(new ComboBoxModel<>(groups));
		searchPanel.add(groupComboBox, "w " + PosUIManager.getSize(150) + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		JButton searchButton = new JButton(Messages.getString("Search")); //$NON-NLS-1$
		searchPanel.add(searchButton);
		add(searchPanel, BorderLayout.NORTH);

		ActionListener search = e -> searchItem();
		searchField.addActionListener(search);
		searchButton.addActionListener(search);
		// The group box fires on each change of choice, including one made through
		// setSelectedGroup, so choosing a group reloads at once.
		groupComboBox.addActionListener(search);

		// Table selection is single even in multiple selection mode; the check column, not the
		// table selection, holds the picks.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowHeight(PosUIManager.getSize(30));
		table.getColumnModel().getColumn(0).setMaxWidth(PosUIManager.getSize(40));
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.getSelectedRow();
				if (row < 0) {
					return;
				}
				MenuItem item = tableModel.getRowData(row);
				// Single mode clears the map before putting the clicked item, so exactly one item
				// stays checked; a double click also sends OK to the listener.
				if (selectionMode == SINGLE_SELECTION) {
					selectedItems.clear();
					selectedItems.put(item.getId(), item);
					if (e.getClickCount() == 2 && listener != null) {
						listener.actionPerformed(new ActionEvent(MenuItemSelectionView.this, ActionEvent.ACTION_PERFORMED, POSConstants.OK));
					}
				}
				else if (selectedItems.remove(item.getId()) == null) {
					// Reached only when remove found nothing, so one remove call both unchecks a
					// checked item and reveals an unchecked one to check here.
					selectedItems.put(item.getId(), item);
				}
				// Refreshing all rows drops the table selection, so the clicked row is selected
				// again afterwards.
				tableModel.fireTableDataChanged();
				table.setRowSelectionInterval(row, row);
			}
		});
		add(new JScrollPane(table));

		JPanel pagePanel = new JPanel(new MigLayout("ins 0, fillx", "[grow][][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		pagePanel.add(pageLabel);
		pagePanel.add(previousButton);
		pagePanel.add(nextButton);
		add(pagePanel, BorderLayout.SOUTH);
		previousButton.addActionListener(e -> {
			tableModel.setCurrentRowIndex(tableModel.getPreviousRowIndex());
			loadItems();
		});
		nextButton.addActionListener(e -> {
			tableModel.setCurrentRowIndex(tableModel.getNextRowIndex());
			loadItems();
		});
	}

	/** Searches the text given, from the first page. */
	public void searchItem(String searchText) {
		searchField.setText(searchText);
		searchItem();
	}

	/** Searches the text and group shown, from the first page. */
	public void searchItem() {
		// Row index 0 is the first page; the earlier position is dropped for any new search.
		tableModel.setCurrentRowIndex(0);
		loadItems();
	}

	private void loadItems() {
		MenuSearchCriteria criteria = new MenuSearchCriteria();
		criteria.setItemNameOrBarcode(searchField.getText());
		criteria.setMenuGroup((MenuGroup) groupComboBox.getSelectedItem());
		criteria.setShowVariant(showVariant);
		criteria.setIncludeVariantParent(showVariantParent);
		criteria.setIncludeComboItem(showComboItem);
		criteria.setHidePizzaItem(hidePizzaItem);
		criteria.setExcludedItemId(currentItemId);
		if (searcher != null) {
			searcher.search(tableModel, criteria);
		}
		else {
			MenuItemDAO.getInstance().loadMenuItems(tableModel, criteria);
		}
		// The model is filled before this, so the event redraws the new page and the label reads
		// its new indexes.
		tableModel.fireTableDataChanged();
		pageLabel.setText(tableModel.getDisplayText());
		// Previous is enabled past the first page; Next only when the model's next index lies
		// beyond the current one, so a next index not beyond it marks the last page.
		previousButton.setEnabled(tableModel.getCurrentRowIndex() > 0);
		nextButton.setEnabled(tableModel.getNextRowIndex() > tableModel.getCurrentRowIndex());
	}

	/** An item made from the dialog is checked and listed. */
	public void addCreatedMenuItem(MenuItem menuItem) {
		// In single mode the new item replaces any checked one; it is then shown by a search from
		// the first page.
		if (selectionMode == SINGLE_SELECTION) {
			selectedItems.clear();
		}
		selectedItems.put(menuItem.getId(), menuItem);
		searchItem();
	}

	public void setSelectionMode(int selectionMode) {
		this.selectionMode = selectionMode;
	}

	public void setSelectedGroup(MenuGroup menuGroup) {
		groupComboBox.setSelectedItem(menuGroup);
	}

	/** The checked items, in the order they were checked. */
	public List<MenuItem> getSelectedMenuItemList() {
		// A copy, so callers changing the list do not change the checks.
		return new ArrayList<>(selectedItems.values());
	}

	public int getSelectedRow() {
		return table.getSelectedRow();
	}

	public MenuItemTableModel getModel() {
		return tableModel;
	}

	public void setShowVariantParent(boolean showVariantParent) {
		this.showVariantParent = showVariantParent;
	}

	public void setShowVariant(boolean showVariant) {
		this.showVariant = showVariant;
	}

	public void setShowComboItem(boolean showComboItem) {
		this.showComboItem = showComboItem;
	}

	public void setHidePizzaItem(boolean hidePizzaItem) {
		this.hidePizzaItem = hidePizzaItem;
	}

	public boolean isHidePizzaItem() {
		return hidePizzaItem;
	}

	/**
	 * One page of items: whether each is checked, its name, group and price.
	 */
	public static class MenuItemTableModel extends PaginatedTableModel<MenuItem> {
		private static final long serialVersionUID = 1L;
		/**
		 * The view's own map, not a copy, so column 0 follows every change the view makes.
		 */
		private final Map<String, MenuItem> selectedItems;

		public MenuItemTableModel(Map<String, MenuItem> selectedItems) {
			super(new String[] { "", POSConstants.NAME, POSConstants.GROUP, POSConstants.PRICE }); //$NON-NLS-1$
			this.selectedItems = selectedItems;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// Reporting column 0 as Boolean lets the table draw it as a check box.
			return columnIndex == 0 ? Boolean.class : String.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			MenuItem item = getRowData(rowIndex);
			switch (columnIndex) {
				case 0:
					return selectedItems.containsKey(item.getId());
				case 1:
					return item.getDisplayName();
				case 2:
					return item.getMenuGroupName();
				default:
					// Every column past 2 falls through to the price, formatted as an amount.
					return NumberUtil.formatAmount(item.getPrice());
			}
		}
	}
}
