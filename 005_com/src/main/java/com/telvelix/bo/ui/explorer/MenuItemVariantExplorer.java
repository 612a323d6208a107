/*
 * Shows the variants of one parent menu item in an editable table and rebuilds them from attribute
 * groups picked in a dialog. setParentMenuItem loads the parent's variants into the inner table
 * model. The Add button opens AttributesGroupSelectionDialog, which reports back through
 * itemSelected. itemSelected builds one variant per combination of attributes (one attribute from
 * each group), merges these with the current rows by attribute set, sorts them and reloads the
 * model. Delete marks a variant deleted and removes its row, and getVariants commits any open edit
 * before returning the model's live list. With singleGroupOnly set, the cost and visibility
 * columns are hidden and more than one group is refused.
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
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

public class MenuItemVariantExplorer extends TransparentPanel implements AttributeGroupsSelectionListener, ActionListener {
	private JTable table;
	private final MenuItemExplorerTableModel tableModel;
	private MenuItem parentMenuItem;
	private JButton resetCostButton;
	private boolean singleGroupOnly;

	/**
	 * Saved variants that mergeVariants marked deleted during the latest itemSelected call; they
	 * are kept here rather than returned in the table list, and the set is cleared at the start of
	 * each itemSelected.
	 */
	private Set<MenuItem> deletedItems = new HashSet<>();

	public MenuItemVariantExplorer() {
		this(false);
	}

	public MenuItemVariantExplorer(boolean singleGroupOnly) {
		this.singleGroupOnly = singleGroupOnly;
		initComponents();

		tableModel = new MenuItemExplorerTableModel();
		table.setModel(tableModel);
		table.setRowHeight(PosUIManager.getSize(30));

		// Alignment is chosen by view column index: column 5 (visibility) is centered, columns 3
		// and 4 (cost and price) are right-aligned, and all others are left-aligned.
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (column == 5) {
					setHorizontalAlignment(SwingConstants.CENTER);
				}
				else if (column == 3) {
					setHorizontalAlignment(SwingConstants.RIGHT);
				}
				else if (column == 4) {
					setHorizontalAlignment(SwingConstants.RIGHT);
				}
				else {
					setHorizontalAlignment(SwingConstants.LEFT);
				}
				return tableCellRendererComponent;
			}
		});

		initColumnWidths();

		// Lets the space key open the editor of the focused cell, in addition to the single-click
		// editors below.
		table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "startEditing");
		FixedLengthTextField textEditor = new FixedLengthTextField();
		DefaultCellEditor singleClickEditor = new DefaultCellEditor(textEditor);
		// A click count of 1 makes one click start editing instead of the default double click.
		singleClickEditor.setClickCountToStart(1);

		FixedLengthTextField barcodeEditor = new FixedLengthTextField();
		DefaultCellEditor barcodeCellEditor = new DefaultCellEditor(barcodeEditor);
		barcodeCellEditor.setClickCountToStart(1);

		DoubleTextField doubleTextField = new DoubleTextField();
		// The editor accepts negative input; setValueAt rejects a negative price but stores a
		// negative cost as typed.
		doubleTextField.setAllowNegativeValue(true);
		doubleTextField.setHorizontalAlignment(SwingConstants.RIGHT);
		DefaultCellEditor priceEditor = new DefaultCellEditor(doubleTextField);
		priceEditor.setClickCountToStart(1);

		JCheckBox checkBox = new JCheckBox();
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		DefaultCellEditor visibilityEditor = new DefaultCellEditor(checkBox);
		visibilityEditor.setClickCountToStart(1);

		// Editors are registered by column class, not by column, so each class returned by the
		// model's getColumnClass resolves to one shared editor.
		table.setDefaultEditor(table.getColumnClass(1), barcodeCellEditor);
		table.setDefaultEditor(table.getColumnClass(2), singleClickEditor);
		table.setDefaultEditor(table.getColumnClass(3), priceEditor);
		table.setDefaultEditor(table.getColumnClass(4), priceEditor);
		table.setDefaultEditor(table.getColumnClass(5), visibilityEditor);

		// removeColumn only hides the column from the view, so the model keeps all six columns.
		// Column 5 is removed before column 3 so that index 3 still points at cost when it is
		// removed.
		if (singleGroupOnly) {
			TableColumnModel columnModel = table.getColumnModel();
			table.removeColumn(columnModel.getColumn(5));
			table.removeColumn(columnModel.getColumn(3));
		}
	}

	/**
	 * A combo-box cell editor whose value is the selected item; stopCellEditing ends editing at
	 * once and does no validation.
	 */
	public class ComboBoxEditor extends DefaultCellEditor implements TableCellEditor {
		JComboBox comboBox;

		public ComboBoxEditor(JComboBox c) {
			super(c);
			this.comboBox = c;
		}

		public Object getCellEditorValue() {
			return comboBox.getSelectedItem();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			comboBox.setSelectedItem(value);
			return comboBox;
		}

		@Override
		public boolean stopCellEditing() {
			fireEditingStopped();
			return true;
		}
	}

	private void initComponents() {
		setLayout(new MigLayout("fill"));
		setBorder(new EmptyBorder(10, 10, 10, 10));
		// Each selection change starts editing the chosen cell at once and focuses its editor.
		// Text editors also select all their content, so typing replaces the old value. The casts
		// rely on each column's editor component matching the component types set up in the
		// constructor.
		table = new JTable() {

			@Override
			public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
				super.changeSelection(rowIndex, columnIndex, toggle, extend);
				table.editCellAt(rowIndex, columnIndex);
				table.transferFocus();
				DefaultCellEditor editor = (DefaultCellEditor) table.getCellEditor(rowIndex, columnIndex);

				if (columnIndex == 5) {
					JCheckBox checkBox = (JCheckBox) editor.getComponent();
					checkBox.requestFocus();
				}
				else if (columnIndex == 4) {
					DoubleTextField doubleTextField = (DoubleTextField) editor.getComponent();
					doubleTextField.requestFocus();
					doubleTextField.selectAll();
				}
				else if (columnIndex == 3) {
					DoubleTextField doubleTextField = (DoubleTextField) editor.getComponent();
					doubleTextField.requestFocus();
					doubleTextField.selectAll();
				}
				else if (columnIndex == 2) {
					FixedLengthTextField textField = (FixedLengthTextField) editor.getComponent();
					textField.requestFocus();
					textField.selectAll();
				}
				else if (columnIndex == 1) {
					FixedLengthTextField fixedLengthTextField = (FixedLengthTextField) editor.getComponent();
					fixedLengthTextField.setLength(255);
					fixedLengthTextField.requestFocus();
					fixedLengthTextField.selectAll();
				}
			}
		};
		// The constructor later sets the row height to 30 after initComponents returns, so that
		// smaller height is the one that applies.
		table.setRowHeight(PosUIManager.getSize(40));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JButton addButton = new JButton(Messages.getString("MenuItemVariantExplorer.0"));
		addButton.setActionCommand(POSConstants.ADD);
		addButton.addActionListener(this);

		JButton deleteButton = new JButton(POSConstants.DELETE);
		deleteButton.setActionCommand(POSConstants.DELETE);
		deleteButton.addActionListener(this);

		resetCostButton = new JButton(POSConstants.RESET_COST_FROM_PARENT);
		resetCostButton.setActionCommand(POSConstants.RESET_COST_FROM_PARENT);
		resetCostButton.addActionListener(this);

		TransparentPanel buttonPanel = new TransparentPanel(new MigLayout("inset 0 0 10 0"));
		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(resetCostButton);

		add(new JScrollPane(table), "grow");
		add(buttonPanel, "grow,newline");
	}

	public void setVisibleResetCostButton(boolean visible) {
		resetCostButton.setVisible(visible);
	}

	private void initColumnWidths() {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		setColumnWidth(0, PosUIManager.getSize(200));
		setColumnWidth(1, PosUIManager.getSize(300));
		setColumnWidth(2, PosUIManager.getSize(180));
		setColumnWidth(3, PosUIManager.getSize(120));
		setColumnWidth(4, PosUIManager.getSize(120));
		setColumnWidth(5, PosUIManager.getSize(100));
	}

	private void setColumnWidth(int columnIndex, int width) {
		table.getColumnModel().getColumn(columnIndex).setPreferredWidth(width);
	}

	/**
	 * Empties the model list and then appends the parent's variants to it. setItems adds the
	 * elements to the model's own list, so the parent's list object is not shared with the model.
	 */
	public void setParentMenuItem(MenuItem parent) {
		this.parentMenuItem = parent;
		tableModel.getItems().clear();
		tableModel.setItems(parent.getVariants());
	}

	/**
	 * Routes the three button commands. Delete needs a selected row, and Reset Cost writes the
	 * parent's cost into column 3 of every row.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if (POSConstants.ADD.equals(command)) {
			addVariant();

		}
		else if (POSConstants.DELETE.equals(command)) {
			int selectedRow = table.getSelectedRow();
			if (selectedRow < 0) {
				BOMessageDialog.showError(POSConstants.SELECT_ITEM_TO_DELETE);
				return;
			}

			MenuItem menuItem = tableModel.getMenuItem(selectedRow);
			deleteVariant(selectedRow, menuItem);
		}
		else if (POSConstants.RESET_COST_FROM_PARENT.equals(command)) {
			int rowCount = tableModel.getRowCount();
			double cost = parentMenuItem.getCost();
			for (int i = 0; i < rowCount; i++) {
				// The parent's double cost is boxed to Double, so setValueAt takes its non-String
				// branch and stores the value unrounded.
				tableModel.setValueAt(cost, i, 3);
				// AbstractTableModel.setValueAt fires no change event, so the table is repainted
				// here to show the new costs.
				repaint();
			}
		}
	}

	private void addVariant() {
		prepareAttributeSelection();
	}

	/**
	 * Gathers the distinct attributes of the non-deleted variants and sorts them by sortOrder,
	 * then passes them to the dialog as the starting selection. A null sortOrder makes the
	 * comparison throw, and the catch below shows that error in a dialog.
	 */
	private void prepareAttributeSelection() {
		try {
			List<MenuItem> items;
			List<MenuItem> variants = getVariants();
			if (variants == null) {
				items = new ArrayList<>();
			}
			else {
				items = new ArrayList<>(this.getVariants());
			}

			List<Attribute> attrs = new ArrayList<>();

			Set<AttributeGroup> groups = new HashSet<>();
			if (items != null) {
				for (MenuItem mi : items) {
					if (mi.isDeleted())
						continue;
					if (mi.getAttributes() == null)
						continue;

					for (Attribute attribute : mi.getAttributes()) {
						if (!attrs.contains(attribute)) {
							attrs.add(attribute);
							groups.add(attribute.getGroup());
						}
					}
				}
			}

			Collections.sort(attrs, new Comparator<Attribute>() {

				@Override
				public int compare(Attribute a1, Attribute a2) {
					Integer sortOrder1 = a1.getSortOrder();
					Integer sortOrder2 = a2.getSortOrder();
					return sortOrder1.compareTo(sortOrder2);
				}
			});

			openAttributeSelectionDialog(attrs);
		} catch (Exception ex) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
		}
	}

	/**
	 * Registers this panel as the dialog's listener, so the chosen groups arrive through
	 * itemSelected and not through a return value.
	 */
	private void openAttributeSelectionDialog(List<Attribute> attrs) {
		AttributesGroupSelectionDialog attributesGroupSelectionDialog = new AttributesGroupSelectionDialog(attrs, parentMenuItem, singleGroupOnly);
		attributesGroupSelectionDialog.addItemSelectionListener(this);
		attributesGroupSelectionDialog.setSize(PosUIManager.getSize(900, 700));
		attributesGroupSelectionDialog.open();
		if (attributesGroupSelectionDialog.isCanceled())
			return;
	}

	/**
	 * A saved variant (non-blank id) must first pass the DAO deletability check, which reports
	 * problems as a PosException shown with details, and then the user must confirm. An unsaved
	 * variant is removed at once without asking.
	 */
	private void deleteVariant(int row, MenuItem menuItem) {
		try {
			if (StringUtils.isNotBlank(menuItem.getId())) {
				MenuItemDAO dao = MenuItemDAO.getInstance();
				dao.checkIfItemCanbeDeleted(menuItem);

				int option = ConfirmDeleteDialog.showMessage(this, POSConstants.CONFIRM_DELETE, POSConstants.DELETE);
				if (option != JOptionPane.YES_OPTION) {
					return;
				}
				tableModel.deleteItem(menuItem, row);
			}
			else {
				tableModel.deleteItem(menuItem, row);
			}
		} catch (PosException e1) {
			DetailsInfoDialog dlg = new DetailsInfoDialog(e1.getMessage(), e1.getDetails());
			dlg.open();
		} catch (Exception ex) {
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, ex);
		}
	}

	/**
	 * Backs the six table columns: an HTML attribute label, the translated name, the barcode, the
	 * cost, the price and the visibility flag. Each column reads and writes the matching MenuItem
	 * property directly.
	 */
	private class MenuItemExplorerTableModel extends AbstractTableModel {

		String[] columnNames = { Messages.getString("MenuItemVariantExplorer.6"), Messages.getString("MenuItemVariantExplorer.7"), Messages.getString("MenuItemVariantExplorer.8"), POSConstants.COST, Messages.getString("MenuItemVariantExplorer.9"), Messages.getString("MenuItemVariantExplorer.10") };

		List<MenuItem> items = new ArrayList<>();

		public MenuItemExplorerTableModel() {

		}

		/**
		 * Appends to the current list rather than replacing it, so callers clear getItems() first.
		 * A null argument leaves the list unchanged, and no table event is fired here.
		 */
		public void setItems(List<MenuItem> items) {
			if (items == null)
				return;
			for (MenuItem mi : items) {
				this.items.add(mi);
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
			// Only the name, barcode, cost and price columns accept edits. The attribute label and
			// the visibility flag are read-only in the table.
			if (columnIndex == 1 || columnIndex == 2 || columnIndex == 3 || columnIndex == 4) {
				return true;
			}
			return false;
		}

		@Override
		public int getRowCount() {
			if (items == null)
				return 0;
			return items.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// The class returned here decides which default renderer and editor JTable uses for
			// each column.
			if (columnIndex == 5)
				return Boolean.class;
			if (columnIndex == 3 || columnIndex == 4)
				return Double.class;
			return String.class;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (items == null)
				return "";

			MenuItem item = items.get(rowIndex);
			if (item == null)
				return "";

			switch (columnIndex) {
				case 0:
					// For example, two attributes give "<html>Size: L,&nbsp;Color: Red</html>"
					// with each value in red. A null attribute list gives just "<html>".
					String value = "<html>";

					List<Attribute> attributes = item.getAttributes();
					if (attributes == null) {
						return value;
					}
					for (Iterator<Attribute> iterator = attributes.iterator(); iterator.hasNext();) {
						Attribute a = (Attribute) iterator.next();
						value = value + a.getGroup().getName() + ": <font style='color:red'>" + a.getName() + "</font>";
						if (iterator.hasNext()) {
							value = value + ",&nbsp;";
						}
					}

					value += "</html>";
					return value;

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
			// Ignores writes to rows beyond the list, for example an edit committed after the row
			// was deleted.
			if (rowIndex >= items.size())
				return;

			MenuItem menuItem = items.get(rowIndex);
			if (menuItem == null)
				return;

			if (columnIndex == 1) {
				String name = String.valueOf(aValue);
				menuItem.setTranslatedName(name);

			}
			else if (columnIndex == 2) {
				String name = String.valueOf(aValue);
				menuItem.setBarcode(name);

			}
			else if (columnIndex == 3) {
				// Text coming from the editor is parsed and rounded, while a Double (as sent by
				// the Reset Cost button) is stored as is. Any other type makes the cast throw.
				double d = 0;

				if (aValue instanceof String) {
					String text = (String) aValue;
					d = NumberUtil.round(POSUtil.parseDouble(text));
				}
				else {
					d = (double) aValue;
				}
				menuItem.setCost(d);

			}
			else if (columnIndex == 4) {
				// A blank entry sets the price to 0 and returns early. A negative value such as
				// "-2" shows an error and leaves the old price in place.
				String text = (String) aValue;
				if (StringUtils.isBlank(text)) {
					menuItem.setPrice(0.00);
					return;
				}

				double d = NumberUtil.round(POSUtil.parseDouble(text));
				if (d < 0.0) {
					POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("NegativePriceNotAllowed"));
					return;
				}
				menuItem.setPrice(d);
			}

			if (columnIndex == 5) {
				Boolean visible = (Boolean) aValue;
				if (visible == null)
					return;
				menuItem.setVisible(visible);
			}

			// AbstractTableModel's setValueAt does nothing, so this call fires no cell-updated
			// event.
			super.setValueAt(aValue, rowIndex, columnIndex);
		}

		/**
		 * Matches the item by identity, marks it deleted and drops it from the list. It then
		 * reports the given row index as deleted, so that index must be the item's position in the
		 * list.
		 */
		public void deleteItem(MenuItem menuItem, int row) {
			for (Iterator<MenuItem> iterator = items.iterator(); iterator.hasNext();) {
				MenuItem mi = iterator.next();
				if (menuItem == mi) {
					mi.setDeleted(true);
					iterator.remove();
				}
			}
			fireTableRowsDeleted(row, row);

		}

		public MenuItem getMenuItem(int row) {
			return items.get(row);
		}
	}

	/**
	 * editingStopped(null) pushes the value of any open cell editor into the model, so the
	 * returned items include an edit that has not yet been committed. The returned list is the
	 * model's live list.
	 */
	public List<MenuItem> getVariants() {
		table.editingStopped(null);
		return tableModel.getItems();
	}

	/**
	 * Called by the attribute dialog with the chosen groups. It rebuilds the variant list from
	 * their non-deleted attributes, keeps existing variants whose attribute set is still produced,
	 * and replaces the table contents.
	 */
	@Override
	public void itemSelected(List groups) {
		if (singleGroupOnly) {
			if (groups != null && groups.size() > 1) {
				POSMessageDialog.showError(Messages.getString("MultipleAttributeGroupIsNotAllowed"));
				return;
			}
		}

		List<Attribute> selectedAttributes = collectAttributes(groups);
		// When the parent has no id yet, the current rows are ignored, so every combination starts
		// as a fresh variant.
		List<MenuItem> existingVariants = getExistingVariants();
		deletedItems.clear();

		// copy old values to new selection
		copyAttributeProperties(selectedAttributes, existingVariants);

		// With no attributes selected, setItems receives an empty list and returns without
		// changing the model or clearing deletedItems' work.
		if (selectedAttributes == null || selectedAttributes.isEmpty()) {
			tableModel.setItems(new ArrayList<MenuItem>());
			return;
		}

		List<MenuItem> newVariants = createVariants(selectedAttributes);

		// mergeVariants builds a new list before the model list (which may be the same object as
		// existingVariants) is cleared below, and that order must be kept.
		newVariants = mergeVariants(existingVariants, newVariants);

		if (newVariants != null) {
			SortUtil.sortVariants(newVariants);
			tableModel.getItems().clear();
			tableModel.setItems(newVariants);
			tableModel.fireTableDataChanged();
		}
	}

	/**
	 * Flattens the chosen groups into their non-deleted attributes, keeping group order and the
	 * order of attributes within each group.
	 */
	private List<Attribute> collectAttributes(List groups) {
		List<Attribute> selectedAttributes = new ArrayList<>();
		for (Iterator iter = groups.iterator(); iter.hasNext();) {
			AttributeGroup group = (AttributeGroup) iter.next();
			List<Attribute> attrs = group.getAttributes();
			for (Attribute a : attrs) {
				if (a.isDeleted())
					continue;
				selectedAttributes.add(a);
			}
		}
		return selectedAttributes;
	}

	/**
	 * Returns the model's own list, not a copy, and only when the parent has an id; otherwise it
	 * returns a new empty list.
	 */
	private List<MenuItem> getExistingVariants() {
		List<MenuItem> existingVariants = null;
		if (StringUtils.isNotEmpty(parentMenuItem.getId())) {
			existingVariants = tableModel.getItems();
		}
		if (existingVariants == null) {
			existingVariants = new ArrayList<>();
		}
		return existingVariants;
	}

	/**
	 * For each attribute on an existing variant, finds the newly selected attribute with the same
	 * id and copies its bean properties onto the existing attribute object (destination first in
	 * BeanUtils.copyProperties). Copy failures are silently skipped.
	 */
	private void copyAttributeProperties(List<Attribute> attributes, List<MenuItem> existingVariants) {
		for (MenuItem mi : existingVariants) {
			List<Attribute> attrs = mi.getAttributes();
			for (Attribute a : attrs) {
				Attribute newAttr = findAttributeById(attributes, a.getId());
				if (newAttr != null) {
					try {
						BeanUtils.copyProperties(a, newAttr);
					} catch (Exception e) {
						//ignore
					}
				}
			}
		}
	}

	/**
	 * A null id never matches anything, so attributes without an id are never updated.
	 */
	private Attribute findAttributeById(List<Attribute> attributes, String id) {
		for (Attribute a : attributes) {
			if (id != null && id.equals(a.getId())) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Groups the attributes by their group, orders the groups by sortOrder and creates one
	 * MenuItem for each element of their Cartesian product. For example, Size {S, L} and Color
	 * {Red, Blue, Green} give 6 variants with variantSortOrder 0 to 5, in nested-loop order with
	 * the last group varying fastest: S/Red, S/Blue, S/Green, L/Red and so on.
	 */
	private List<MenuItem> createVariants(List<Attribute> selectedAttributes) {
		if (selectedAttributes == null || selectedAttributes.isEmpty()) {
			return new ArrayList<>();
		}

		Map<AttributeGroup, List<Attribute>> attributeMap = new HashMap<>();

		for (Attribute attr : selectedAttributes) {
			List<Attribute> attrs = attributeMap.get(attr.getGroup());
			if (attrs == null) {
				attrs = new ArrayList<Attribute>();
				attributeMap.put(attr.getGroup(), attrs);
			}

			attrs.add(attr);
		}

		List<AttributeGroup> groups = new ArrayList<>(attributeMap.keySet());
		Collections.sort(groups, new Comparator<AttributeGroup>() {

			@Override
			public int compare(AttributeGroup a1, AttributeGroup a2) {
				Integer sortOrder1 = a1.getSortOrder();
				Integer sortOrder2 = a2.getSortOrder();
				return sortOrder1.compareTo(sortOrder2);
			}
		});

		List<List<Attribute>> itemList = new ArrayList<>();
		for (Iterator<AttributeGroup> iterator = groups.iterator(); iterator.hasNext();) {
			AttributeGroup group = (AttributeGroup) iterator.next();
			List<Attribute> attrs = attributeMap.get(group);
			itemList.add(attrs);
		}

		Iterable<List<Attribute>> cartesianProducts = Lists.cartesianProduct(itemList);
		int sortOrder = 0;
		List<MenuItem> items = new ArrayList<>();

		for (Iterator<List<Attribute>> iterator = cartesianProducts.iterator(); iterator.hasNext();) {
			List<Attribute> p = (List<Attribute>) iterator.next();

			MenuItem menuItem = new MenuItem();
			menuItem.setParent(parentMenuItem.getParent());
			menuItem.setName(parentMenuItem.getName());
			menuItem.setParentMenuItem(parentMenuItem);
			menuItem.setUnit(parentMenuItem.getUnit());
			menuItem.setVariant(true);
			menuItem.setInventoryItem(parentMenuItem.isInventoryItem());
			// Guava's product lists are immutable views, so each variant gets its own mutable
			// copy.
			menuItem.setAttributes(new ArrayList<Attribute>(p));
			menuItem.setVariantSortOrder(sortOrder++);

			items.add(menuItem);
		}

		return items;
	}

	/*
	 * Merges newly created variants with the existing ones: existing variants with the same attributes are kept, new ones are added,
	 * and existing ones no longer present are removed (unsaved) or marked deleted (saved).
	 */

	private List<MenuItem> mergeVariants(List<MenuItem> existingVariants, List<MenuItem> newVariants) {

		// Matching uses MenuAttributes.equals, so an existing variant and a new one count as the
		// same when their attribute sets are equal. For example, take existing [S/Red saved,
		// S/Blue unsaved] and new [S/Red, L/Red]. S/Red keeps its existing item (undeleted, with
		// the new sort order). L/Red is appended. S/Blue has no id, so it is dropped. Had S/Blue
		// been saved, it would be marked deleted and moved to deletedItems.
		List<MenuAttributes> existings = new ArrayList<>();
		for (MenuItem mi : existingVariants) {
			existings.add(new MenuAttributes(mi));
		}

		List<MenuAttributes> newones = new ArrayList<>();
		for (MenuItem mi : newVariants) {
			newones.add(new MenuAttributes(mi));
		}

		// add new ones
		for (int i = 0; i < newones.size(); i++) {
			MenuAttributes ni = newones.get(i);
			int index = existings.indexOf(ni);
			if (index == -1)
				existings.add(ni);
			else {
				MenuAttributes mi = existings.get(index);
				// The existing item is kept instead of the new one so that its id and edited name,
				// barcode, cost and price survive the reselection.
				mi.menuItem.setDeleted(false);
				mi.menuItem.setVariantSortOrder(ni.menuItem.getVariantSortOrder());
			}
		}

		// remove those not found now
		for (Iterator<MenuAttributes> iterator = existings.iterator(); iterator.hasNext();) {
			MenuAttributes mi = iterator.next();

			if (!newones.contains(mi)) {
				if (mi.menuItem.getId() == null) {
					iterator.remove();
				}
				else {
					mi.menuItem.setDeleted(true);
				}
			}
		}

		List<MenuItem> updatedList = new ArrayList<>();

		// separate deleted items
		for (MenuAttributes menuAttributes : existings) {
			if (menuAttributes.menuItem.isDeleted()) {
				deletedItems.add(menuAttributes.menuItem);
			}
			else {
				updatedList.add(menuAttributes.menuItem);
			}
		}

		return updatedList;
	}

	/**
	 * Returns the distinct attribute groups used by the non-deleted variants. The list is built
	 * from a HashSet, so its order does not follow the attribute sort above, and callers must not
	 * rely on it.
	 */
	public List getAttributeGroups() {
		List<MenuItem> items;
		List<MenuItem> variants = getVariants();
		if (variants == null) {
			items = new ArrayList<>();
		}
		else {
			items = new ArrayList<>(this.getVariants());
		}

		List<Attribute> attrs = new ArrayList<>();

		Set<AttributeGroup> groups = new HashSet<>();
		if (items != null) {
			for (MenuItem mi : items) {
				if (mi.isDeleted())
					continue;
				if (mi.getAttributes() == null)
					continue;

				for (Attribute attribute : mi.getAttributes()) {
					if (!attrs.contains(attribute)) {
						attrs.add(attribute);
						groups.add(attribute.getGroup());
					}
				}
			}
		}

		Collections.sort(attrs, new Comparator<Attribute>() {

			@Override
			public int compare(Attribute a1, Attribute a2) {
				Integer sortOrder1 = a1.getSortOrder();
				Integer sortOrder2 = a2.getSortOrder();
				return sortOrder1.compareTo(sortOrder2);
			}
		});
		return new ArrayList<AttributeGroup>(groups);
	}

	/**
	 * Wraps a variant so that list lookups such as indexOf and contains compare variants by their
	 * attribute set rather than by identity. hashCode is built from the same AttributeSet, which
	 * keeps it consistent with equals.
	 */
	class MenuAttributes {
		MenuItem menuItem;

		public MenuAttributes(MenuItem mi) {
			this.menuItem = mi;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof MenuAttributes))
				return false;

			MenuAttributes m = (MenuAttributes) obj;

			return new AttributeSet(menuItem.getAttributes()).equals(new AttributeSet(m.menuItem.getAttributes()));
		}

		@Override
		public int hashCode() {
			return new AttributeSet(menuItem.getAttributes()).hashCode();
		}

		@Override
		public String toString() {
			return new AttributeSet(menuItem.getAttributes()).toString();
		}
	}
}
