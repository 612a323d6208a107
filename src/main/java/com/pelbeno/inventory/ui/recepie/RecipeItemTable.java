/*
 * Shows the ingredient rows of a recipe in a four-column table (inventory item, quantity, unit
 * code, cost) and lets the user edit quantity and unit in place. Selecting a cell starts editing
 * it at once through the overridden changeSelection. For the unit column it also refills the
 * shared combo box with the unit codes of that row's inventory item. Edits reach the inner model's
 * setValueAt, which updates the RecepieItem, recalculates its percentage, repaints the row and
 * notifies the single registered ChangeListener.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.model.IUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.ComboBoxModel;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.util.NumberUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

public class RecipeItemTable extends JTable {

	private RecepieTableModel tableModel;
	/**
	 * One editable combo box is shared by every row of the unit column, and its item list is
	 * rebuilt each time a unit cell starts editing.
	 */
	private JComboBox comboBox;
	/**
	 * Only one listener is kept, replaced on each set; it is called with a null event after a
	 * quantity or unit actually changes.
	 */
	private ChangeListener valueChangeListener;
	private int editRow;
	private int editColumn;

	public RecipeItemTable(List<RecepieItem> items) {
		// JTable stops the active edit when focus leaves the table, so a typed value is committed
		// instead of left pending.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
		tableModel = new RecepieTableModel();
		// Rows passed here are loaded as they are; unlike setItems, no DAO initialization or
		// percentage calculation is done.
		tableModel.setRows(items);
		setModel(tableModel);

		getTableHeader().setPreferredSize(new Dimension(0, 25));
		setDefaultRenderer(Object.class, new CustomCellRenderer());
		setRowHeight(PosUIManager.getSize(25));

		// Right-aligns the numeric columns, quantity (1) and cost (3).
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer() {

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component f = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				setHorizontalAlignment(SwingConstants.RIGHT);
				return f;
			}

		};

		getColumnModel().getColumn(3).setCellRenderer(centerRenderer);
		getColumnModel().getColumn(1).setCellRenderer(centerRenderer);

		comboBox = new JComboBox<>();
		// Starts with an empty list; setParentMenuItem or changeSelection supplies real unit codes
		// later.
		comboBox.setModel(new ComboBoxModel(new ArrayList()));
		comboBox.setSelectedItem("");

		JTextComponent c = (JTextComponent) comboBox.getEditor().getEditorComponent();
		c.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Enter walks up from the editor component to the combo box and then to the table,
				// and moves to row 0, column 1. Through the overridden changeSelection this starts
				// editing the first row's quantity. The casts assume the combo box is installed in
				// the table as the active editor.
				if (e.getKeyChar() == '\n') {
					JComboBox c = (JComboBox) ((JComponent) e.getSource()).getParent();
					JTable jTable = (JTable) c.getParent();
					jTable.changeSelection(0, 1, false, false);
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		c.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
				// Opening the popup and selecting all text means the first keystroke replaces the
				// current unit code.
				JComboBox c = (JComboBox) (JComponent) ((JComponent) e.getSource()).getParent();
				c.setPopupVisible(true);
				JTextComponent comp = (JTextComponent) c.getEditor().getEditorComponent();
				comp.setSelectionStart(0);
				comp.setSelectionEnd(comp.getText().length());
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
		});

		TableColumn unitCombobox = getColumnModel().getColumn(2);
		comboBox.setEditable(true);
		unitCombobox.setCellEditor(new ComboBoxEditor(comboBox));

		JTextField textField = new JTextField();
		getColumnModel().getColumn(1).setCellEditor(new TextCellEditor(textField));

		initColumns();
	}

	private void initColumns() {
		// Columns 1 to 3 are pinned by setColumnWidth, so the spare width goes to the item column
		// 0.
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		setColumnWidth(1, PosUIManager.getSize(90));
		setColumnWidth(2, PosUIManager.getSize(90));
		setColumnWidth(3, PosUIManager.getSize(90));
	}

	private void setColumnWidth(int columnIndex, int width) {
		// Giving preferred, min and max the same scaled value fixes the column, so resizing cannot
		// change it.
		TableColumn column = getColumnModel().getColumn(columnIndex);
		column.setPreferredWidth(width);
		column.setMaxWidth(width);
		column.setMinWidth(width);
	}

	public boolean isCellEditable(int row, int columnIndex) {
		// Quantity and unit are always editable; other columns fall back to JTable's default,
		// which asks the model.
		if (columnIndex == 1 || columnIndex == 2) {
			return true;
		}
		return super.isCellEditable(row, columnIndex);
	}

	public void changeSelection(final int rowIndex, final int columnIndex, boolean toggle, boolean extend) {
		// The normal selection runs first, then editing starts at once, so a click or arrow key
		// lands straight in the editor.
		super.changeSelection(rowIndex, columnIndex, toggle, extend);

		// editCellAt returns false for cells that cannot be edited, so only columns 1 and 2 get
		// past here.
		if (columnIndex > -1 && editCellAt(rowIndex, columnIndex)) {
			Component editorComponent = this.getEditorComponent();
			editorComponent.requestFocusInWindow();

			if (editorComponent instanceof JTextField) {
				JTextField component = (JTextField) editorComponent;
				component.select(0, component.toString().length());
			}
			if (editorComponent instanceof JComboBox) {

				JComboBox c = (JComboBox) editorComponent;
				// The current text is read before the list is cleared, because removing all
				// elements also clears the selected item; it is set back after the reload.
				String text = (String) c.getSelectedItem();

				RecepieItem recepieItem = tableModel.getRows().get(rowIndex);
				List ivItems = new ArrayList();

				// When the inventory item has no unit list, the combo keeps whatever list it had
				// before.
				List<IUnit> units = recepieItem.getInventoryItem().getUnits();
				if (units != null) {
					for (IUnit unit : units) {
						ivItems.add(unit.getUniqueCode());
					}
				}
				this.editRow = rowIndex;
				this.editColumn = columnIndex;

				if (units != null) {
					ComboBoxModel model = (ComboBoxModel) c.getModel();
					model.removeAllElements();
					model.setDataList(ivItems);
					c.setSelectedItem(text);
				}

				c.setPopupVisible(true);
				JTextComponent comp = (JTextComponent) c.getEditor().getEditorComponent();
				comp.setSelectionStart(0);
				comp.setSelectionEnd(comp.getText().length());
			}
		}
	}

	public void setItems(List<RecepieItem> items) {
		// Each inventory item is passed to MenuItemDAO.initialize before its percentage is
		// calculated; a null list skips this and is still handed to the model.
		if (items != null) {
			for (RecepieItem ivItem : items) {
				MenuItemDAO.getInstance().initialize(ivItem.getInventoryItem());
				ivItem.calculatePercentage();
			}
		}
		tableModel.setRows(items);
	}

	public void removeItem(int index) {
		tableModel.deleteItem(index);
	}

	public RecepieItem getRow(int row) {
		return tableModel.getRowData(row);
	}

	public void addRow(RecepieItem item) {

		tableModel.addItem(item);
	}

	public Collection<RecepieItem> getRows() {
		return tableModel.getRows();
	}

	private class RecepieTableModel extends ListTableModel<RecepieItem> {
		public RecepieTableModel() {
			super(new String[] { InvMessages.getString("RecipeItemTable.2"), InvMessages.getString("RecipeItemTable.3"), InvMessages.getString("RecipeItemTable.4"), InvMessages.getString("RecipeItemTable.5") }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			RecepieItem recepieItem = rows.get(rowIndex);

			switch (columnIndex) {
			case 0:
				return recepieItem.getInventoryItem();
			case 1:
				// A zero quantity is shown as 1: a stored 0.0 displays as formatNumber(1), while
				// the stored value stays 0.
				return NumberUtil.formatNumber(recepieItem.getQuantity() == 0.0 ? 1 : recepieItem.getQuantity());

			case 2:
				IUnit unit = recepieItem.getUnit();
				if (unit == null) {
					return ""; //$NON-NLS-1$
				}
				return unit.getUniqueCode();

			case 3:
				return NumberUtil.formatNumber(recepieItem.getCost());
			default:
				return null;
			}
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			RecepieItem recepieItem = rows.get(rowIndex);

			switch (columnIndex) {

			case 1:
				// Input that does not parse falls back to 1, so typing "abc" sets quantity 1
				// unless it already is 1.
				double d = 1;
				try {
					d = Double.valueOf(String.valueOf(aValue)).doubleValue();
				} catch (Exception e1) {
				}

				double quantity2 = recepieItem.getQuantity().doubleValue();
				// An unchanged value still repaints the row but does not recalculate or notify the
				// listener.
				if (quantity2 == d) {
					fireTableRowsUpdated(rowIndex, rowIndex);
					return;
				}
				recepieItem.setQuantity(Double.valueOf(d));
				recepieItem.calculatePercentage();
				fireTableRowsUpdated(rowIndex, rowIndex);

				if (valueChangeListener != null) {
					valueChangeListener.stateChanged(null);
				}
				break;

			case 2:
				String newUnitCode = (String) aValue;
				if (newUnitCode.equals(recepieItem.getUnitCode())) {
					fireTableRowsUpdated(rowIndex, rowIndex);
					return;
				}

				// A new unit code is stored and the percentage recalculated before the row is
				// repainted.
				recepieItem.setUnitCode(newUnitCode);
				recepieItem.calculatePercentage();
				fireTableRowsUpdated(rowIndex, rowIndex);

				if (valueChangeListener != null) {
					valueChangeListener.stateChanged(null);
				}
				break;

			default:
				super.setValueAt(aValue, rowIndex, columnIndex);
				break;
			}

		}

	}

	public class ComboBoxEditor extends AbstractCellEditor implements TableCellEditor {

		JComboBox comboBox;

		public ComboBoxEditor(JComboBox comboBox) {
			this.comboBox = comboBox;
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

	public class TextCellEditor extends AbstractCellEditor implements TableCellEditor {

		JTextField textField;

		public TextCellEditor(JTextField textField) {
			this.textField = textField;
		}

		public Object getCellEditorValue() {
			return textField.getText();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			String text;

			if (value == null) {
				value = ""; //$NON-NLS-1$
			}
			text = value.toString();
			if ((Object) text instanceof Integer) {
				text = String.valueOf(text);
			}

			textField.setText(text);
			return textField;
		}

		@Override
		public boolean stopCellEditing() {
			// Always accepts, so the typed text reaches setValueAt, where non-numeric input
			// becomes 1.
			fireEditingStopped();
			return true;
		}

	}

	public void setParentMenuItem(MenuItem item) {
		// A later unit-cell edit replaces this list again with that row's own units when it has
		// any.
		List items = item.getStockUnits();
		comboBox.setModel(new ComboBoxModel(items));
	}

	public void setValueChangeListener(ChangeListener changeListener) {
		this.valueChangeListener = changeListener;
	}
}
