/*
 * Shows the items of one price table in a paged Swing table, ten rows per page, and lets the user
 * edit each item's final price. setPriceTable stores the table, resets the button states and
 * reloads from the first row. Each reload goes through PriceTableItemDAO, which is handed the
 * shared PriceTableItemTableModel rather than returning rows. Paging, searching and the menu-group
 * combo all set the model's current row index, refetch, and then call updatePageInfo to refresh
 * the label and the previous/next buttons. Add and delete are handed to the owning PriceTableForm.
 */
package com.telvelix.ui.model;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PriceTable;
import com.telvelix.model.PriceTableItem;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.PriceTableItemDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.OverflowCombobox;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PaginatedTableModel;
import com.telvelix.swing.PosTable;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class PriceTableItemSelectionView extends JPanel {

	private PriceTable priceTable;
	protected JButton btnAddItem = new JButton(Messages.getString("PriceTableItemSelectionView.0"));
	protected JButton btnDeleteItem = new JButton(POSConstants.DELETE);
	private JComboBox menuGroupCombo;
	private PosTable itemTable;
	private PriceTableItemTableModel tableModel;
	private POSTextField searchField;
	private JButton nextButton;
	private JButton previousButton;
	private MenuGroup selectedMenuGroup;
	private JLabel pageInfoLabel = new JLabel();
	private JLabel searchLabel;
	private JButton searchButton;
	private JPanel searchPanel;
	private JCheckBox selectCheckBox;
	private boolean showVariantParent = false;
	public final static int SINGLE_SELECTION = 0;
	public final static int MULTIPLE_SELECTION = 1;

	private boolean showVariant = true;
	private boolean showComboItem = true;
	private JPanel navigationPanel;
	private PriceTableForm priceTableForm;

	/**
	 * initComponents must run first because it creates the model and the combo. This listener sits
	 * alongside the one added in createSearchPanel, so a combo change both records the group and
	 * reruns the search from row 0.
	 */
	public PriceTableItemSelectionView(PriceTableForm priceTableForm) {
		this.priceTableForm = priceTableForm;
		initComponents();
		tableModel.setCurrentRowIndex(0);
		menuGroupCombo.addItemListener(e -> {
			tableModel.setCurrentRowIndex(0);
			setSelectedMenuGroup(menuGroupCombo.getSelectedItem());
		});
	}

	public void initData() {
		tableModel.setCurrentRowIndex(0);
		// With no price table the model is emptied. Otherwise the DAO fills it for the price
		// table, starting at row index 0.
		if (priceTable == null)
			tableModel.setRows(new ArrayList<>());
		else
			PriceTableItemDAO.getInstance().getItemsByPriceTable(priceTable, tableModel);
		updatePageInfo();
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));

		tableModel = new PriceTableItemTableModel();
		tableModel.setCurrentRowIndex(0);
		// The header order must match the column cases in getValueAt, getColumnClass and
		// getColumnWidths.
		String[] columns = new String[] { Messages.getString("PriceTableForm.23"), Messages.getString("PriceTableForm.24"), Messages.getString("MenuItemForm.2"),
				Messages.getString("PriceTableForm.25"), Messages.getString("PriceTableForm.26") };
		tableModel.setColumnNames(columns);
		tableModel.setPageSize(10);
		itemTable = new PosTable();
		itemTable.setModel(tableModel);
		itemTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		itemTable.setRowHeight(PosUIManager.getSize(40));
		// Space starts editing the selected cell, so a price can be changed without the mouse.
		itemTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing");
		DoubleTextField doubleTextField = new DoubleTextField();
		doubleTextField.setAllowNegativeValue(false);
		doubleTextField.setHorizontalAlignment(JTextField.RIGHT);

		DefaultCellEditor cellEditor = new DefaultCellEditor(doubleTextField);
		cellEditor.setClickCountToStart(1);

		// getColumnClass(3) is Double.class, so this editor becomes the default for both Double
		// columns, 3 and 4. Only column 4 is editable, however.
		itemTable.setDefaultEditor(itemTable.getColumnClass(3), cellEditor);

		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(new EmptyBorder(10, 5, 10, 5));
		JScrollPane tableScrollPane = new JScrollPane(itemTable);
		tableScrollPane.setPreferredSize(PosUIManager.getSize(500, 250));
		tablePanel.add(tableScrollPane);
		tablePanel.add(createSearchPanel(), BorderLayout.NORTH);
		add(tablePanel);
		// This needs the model already set, because it loops over the table's own columns.
		resizeColumnWidth(itemTable);
		btnAddItem.addActionListener(e -> addNewItem());
		btnDeleteItem.addActionListener(e -> deleteSelectedItem());

		JPanel buttonPanel = new JPanel(new MigLayout("ins 0 0 0 0,fillx", "", ""));
		buttonPanel.add(btnAddItem);
		buttonPanel.add(btnDeleteItem);
		navigationPanel = new JPanel(new MigLayout("ins 5 0 0 0,fillx", "[left,grow][][][]", ""));
		navigationPanel.add(buttonPanel, "center");
		selectCheckBox = new JCheckBox(Messages.getString("MenuItemSelectionView.7")); //$NON-NLS-1$
		navigationPanel.add(pageInfoLabel, "split 3,right");
		previousButton = new JButton(Messages.getString("MenuItemSelectionView.8")); //$NON-NLS-1$

		navigationPanel.add(previousButton, "center");

		nextButton = new JButton(Messages.getString("MenuItemSelectionView.11")); //$NON-NLS-1$

		navigationPanel.add(nextButton);

		tablePanel.add(navigationPanel, BorderLayout.SOUTH);

		// One handler serves both buttons; handleNavigationAction tells them apart by the event
		// source.
		ActionListener navButtonActionHandler = e -> handleNavigationAction(e);

		previousButton.addActionListener(navButtonActionHandler);
		nextButton.addActionListener(navButtonActionHandler);
		nextButton.setEnabled(false);
		previousButton.setEnabled(false);
		// updateButtonStates runs after updatePageInfo and clears the label that call just wrote.
		// It also disables paging and the combo until data is loaded.
		updatePageInfo();
		updateButtonStates();
	}

	private void handleNavigationAction(ActionEvent e) {

		// DAO failures while paging are shown in an error dialog rather than escaping the event
		// handler.
		try {
			Object source = e.getSource();

			if (source == previousButton) {

				goToPreviousPage();

			}
			else if (source == nextButton) {
				goToNextPage();

			}
		}
		catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e2.getMessage(), e2);
		}
	}

	private void updateButtonStates() {
		// Add and delete are usable only once a price table is set. The paging controls are
		// switched off here. updatePageInfo turns them back on when the model allows it, and
		// applySearchFilter turns the combo back on.
		btnAddItem.setEnabled(priceTable != null);
		btnDeleteItem.setEnabled(priceTable != null);

		pageInfoLabel.setText(""); //$NON-NLS-1$
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);
		menuGroupCombo.setEnabled(false);
	}

	private JPanel createSearchPanel() {
		// Area of search components
		searchPanel = new JPanel();
		// With hidemode 3, hidden components take up no space.
		searchPanel.setLayout(new MigLayout("inset 0,fillx,hidemode 3", "", "[]10[]")); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		searchLabel = new JLabel(POSConstants.NAME + "/" + Messages.getString("MenuItemSelectionView.16")); //$NON-NLS-1$ //$NON-NLS-2$
		searchField = new POSTextField(25);
		searchButton = new JButton(POSConstants.SEARCH_ITEM_BUTTON_TEXT);
		searchPanel.add(searchLabel, "align label,split 5"); //$NON-NLS-1$
		searchPanel.add(searchField);
		JButton reset = new JButton(Messages.getString("RESET")); //$NON-NLS-1$
		reset.addActionListener(e -> resetSearch());
		menuGroupCombo = new OverflowCombobox<MenuGroup>();
		// The first entry is a plain text item ahead of every group from MenuGroupDAO.
		// setSelectedMenuGroup maps any non-MenuGroup selection to a null group.
		List<Object> menuGroupKeys = new ArrayList<>();
		menuGroupKeys.add(Messages.getString("MenuItemSelectionView.19")); //$NON-NLS-1$
		menuGroupKeys.addAll(MenuGroupDAO.getInstance().findAll());
		ComboBoxModel menuGroupComboModel = new ComboBoxModel(menuGroupKeys);
		menuGroupCombo.setModel(menuGroupComboModel);
		menuGroupCombo.setSelectedItem(Messages.getString("MenuItemSelectionView.19"));
		menuGroupCombo.addItemListener(e -> applySearchFilter());

		searchPanel.add(searchButton);
		searchPanel.add(reset);
		searchButton.addActionListener(e -> applySearchFilter());

		searchField.addActionListener(e -> applySearchFilter());
		return searchPanel;
	}

	private void resetSearch() {
		// Clearing the text makes applySearchFilter take its unfiltered branch, which reloads the
		// whole listing from row 0.
		searchField.setText("");
		applySearchFilter();
	}

	private void applySearchFilter() {

		try {
			// With no price table there is nothing to query, so an error is shown and the view is
			// left untouched.
			if (priceTable == null) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PriceTableItemSelectionView.3"));
				return;
			}
			tableModel.setCurrentRowIndex(0);
			String name = StringUtils.isBlank(searchField.getText()) ? "" : searchField.getText();
			// Text that is only whitespace counts as blank and reloads the full list. Any other
			// text searches by name and then forces the model's row count to 1 before
			// updatePageInfo reads it.
			if (StringUtils.isNotBlank(searchField.getText())) {
				PriceTableItemDAO.getInstance().getItemsByPriceTable(priceTable, tableModel, name);
				tableModel.setNumRows(1);
			}
			else {
				PriceTableItemDAO.getInstance().getItemsByPriceTable(priceTable, tableModel);
			}
			updatePageInfo();

			tableModel.fireTableDataChanged();
			itemTable.repaint();

			// The combo is enabled only after a load succeeds; an exception leaves it in its
			// previous state.
			selectCheckBox.setSelected(false);
			menuGroupCombo.setEnabled(true);

		}
		catch (Exception e2) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e2.getMessage(), e2);
		}
	}

	private void updatePageInfo() {
		navigationPanel.setEnabled(true);
		// The label's first number is the current row index plus one. The second is the next row
		// index, clamped to the row count. For example, with index 20, a next index of 30 and 23
		// rows, the label is formatted with 21, 23 and 23.
		int currentPage = tableModel.getCurrentRowIndex() + 1;
		int nextRowIndex = tableModel.getNextRowIndex();
		int numberRows = tableModel.getNumRows();
		if (nextRowIndex > numberRows)
			nextRowIndex = numberRows;
		pageInfoLabel.setText(String.format(Messages.getString("MenuItemSelectionView.27"), currentPage, nextRowIndex, numberRows));

		previousButton.setEnabled(tableModel.hasPrevious());
		nextButton.setEnabled(tableModel.hasNext());
	}

	/**
	 * This assumes the table has at most five columns, since getColumnWidths supplies exactly five
	 * widths by index.
	 */
	public void resizeColumnWidth(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < table.getColumnCount(); i++) {
			columnModel.getColumn(i).setPreferredWidth((Integer) getColumnWidths().get(i));
		}
	}

	private List getColumnWidths() {
		// The widths are scaled through PosUIManager.getSize and line up by position with the
		// column headers.
		List<Integer> columnWidthList = new ArrayList();
		columnWidthList.add(PosUIManager.getSize(100));
		columnWidthList.add(PosUIManager.getSize(130));
		columnWidthList.add(PosUIManager.getSize(130));
		columnWidthList.add(PosUIManager.getSize(180));
		columnWidthList.add(PosUIManager.getSize(100));
		return columnWidthList;
	}

	public List<PriceTableItem> getSelectedMenuItemList() {
		List<PriceTableItem> list = new ArrayList<>();

		return list;
	}

	private void goToNextPage() {
		// The row index moves first, so the DAO fetch and then updatePageInfo both see the new
		// page.
		tableModel.setCurrentRowIndex(tableModel.getNextRowIndex());
		PriceTableItemDAO.getInstance().getItemsByPriceTable(priceTable, tableModel);
		updatePageInfo();
		itemTable.repaint();
		selectCheckBox.setSelected(false);
	}

	private void goToPreviousPage() {
		tableModel.setCurrentRowIndex(tableModel.getPreviousRowIndex());
		PriceTableItemDAO.getInstance().getItemsByPriceTable(priceTable, tableModel);
		updatePageInfo();
		itemTable.repaint();
		selectCheckBox.setSelected(false);

	}

	public void setSelectedMenuGroup(Object selectedObj) {
		// Any non-MenuGroup selection, including the leading text entry, clears the group.
		if (selectedObj instanceof MenuGroup) {
			selectedMenuGroup = (MenuGroup) selectedObj;
		}
		else {
			selectedMenuGroup = null;
		}
		applySearchFilter();
	}

	public int getSelectedRow() {
		// The view index is converted to a model index so the right item is found even if the view
		// is sorted. When nothing is selected this returns -1.
		int selectedRow = itemTable.getSelectedRow();
		if (selectedRow < 0) {
			return -1;
		}

		return itemTable.convertRowIndexToModel(selectedRow);
	}

	public PriceTableItemTableModel getModel() {
		return tableModel;
	}

	/**
	 * Rows are PriceTableItem objects, and the columns come from the names set in initComponents.
	 */
	public class PriceTableItemTableModel extends PaginatedTableModel<PriceTableItem> {

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			PriceTableItem item = getRowData(rowIndex);
			switch (columnIndex) {
				case 0:
					return item.getItemBarcode();
				case 1:
					String itemName = item.getItemName();
					// Column 1 falls back to the menu item's name when the item has no name of its
					// own.
					if (StringUtils.isBlank(itemName)) {
						itemName = item.getMenuItem().getName();
					}
					return itemName;
				case 2:
					return item.getUnitNameDisplay();
				case 3:
					return item.getRegularPrice();
				case 4:
					Double price = item.getPrice();
					MenuItem menuItem = item.getMenuItem();
					// For a variant, the stored price is an amount added to the parent's price, so
					// the sum is shown. For example, a parent at 5.00 and a stored 1.50 display as
					// 6.50. A variant with no parent shows the raw stored value.
					if (menuItem.isVariant()) {
						MenuItem parentItem = menuItem.getParentMenuItem();
						if (parentItem != null) {
							return parentItem.getPrice() + price;
						}
					}
					return price;
				default:
					return null;
			}

		}

		public void setValueAt(Object value, int row, int col) {

			PriceTableItem item = getPriceTableItem(row);

			if (item == null) {
				return;
			}
			if (col == 4) {
				// The value arrives as the text editor's String. A blank entry leaves the price
				// unchanged.
				String valAsStr = (String) value;
				if (StringUtils.isBlank(valAsStr))
					return;
				double price = Double.parseDouble(valAsStr);
				MenuItem menuItem = item.getMenuItem();
				// This reverses getValueAt: entering 6.50 under a parent at 5.00 stores 1.50.
				// Entering less than the parent price shows the rounded parent price in an error
				// and saves nothing.
				if (menuItem.isVariant()) {
					MenuItem parentItem = menuItem.getParentMenuItem();
					if (price < parentItem.getPrice()) {
						POSMessageDialog.showError(Messages.getString("PriceTableItemSelectionView.1") + NumberUtil.round(parentItem.getPrice().doubleValue()));
						return;
					}
					item.setPrice(price - parentItem.getPrice());
				}
				else {
					item.setPrice(price);
				}
				// Each accepted edit is written to the database straight away.
				PriceTableItemDAO.getInstance().update(item);
			}
			else {
				super.setValueAt(value, row, col);
			}
		}

		public PriceTableItem getPriceTableItem(int row) {
			return getRowData(row);
		}

		public boolean isCellEditable(int row, int column) {
			// Only the final price column is editable; the regular price in column 3 stays
			// read-only even though it shares the Double editor.
			return column == 4;
		}

		public Class getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return String.class;
				case 1:
					return String.class;
				case 2:
					return String.class;
				case 3:
					return Double.class;
				case 4:
					return Double.class;
				default:
					// Any index past 4 throws, so the column count must stay at five.
					throw new InternalError();
			}
		}

	}

	/**
	 * @param showVariantParent the showVariantParent to set
	 */
	public void setShowVariantParent(boolean showVariantParent) {
		this.showVariantParent = showVariantParent;
	}

	/**
	 * @param showVariant the showVariant to set
	 */
	public void setShowVariant(boolean showVariant) {
		this.showVariant = showVariant;
	}

	/**
	 * @param showComboItem the showComboItem to set
	 */
	public void setShowComboItem(boolean showComboItem) {
		this.showComboItem = showComboItem;
	}

	public void setEnableTable(boolean enable) {
		itemTable.setEnabled(enable);
	}

	public boolean delete() {
		try {

			// Only the lead selected row is deleted, even though the table allows
			// multiple-interval selection.
			int selectedRow = itemTable.getSelectedRow();
			if (selectedRow < 0) {

				POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("PriceTableItemSelectionView.4"));
				return false;
			}

			int option = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getBackOfficeWindow(), Messages.getString("PriceTableItemSelectionView.2"), POSConstants.CONFIRM);
			if (option != JOptionPane.YES_OPTION)
				return false;
			if (selectedRow == -1) {
				return false;
			}

			int modelRow = itemTable.convertRowIndexToModel(selectedRow);
			PriceTableItem item = tableModel.getRowData(modelRow);
			// The database row is deleted before the model row. If the DAO throws, the table is
			// left as it was and the error is shown.
			PriceTableItemDAO.getInstance().delete(item);

			tableModel.deleteItem(modelRow);
			tableModel.fireTableDataChanged();

			return true;
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getBackOfficeWindow(), e.getMessage(), e);
			return false;
		}

	}

	public void setPriceTable(PriceTable priceTable) {
		// The field is set before updateButtonStates and initData, because both read priceTable.
		this.priceTable = priceTable;
		updateButtonStates();
		initData();
	}

	public PriceTableItemTableModel getTableModel() {
		return tableModel;
	}

	private void addNewItem() {
		// Both buttons hand off to the owning form instead of changing the table here.
		priceTableForm.createNew();
	}

	private void deleteSelectedItem() {
		priceTableForm.delete();
	}

}
