/*
 * A Swing panel for editing the variants of one menu item, with one table row per attribute
 * combination and editable name, barcode, cost and price cells. setParentMenuItem loads the
 * variants. The add button opens an attribute-group dialog, and its itemSelected callback rebuilds
 * every combination of the chosen groups' attributes, merging it with the existing rows by
 * attribute set. The full list lives in tableModel, while the attribute filter builds a separate
 * model of matching rows and swaps it into the table, so a table row must be mapped back to its
 * tableModel item. In simplified mode the filter row and the cost and visible columns are absent,
 * and only one attribute group is accepted.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.bo.ui.explorer.attribute.AttributeSet;
import com.telvelix.bo.ui.explorer.attribute.AttributesGroupSelectionDialog;
import com.telvelix.bo.ui.explorer.attribute.SortUtil;
import com.telvelix.model.Attribute;
import com.telvelix.model.AttributeGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.MultiSelectComboBoxWithCategory;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.dialog.ConfirmDeleteDialog;
import com.telvelix.ui.dialog.DetailsInfoDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.actions.AttributeGroupsSelectionListener;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

public class MenuItemVariantExplorer extends TransparentPanel implements AttributeGroupsSelectionListener, ActionListener {
	/**
	 * Holds the full variant list. The table may be showing a filter model instead, so this model
	 * stays the source for getVariants, deleting and regenerating.
	 */
	private final MenuItemExplorerTableModel tableModel;
	private JTable table;
	/**
	 * Must be set through setParentMenuItem before adding variants, resetting cost or receiving
	 * group selections, because those paths read it without a null check.
	 */
	private MenuItem parentMenuItem;
	private JButton resetCostButton;
	/**
	 * Fixed at construction. When true the filter controls are never created and stay null, so
	 * each use of them is guarded by this flag.
	 */
	private boolean simplified;
	/**
	 * Saved variants that the last regeneration marked deleted. It is cleared at the start of
	 * itemSelected and filled only by mergeVariants.
	 */
	private Set<MenuItem> deletedItems = new HashSet<MenuItem>();
	private MultiSelectComboBoxWithCategory attributeFilter;
	private JButton filterButton;
	private JButton resetFilterButton;

	public MenuItemVariantExplorer() {
		this(false);
	}

	public MenuItemVariantExplorer(boolean simplified) {
		this.simplified = simplified;
		initComponents();

		tableModel = new MenuItemExplorerTableModel();
		table.setModel(tableModel);
		// Overrides the row height of 40 set in initComponents, since this line runs after it.
		table.setRowHeight(PosUIManager.getSize(30));
		// Alignment goes by view column: 3 and 4 are right-aligned, 5 is centered and the rest are
		// left-aligned. In simplified mode view column 3 is the price, because the cost column is
		// removed from the view below.
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

			@Override
			public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component tableCellRendererComponent = super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
				if (column == 5) {
					setHorizontalAlignment(CENTER);
				}
				else if (column == 3) {
					setHorizontalAlignment(RIGHT);
				}
				else if (column == 4) {
					setHorizontalAlignment(RIGHT);
				}
				else {
					setHorizontalAlignment(LEFT);
				}

				return tableCellRendererComponent;
			}

		});
		configureColumns();

		// Binds the space key to JTable's startEditing action, so a focused cell can be edited
		// from the keyboard.
		javax.swing.InputMap im = table.getInputMap();
		KeyStroke key = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_SPACE, 0);
		im.put(key, "startEditing");

		FixedLengthTextField barcodeField = new FixedLengthTextField();
		DefaultCellEditor barcodeEditor = new DefaultCellEditor(barcodeField);
		// Each editor starts on a single click, and changeSelection also starts editing as soon as
		// a cell is selected.
		barcodeEditor.setClickCountToStart(1);

		FixedLengthTextField nameField = new FixedLengthTextField();
		DefaultCellEditor nameEditor = new DefaultCellEditor(nameField);
		nameEditor.setClickCountToStart(1);

		DoubleTextField priceField = new DoubleTextField();
		priceField.setAllowNegativeValue(true);
		priceField.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultCellEditor numberEditor = new DefaultCellEditor(priceField);
		numberEditor.setClickCountToStart(1);

		JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(JCheckBox.CENTER);
		DefaultCellEditor checkBoxEditor = new DefaultCellEditor(checkBox);
		checkBoxEditor.setClickCountToStart(1);

		// Default editors are keyed by column class, not by column. Columns 0 to 2 report String
		// and columns 3 and 4 report Double, so each class keeps the editor registered last for
		// it.
		table.setDefaultEditor(table.getColumnClass(1), nameEditor);
		table.setDefaultEditor(table.getColumnClass(2), barcodeEditor);
		table.setDefaultEditor(table.getColumnClass(3), numberEditor);
		table.setDefaultEditor(table.getColumnClass(4), numberEditor);
		table.setDefaultEditor(table.getColumnClass(5), checkBoxEditor);
		
		// Removes view column 5 before column 3 so that index 3 still points at cost. Removing 3
		// first would leave no column at index 5. Only the view changes; the model keeps all six
		// columns.
		if(simplified) {
			TableColumnModel columnModel = table.getColumnModel();
			table.removeColumn(columnModel.getColumn(5));
			table.removeColumn(columnModel.getColumn(3));
		}
		else {
			filterButton.addActionListener(ae -> filterVariants());
			// Reset rebuilds the filter choices from all variants and puts the full model back in
			// the table.
			resetFilterButton.addActionListener(ae -> {
				populateAttributeFilter(getVariants());
				table.setModel(tableModel);
			});
		}

	}
	
	/**
	 * Groups the selected attributes by their group's name, builds every combination that takes
	 * one attribute per group, and keeps an item when it has all attributes of some combination.
	 * Choices within a group are alternatives, and all groups must match. For example, Red and
	 * Blue from one group plus Small from another give the combinations Red+Small and Blue+Small.
	 */
	private void filterVariants() {
		List selectedItems = attributeFilter.getSelectedItems();
		if(selectedItems != null) {
			MenuItemExplorerTableModel filterModel = new MenuItemExplorerTableModel();
			List<List> filteredItems = new ArrayList<List>();
			
			List items = tableModel.getItems().stream().collect(Collectors.toList());
			Map<String, List<Attribute>> selectedAttributeMapByGroup = (Map<String, List<Attribute>>) 
					selectedItems.stream().map(attr -> ((Attribute) attr).getGroup()).distinct().collect(Collectors
							.toMap(Group -> ((AttributeGroup) Group).getName(), Group -> ((AttributeGroup) Group).getAttributes().stream().filter(attribute -> selectedItems.contains(attribute)).collect(Collectors.toList())));
			
			// With no attribute selected the map is empty and the product holds one empty
			// combination, which every item contains, so every item is shown.
			for (List attributeCombo : (List<List>) Lists.cartesianProduct(new ArrayList(selectedAttributeMapByGroup.values()))) {
				filteredItems.add((List)items.stream().filter(item -> ((MenuItem)item).getAttributes().containsAll(attributeCombo)).collect(Collectors.toList()));
			}
			
			// distinct drops items that matched more than one combination. The result goes into a
			// new model, and tableModel keeps the full list.
			filterModel.setItems((List) filteredItems.parallelStream().flatMap(List::stream).distinct().collect(Collectors.toList()));
			table.setModel(filterModel);
		}
		else {
			// Without a selection list the full model is shown again.
			table.setModel(tableModel);
		}
	}

	/**
	 * Cell editor that shows the cell's value as the combo selection when editing starts and
	 * reports the current selection as the edited value.
	 */
	public class ComboBoxEditor extends DefaultCellEditor implements TableCellEditor {
		JComboBox comboBox;

		public ComboBoxEditor(JComboBox comboBox) {
			super(comboBox);
			this.comboBox = comboBox;
		}

		@Override
		public Object getCellEditorValue() {
			return comboBox.getSelectedItem();
		}

		@Override
		public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int row, int column) {
			comboBox.setSelectedItem(value);
			return comboBox;
		}

		/**
		 * Ends editing unconditionally and notifies listeners, so the table then reads
		 * getCellEditorValue.
		 */
		@Override
		public boolean stopCellEditing() {
			this.fireEditingStopped();
			return true;
		}
	}

	/**
	 * Builds the layout: an optional filter row, the table in a growing scroll pane, then a row of
	 * add, delete and reset-cost buttons. It runs before tableModel exists, so nothing here
	 * depends on the model.
	 */
	private void initComponents() {
		setLayout(new MigLayout("fill"));
		setBorder(new EmptyBorder(10, 10, 10, 10));

		if(!simplified) {
			attributeFilter = new MultiSelectComboBoxWithCategory(Messages.getString("MenuItemVariantExplorer.1"));
			filterButton = new JButton(POSConstants.GO);
			resetFilterButton = new JButton(Messages.getString("RESET"));
			// split 4 puts the label, combo box, go button and reset button in one cell, and wrap
			// starts the table on the next row.
			add(new JLabel(POSConstants.FILTER), "split 4");
			add(attributeFilter);
			add(filterButton);
			add(resetFilterButton, "wrap");
		}
		
		// Selecting a cell also starts editing it and moves keyboard focus into its editor,
		// selecting any text so that typing replaces the old value.
		table = new JTable() {
			@Override
			public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

				super.changeSelection(rowIndex, columnIndex, toggle, extend);

				table.editCellAt(rowIndex, columnIndex);

				// Moves focus off the table before the editor component requests it below.
				table.transferFocus();
				// The editor and the cast both go by view column, and each cast matches the editor
				// installed for that column's class in the constructor.
				DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor(rowIndex, columnIndex);
				if (columnIndex == 5) {
					JCheckBox component = (JCheckBox) editor.getComponent();
					component.requestFocus();
				}
				else if (columnIndex == 4) {
					DoubleTextField component = (DoubleTextField) editor.getComponent();
					component.requestFocus();
					component.selectAll();
				}
				else if (columnIndex == 3) {
					DoubleTextField component = (DoubleTextField) editor.getComponent();
					component.requestFocus();
					component.selectAll();
				}
				else if (columnIndex == 2) {
					FixedLengthTextField component = (FixedLengthTextField) editor.getComponent();
					component.requestFocus();
					component.selectAll();
				}
				else if (columnIndex == 1) {
					FixedLengthTextField component = (FixedLengthTextField) editor.getComponent();
					// The 255-character limit is set on the editor's text field, which the other
					// String columns share.
					component.setLength(255);
					component.requestFocus();
					component.selectAll();
				}
			}
		};

		table.setRowHeight(PosUIManager.getSize(40));
		// Single selection means DELETE always acts on one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JButton addButton = new JButton(com.telvelix.Messages.getString("MenuItemVariantExplorer.0")); //$NON-NLS-1$
		addButton.setActionCommand(POSConstants.ADD);
		addButton.addActionListener(this);

		JButton deleteButton = new JButton(POSConstants.DELETE);
		deleteButton.setActionCommand(POSConstants.DELETE);
		deleteButton.addActionListener(this);

		resetCostButton = new JButton(POSConstants.RESET_COST_FROM_PARENT);
		resetCostButton.setActionCommand(POSConstants.RESET_COST_FROM_PARENT);
		resetCostButton.addActionListener(this);

		TransparentPanel panel = new TransparentPanel(new MigLayout("inset 0 0 10 0"));
		panel.add(addButton);
		panel.add(deleteButton);
		panel.add(resetCostButton);

		// grow lets the table take the spare space, and newline puts the buttons below it.
		add(new JScrollPane(table), "grow");

		add(panel, "grow,newline");
	}

	public void setVisibleResetCostButton(boolean visibleEditButton) {
		resetCostButton.setVisible(visibleEditButton);
	}

	/**
	 * Widths are preferred sizes scaled by PosUIManager, and only the last visible column absorbs
	 * resizing. This runs before simplified mode removes columns, so indices 0 to 5 still cover
	 * all six columns.
	 */
	private void configureColumns() {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		this.setColumnWidth(0, PosUIManager.getSize(200)); //Attributes
		this.setColumnWidth(1, PosUIManager.getSize(300)); //Variant Name
		this.setColumnWidth(2, PosUIManager.getSize(180)); //Barcode
		this.setColumnWidth(3, PosUIManager.getSize(120)); //Cost
		this.setColumnWidth(4, PosUIManager.getSize(120)); //Selling Price
		this.setColumnWidth(5, PosUIManager.getSize(100)); //Visible
	}

	private void setColumnWidth(int columnIndex, int width) {
		TableColumn column = table.getColumnModel().getColumn(columnIndex);
		column.setPreferredWidth(width);
	}

	/**
	 * Replaces the rows with the parent's variants. The clear is required because setItems
	 * appends. The filter choices are refilled from the same list.
	 */
	public void setParentMenuItem(MenuItem parentMenuItem) {
		this.parentMenuItem = parentMenuItem;

		tableModel.getItems().clear();
		List<MenuItem> tempList = parentMenuItem.getVariants();
		tableModel.setItems(tempList);
		populateAttributeFilter(tempList);

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (POSConstants.ADD.equals(actionCommand)) {
			onAddVariant();
		}
		else if (POSConstants.DELETE.equals(actionCommand)) {
			// The selected row belongs to whichever model is shown, possibly the filter model, so
			// the item is read from that model and its index is then looked up in the full model.
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				BOMessageDialog.showError(com.telvelix.POSConstants.SELECT_ITEM_TO_DELETE);
				return;
			}

			MenuItem menuItem = ((MenuItemExplorerTableModel) table.getModel()).getMenuItem(selectedRow);
			deleteVariant(tableModel.getItems().indexOf(menuItem), menuItem);
			// Re-running the filter rebuilds the filtered view so the removed item disappears from
			// it too.
			if (!simplified) {
				filterVariants();
			}
		}
		else if (POSConstants.RESET_COST_FROM_PARENT.equals(actionCommand)) {
			// Writes the parent's cost into the cost column of every row in the full model. The
			// value is a Double, so setValueAt stores it without parsing or rounding. That path
			// fires no table event, so repaint refreshes the view.
			int rowCount = tableModel.getRowCount();
			double parentMenuCost = parentMenuItem.getCost();

			for (int i = 0; i < rowCount; i++) {
				tableModel.setValueAt(parentMenuCost, i, 3);
				repaint();
			}

		}
	}

	private void onAddVariant() {
		loadAttributesAndShowDialog();
	}

	/**
	 * Collects the distinct attributes of non-deleted variants, sorted by attribute sort order,
	 * and opens the group dialog with them as the current selection. Any failure is shown in an
	 * error dialog.
	 */
	private void loadAttributesAndShowDialog() {
		try {
			
			// Copies the live list returned by getVariants, which first commits any pending cell
			// edit.
			List<MenuItem> selectedItems = getVariants() == null ? new ArrayList<MenuItem>() : new ArrayList<MenuItem>(getVariants());
			List<Attribute> selectedAttrs = new ArrayList<Attribute>();
			Set<AttributeGroup> selectedVariantGroups = new HashSet<AttributeGroup>();

			if (selectedItems != null) {
				for (MenuItem item : selectedItems) {
					if(item.isDeleted()) continue;
					if (item.getAttributes() == null)
						continue;
					for (Attribute attribute : item.getAttributes()) {
						if (selectedAttrs.contains(attribute))
							continue;
						selectedAttrs.add(attribute);
						selectedVariantGroups.add(attribute.getGroup());
					}
				}
			}
			Collections.sort(selectedAttrs, new Comparator<Attribute>() {

				@Override
				public int compare(Attribute o1, Attribute o2) {
					return o1.getSortOrder().compareTo(o2.getSortOrder());
				}
			});
			showAttributeGroupDialog(selectedAttrs);
		}
		catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * The dialog registers this panel as its listener, so a confirmed choice arrives through
	 * itemSelected rather than a return value. The simplified flag is passed on to the dialog.
	 */
	private void showAttributeGroupDialog(List<Attribute> selectedAttrs) {
		AttributesGroupSelectionDialog dialog = new AttributesGroupSelectionDialog(selectedAttrs, parentMenuItem, simplified);
		dialog.addItemSelectionListener(this);
		dialog.setSize(PosUIManager.getSize(900, 700));
		dialog.open();
		if (dialog.isCanceled())
			return;

	}

	/**
	 * A saved variant (one with a non-blank id) is first checked by MenuItemDAO, which can reject
	 * it with a PosException shown in a details dialog, and then needs confirmation. An unsaved
	 * variant is removed at once. rowIndex is the item's index in the full model.
	 */
	private void deleteVariant(int rowIndex, MenuItem menuItem) {
		try {
			if(StringUtils.isNotBlank(menuItem.getId())) {
				MenuItemDAO.getInstance().checkIfItemCanbeDeleted(menuItem);
				if (ConfirmDeleteDialog.showMessage(this, com.telvelix.POSConstants.CONFIRM_DELETE, com.telvelix.POSConstants.DELETE) == JOptionPane.YES_OPTION) {
					tableModel.deleteItem(menuItem, rowIndex);
				}
			}
			else {
				tableModel.deleteItem(menuItem, rowIndex);
			}
		}
		catch (PosException e) {
			new DetailsInfoDialog(e.getMessage(), e.getDetails()).open();
		}
		catch (Exception e) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}

	/**
	 * Six-column model over a list of MenuItems: attributes, name, barcode, cost, price and
	 * visible. Both the full list and each filtered view use it.
	 */
	private class MenuItemExplorerTableModel extends AbstractTableModel {
		String[] columnNames = new String[] { com.telvelix.Messages.getString("MenuItemVariantExplorer.6"), com.telvelix.Messages.getString("MenuItemVariantExplorer.7"), com.telvelix.Messages.getString("MenuItemVariantExplorer.8"), com.telvelix.POSConstants.COST, com.telvelix.Messages.getString("MenuItemVariantExplorer.9"), com.telvelix.Messages.getString("MenuItemVariantExplorer.10") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		List<MenuItem> items = new ArrayList<MenuItem>();

		public MenuItemExplorerTableModel() {
		}

		/**
		 * Appends to the current list instead of replacing it, so callers clear it first when they
		 * mean to replace. A null list adds nothing, and no change event is fired here.
		 */
		public void setItems(List<MenuItem> items) {
			if(items == null) return;
			for (MenuItem menuItem : items) {
				this.items.add(menuItem);
			}
		}

		public List<MenuItem> getItems() {
			if (items == null) {
				items = new ArrayList<>();
			}
			return items;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only name, barcode, cost and price are editable; attributes and visible are
			// read-only in the table.
			if (columnIndex == 1 || columnIndex == 2 || columnIndex == 3 || columnIndex == 4)
				return true;
			return false;
		}

		@Override
		public int getRowCount() {
			if (items == null) {
				return 0;
			}
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 5)
				return Boolean.class;
			if (columnIndex == 3 || columnIndex == 4)
				return Double.class;
			return String.class;

		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (items == null) {
				return "";
			}
			MenuItem item = items.get(rowIndex);
			if (item == null) {
				return ""; //$NON-NLS-1$
			}
			// Column 0 joins attribute names in list order with " / ", so Red and Large give "Red
			// / Large". A null attribute list gives an empty string.
			switch (columnIndex) {
				case 0:
					String attrs = "";
					List<Attribute> atrList = item.getAttributes();
					if (atrList == null)
						return attrs;
					for (Iterator<Attribute> iterator = atrList.iterator(); iterator.hasNext();) {
						Attribute attr = iterator.next();
						attrs += attr.getName();
						if (iterator.hasNext())
							attrs += " / ";
					}
					return attrs + "";

				case 1:
					return item.getTranslatedName();

				case 2:
					return item.getBarcode();

				case 3:
					return item.getCost();
				case 4:
					return item.getPrice();

				case 5:
					return item.isVisible();
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Out-of-range rows and null items are ignored.
			if (rowIndex >= items.size())
				return;

			MenuItem item = items.get(rowIndex);
			if (item == null) {
				return;
			}

			if (columnIndex == 1) {
				item.setTranslatedName(String.valueOf(aValue));
			}
			else if (columnIndex == 2) {
				item.setBarcode(String.valueOf(aValue));
			}
			else if (columnIndex == 3) {
				// Cost accepts either editor text, parsed and rounded by NumberUtil, or a number
				// such as the Double written by the reset-cost action, which is stored as given.
				double value = 0d;
				if (aValue instanceof String) {
					value = NumberUtil.round(POSUtil.parseDouble((String) aValue));
				}
				else {
					value = (double) aValue;
				}
				item.setCost(value);
			}
			else if (columnIndex == 4) {
				// Price arrives as editor text. Blank text sets 0. A negative value shows an error
				// and keeps the old price, so "-2" is refused even though the editor accepts
				// negative input.
				String strPrice = (String) aValue;
				if (StringUtils.isBlank(strPrice)) {
					item.setPrice(0d);
					return;
				}
				double price = NumberUtil.round(POSUtil.parseDouble(strPrice));
				if (price < 0) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("NegativePriceNotAllowed"));
					return;
				}
				item.setPrice(price);
			}

			// Column 5 is not editable through the table, but a Boolean written here still sets
			// visibility; null is ignored.
			if (columnIndex == 5) {
				Boolean valueOf = (Boolean) aValue;
				if (valueOf == null)
					return;
				item.setVisible(valueOf);
			}

			// AbstractTableModel's setValueAt does nothing, so no change event comes from here.
			super.setValueAt(aValue, rowIndex, columnIndex);
		}

		/**
		 * Matches by identity, marks the item deleted and removes it from the list, then reports
		 * the single given row as deleted. The caller supplies the index the item had in this
		 * model.
		 */
		public void deleteItem(MenuItem menuItem, int rowIndex) {
			for (Iterator<MenuItem> iterator = items.iterator(); iterator.hasNext();) {
				MenuItem matchedItem = iterator.next();
				if (menuItem == matchedItem) {
					matchedItem.setDeleted(true);
					iterator.remove();
				}
			}
			fireTableRowsDeleted(rowIndex, rowIndex);
		}

		public MenuItem getMenuItem(int rowIndex) {
			return items.get(rowIndex);
		}
	}

	/**
	 * Stops any edit in progress so its value is written to the item first. The returned list is
	 * the model's live list, not a copy.
	 */
	public List<MenuItem> getVariants() {
		table.editingStopped(null);
		return this.tableModel.getItems();
	}

	/**
	 * Receives the groups chosen in the dialog and rebuilds the variants as every combination of
	 * those groups' non-deleted attributes. Existing rows with a matching attribute set are kept,
	 * so their ids and edits survive. In simplified mode more than one group is refused.
	 */
	@Override
	public void itemSelected(List selectedGroups) {
		if (simplified == true && selectedGroups != null && selectedGroups.size() > 1) {
			POSMessageDialog.showError(com.telvelix.Messages.getString("MultipleAttributeGroupIsNotAllowed"));
			return;
		}

		List<Attribute> attributes = collectAttributes(selectedGroups);
		// For a parent without an id this is an empty list, so existing rows are not merged and
		// all variants are built fresh.
		List<MenuItem> currentItems = currentVariants();

		deletedItems.clear();

		// Refreshes the attribute objects held by existing variants with the selected attributes'
		// current properties before the merge compares them.
		copyAttributeProperties(attributes, currentItems);

		if (attributes == null || attributes.isEmpty()) {
			tableModel.setItems(new ArrayList<>());
			return;
		}

		List<MenuItem> generatedItems = generateVariants(attributes);
		// Must run before the model list is cleared below, because currentItems is that same list
		// when the parent has an id.
		List<MenuItem> mergedItems = mergeVariants(currentItems, generatedItems);

		if (mergedItems != null) {
			// The merged list is sorted by SortUtil before the model is refilled. The model is set
			// back on the table in case a filtered view was showing.
			SortUtil.sortVariants(mergedItems);

			tableModel.getItems().clear();
			tableModel.setItems(mergedItems);
			tableModel.fireTableDataChanged();
			table.setModel(tableModel);
			populateAttributeFilter(mergedItems);
		}
	}

	/**
	 * Rebuilds the filter choices as a flat list. For each group used by the items, in group sort
	 * order, it adds a category header, then that group's attributes that appear on some item, in
	 * the group's own order. For example, items Red/Small and Blue/Small give Color: Red, Blue,
	 * then Size: Small.
	 */
	private void populateAttributeFilter(List<MenuItem> items) {
		if(items == null || simplified) return;
		attributeFilter.getItems().clear();
		Set<Attribute> attributes = items.stream().flatMap(item -> item.getAttributes().stream()).collect(Collectors.toSet());
		Map<AttributeGroup, List<Attribute>> groupedAttributes = attributes.stream().map(attribute -> attribute.getGroup()).distinct().collect(Collectors.toMap(Group -> Group, Group -> Group.getAttributes()));
		List<AttributeGroup> sortedGroupedAttr = new ArrayList(groupedAttributes.keySet());
		Collections.sort(sortedGroupedAttr, new Comparator<AttributeGroup>() {

			@Override
			public int compare(AttributeGroup o1, AttributeGroup o2) {
				return o1.getSortOrder().compareTo(o2.getSortOrder());
			}
		});
		
		List groupAndAttrList = new ArrayList<>();
		for (AttributeGroup attributeGroup : sortedGroupedAttr) {
			groupAndAttrList.add(new MultiSelectComboBoxWithCategory.Category(attributeGroup.getName()));
			// The copy keeps the group's own attribute list untouched by retainAll.
			List copyAttribute = new ArrayList(attributeGroup.getAttributes());
			copyAttribute.retainAll(attributes);
			groupAndAttrList.addAll(copyAttribute);
		}
		attributeFilter.setItemsAndCategory(groupAndAttrList);
	}

	/**
	 * Flattens the selected groups into their attributes, group by group, skipping deleted
	 * attributes.
	 */
	private List<Attribute> collectAttributes(List selectedGroups) {
		List<Attribute> attributes = new ArrayList<>();
		for (Iterator iterator = selectedGroups.iterator(); iterator.hasNext();) {
			AttributeGroup group = (AttributeGroup) iterator.next();
			for (Attribute attribute : group.getAttributes()) {
				if (attribute.isDeleted())
					continue;
				attributes.add(attribute);
			}
		}
		return attributes;
	}

	private List<MenuItem> currentVariants() {
		List<MenuItem> tableItems = null;
		if (StringUtils.isNotEmpty(parentMenuItem.getId())) {
			tableItems = tableModel.getItems();
		}
		if (tableItems == null) {
			tableItems = new ArrayList<MenuItem>();
		}
		return tableItems;
	}

	/**
	 * For each attribute on an existing variant, finds the selected attribute with the same id and
	 * copies its bean properties onto the variant's attribute object, so existing rows carry
	 * current attribute data.
	 */
	private void copyAttributeProperties(List<Attribute> attributes, List<MenuItem> currentItems) {
		for (Iterator iterator = currentItems.iterator(); iterator.hasNext();) {
			MenuItem nextItem = (MenuItem) iterator.next();
			for (Attribute attrib : nextItem.getAttributes()) {
				Attribute selectedAttrib = findAttributeById(attributes, attrib.getId());
				if (selectedAttrib != null) {
					try {
						BeanUtils.copyProperties(attrib, selectedAttrib);
					}
					catch (Exception e) {

					} //Swallow any errors
				}

			}
		}
	}

	/**
	 * Linear search by id; a null id never matches.
	 */
	private Attribute findAttributeById(List<Attribute> attributes, String id) {
		for (Attribute attrib : attributes) {
			if (id != null && id.equals(attrib.getId())) {
				return attrib;
			}
		}
		return null;
	}

	/**
	 * Groups the attributes by group, orders the groups by sort order, and builds one new variant
	 * per element of the cartesian product, taking the parent's parent, name, unit and inventory
	 * flag. For example, Color {Red, Blue} before Size {S, M, L} yields Red+S, Red+M, Red+L,
	 * Blue+S and so on, six items with variant sort orders 0 to 5.
	 */
	private List<MenuItem> generateVariants(List<Attribute> attributes) {
		List<MenuItem> generatedMenuItems = null;

		if (attributes == null || attributes.isEmpty()) {
			return new ArrayList<>();
		}

		Map<AttributeGroup, List<Attribute>> attributeGroups = new HashMap<>();

		for (Attribute attribute : attributes) {
			List<Attribute> attrList = attributeGroups.get(attribute.getGroup());
			if (attrList == null) {
				attrList = new ArrayList<>();
				attributeGroups.put(attribute.getGroup(), attrList);
			}
			attrList.add(attribute);
		}

		List<AttributeGroup> keys = new ArrayList<>(attributeGroups.keySet());
		Collections.sort(keys, new Comparator<AttributeGroup>() {

			@Override
			public int compare(AttributeGroup o1, AttributeGroup o2) {
				return o1.getSortOrder().compareTo(o2.getSortOrder());
			}
		});
		List<List<Attribute>> values = new ArrayList<>();
		for (AttributeGroup group : keys) {
			values.add(attributeGroups.get(group));
		}

		List<List<Attribute>> combinations = Lists.cartesianProduct(values);
		int sortOrderCounter = 0;
		generatedMenuItems = new ArrayList<>();
		for (List<Attribute> list : combinations) {

			MenuItem menuItem = new MenuItem();
			menuItem.setParent(parentMenuItem.getParent());
			menuItem.setName(parentMenuItem.getName());
			menuItem.setParentMenuItem(parentMenuItem);
			menuItem.setUnit(parentMenuItem.getUnit());
			menuItem.setVariant(true);
			menuItem.setInventoryItem(parentMenuItem.isInventoryItem());
			menuItem.setAttributes(new ArrayList<>(list));
			menuItem.setVariantSortOrder(sortOrderCounter++);

			generatedMenuItems.add(menuItem);
		}

		return generatedMenuItems;
	}

	/**
	 * Merges by attribute set using MenuAttributes equality. An unmatched generated variant is
	 * added. A match revives the existing item and gives it the generated sort order, keeping its
	 * id and edited values. Unmatched existing items are dropped if unsaved (null id) or marked
	 * deleted if saved. For example, saved Red+S and Green+S against generated Red+S and Blue+S
	 * return Red+S and a new Blue+S, with Green+S in deletedItems.
	 */
	private List<MenuItem> mergeVariants(List<MenuItem> currentItems, List<MenuItem> generatedMenuItems) {

		List<MenuAttributes> existingList = new ArrayList<>();
		for (MenuItem item : currentItems) {
			existingList.add(new MenuAttributes(item));
		}

		List<MenuAttributes> generatedList = new ArrayList<>();
		for (MenuItem item : generatedMenuItems) {
			generatedList.add(new MenuAttributes(item));
		}

		for (int i = 0; i < generatedList.size(); i++) {
			MenuAttributes menu = generatedList.get(i);
			int index = existingList.indexOf(menu);
			if (index == -1) {
				existingList.add(menu);
			}
			else {
				MenuAttributes old = existingList.get(index);
				old.menuItem.setDeleted(false);
				old.menuItem.setVariantSortOrder(menu.menuItem.getVariantSortOrder());
			}
		}

		// Items added in the first loop are in generatedList, so only existing items without a
		// match are affected here.
		for (Iterator iterator = existingList.iterator(); iterator.hasNext();) {
			MenuAttributes existing = (MenuAttributes) iterator.next();
			if (!generatedList.contains(existing)) {
				if (existing.menuItem.getId() == null) {
					iterator.remove();
				}
				else {
					existing.menuItem.setDeleted(true);
				}
			}
		}

		List<MenuItem> newVariants = new ArrayList<>();
		for (Iterator<MenuAttributes> iterator = existingList.iterator(); iterator.hasNext();) {
			MenuAttributes item = iterator.next();
			if (item.menuItem.isDeleted()) {
				deletedItems.add(item.menuItem);
			}
			else {
				newVariants.add(item.menuItem);
			}
		}

		return newVariants;
	}

	/**
	 * Wraps a variant so that list lookups compare variants by their attribute sets, as
	 * AttributeSet defines equality, rather than by item identity.
	 */
	class MenuAttributes {
		MenuItem menuItem;

		public MenuAttributes(MenuItem mi) {
			menuItem = mi;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof MenuAttributes))
				return false;
			MenuAttributes other = (MenuAttributes) obj;
			AttributeSet set1 = new AttributeSet(menuItem.getAttributes());
			AttributeSet set2 = new AttributeSet(other.menuItem.getAttributes());
			return set1.equals(set2);
		}

		/**
		 * Consistent with equals, since both derive from the same AttributeSet.
		 */
		@Override
		public int hashCode() {
			AttributeSet set1 = new AttributeSet(menuItem.getAttributes());
			return set1.hashCode();
		}

		@Override
		public String toString() {
			AttributeSet set1 = new AttributeSet(menuItem.getAttributes());
			return set1.toString();
		}

	}

	/**
	 * Returns the distinct groups of the attributes on non-deleted variants, in HashSet order.
	 * getVariants commits any pending edit first.
	 */
	public List getAttributeGroups() {
		List<MenuItem> selectedItems = getVariants() == null ? new ArrayList<MenuItem>() : new ArrayList<MenuItem>(getVariants());
		List<Attribute> selectedAttrs = new ArrayList<Attribute>();
		Set<AttributeGroup> selectedVariantGroups = new HashSet<AttributeGroup>();

		if (selectedItems != null) {
			for (MenuItem item : selectedItems) {
				if(item.isDeleted()) continue;
				if (item.getAttributes() == null)
					continue;
				for (Attribute attribute : item.getAttributes()) {
					if (selectedAttrs.contains(attribute))
						continue;
					selectedAttrs.add(attribute);
					selectedVariantGroups.add(attribute.getGroup());
				}
			}
		}
		Collections.sort(selectedAttrs, new Comparator<Attribute>() {

			@Override
			public int compare(Attribute o1, Attribute o2) {
				return o1.getSortOrder().compareTo(o2.getSortOrder());
			}
		});
		return new ArrayList<>(selectedVariantGroups);

	}

}
