/*
 * Shows sub-recipes in a four-column table of name, portion, yield and cost, where only the
 * portion column can be edited, through a plain text field. setItems passes each ingredient's
 * inventory item to the DAO's initialize before handing the list to the model. Selecting a cell
 * starts editing it at once and focuses the editor. A committed portion is parsed in the model's
 * setValueAt, stored on the SubRecipe and reported to the optional change listener.
 */
package com.pelbeno.inventory.ui.recepie;

import com.telvelix.bo.ui.CustomCellRenderer;
import com.telvelix.model.MenuItem;
import com.telvelix.model.RecepieItem;
import com.telvelix.model.SubRecipe;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.swing.ListTableModel;
import com.telvelix.swing.PosUIManager;
import com.pelbeno.inventory.InvMessages;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class SubRecipeItemTable extends JTable {
	private SubRecipeTableModel tableModel;
	private ChangeListener valueChangeListener;

	public SubRecipeItemTable(List<SubRecipe> items) {
		// Ends a cell edit when the table loses focus, so a typed portion is committed rather than
		// left pending.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		tableModel = new SubRecipeTableModel();
		setItems(items);

		setModel(tableModel);
		getTableHeader().setPreferredSize(new Dimension(0, 25));
		setDefaultRenderer(Object.class, new CustomCellRenderer());
		setRowHeight(PosUIManager.getSize(25));

		JTextField textField = new JTextField();
		// The editor returns the raw text, and setValueAt parses it.
		getColumnModel().getColumn(1).setCellEditor(new TextCellEditor(textField));

		configureColumns();
	}

	private void configureColumns() {
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setColumnWidth(1, PosUIManager.getSize(90));
		setColumnWidth(2, PosUIManager.getSize(90));
		setColumnWidth(3, PosUIManager.getSize(90));
	}

	/**
	 * Equal preferred, minimum and maximum widths fix the column, so with AUTO_RESIZE_ALL_COLUMNS
	 * only column 0 takes the remaining width.
	 */
	private void setColumnWidth(int index, int width) {
		TableColumn col = getColumnModel().getColumn(index);
		col.setPreferredWidth(width);
		col.setMaxWidth(width);
		col.setMinWidth(width);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Column 1 is always editable whatever the model says; other columns defer to the model.
		if (column == 1) {
			return true;
		} else
			return super.isCellEditable(row, column);
	}

	@Override
	public void changeSelection(int row, int column, boolean toggle, boolean extend) {
		super.changeSelection(row, column, toggle, extend);
		// Editing starts on any selected cell; editCellAt returns false for cells that are not
		// editable, so only the portion column gets a focused editor.
		if (column > -1) {
			if (editCellAt(row, column)) {
				Component editor = getEditorComponent();
				editor.requestFocusInWindow();
				if (editor instanceof JTextField) {
					JTextField tf = (JTextField) editor;
					tf.select(0, tf.toString().length());
				}
			}
		}
	}

	public void setItems(List<SubRecipe> items) {
		if (items != null) {
			for (SubRecipe subRecipe : items) {
				// Each sub-recipe must have a recipe here; a null ingredient list is skipped. A
				// null items argument skips the whole loop and is still passed to setRows.
				List<RecepieItem> itemList = subRecipe.getRecipe().getRecepieItems();
				if(itemList != null) {
					for (RecepieItem recepieItem : itemList) {
						MenuItem inventoryItem = recepieItem.getInventoryItem();
						MenuItemDAO.getInstance().initialize(inventoryItem);
					}
				}
			}
		}

		tableModel.setRows(items);
	}

	public void removeItem(int rowIndex) {
		tableModel.deleteItem(rowIndex);
	}

	public SubRecipe getRow(int rowIndex) {
		return tableModel.getRowData(rowIndex);
	}

	public void addRow(SubRecipe subRecipe) {
		tableModel.addItem(subRecipe);
	}

	public List<SubRecipe> getRows() {

		return tableModel.getRows();
	}

	public void setParentMenuItem(MenuItem parentItem) {
	}

	public void setValueChangeListener(ChangeListener changeListener) {
		this.valueChangeListener = changeListener;
	}

	private class SubRecipeTableModel extends ListTableModel<SubRecipe> {
		public SubRecipeTableModel() {
			super(new String[] { InvMessages.getString("SubRecipeItemTable.0"), InvMessages.getString("SubRecipeItemTable.1"), InvMessages.getString("SubRecipeItemTable.2"), InvMessages.getString("SubRecipeItemTable.3") });
		}

		public Object getValueAt(int row, int column) {
			SubRecipe item = rows.get(row);
			// A null entry shows as an empty string in every column.
			if (item == null)
				return "";

			switch (column) {
			case 0:
				return item.getName();
			case 1:
				return item.getPortion();
			case 2:
				return item.getYield();
			case 3:
				return item.getCost();
			}
			return null;
		}

		public void setValueAt(Object value, int row, int column) {
			SubRecipe item = rows.get(row);
			switch (column) {
			case 1:
				// Text "2.5" stores 2.5, while unparseable text such as "abc" or an empty cell
				// stores 1, because the exception is ignored and d keeps its default.
				double d = 1;
				try {
					d = Double.valueOf(String.valueOf(value));
				} catch (Exception e) {
				}
				item.setPortion(d);

				if (valueChangeListener != null) {
					// The listener is notified with a null event, so it must not read the event's
					// source.
					valueChangeListener.stateChanged(null);
				}
				break;

			default:
				// Other columns fall through to ListTableModel's handling.
				super.setValueAt(value, row, column);
				break;
			}
		}
	}

	public class TextCellEditor extends AbstractCellEditor implements TableCellEditor {
		JTextField textField;

		public TextCellEditor(JTextField tf) {
			textField = tf;
		}

		public Object getCellEditorValue() {
			return textField.getText();
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// A null cell value starts the editor with empty text.
			if (value == null) {
				value = "";
			}
			value = value.toString();
			if (value instanceof Integer)
				value = value.toString();
			textField.setText((String) value);
			return textField;
		}

		public boolean stopCellEditing() {
			// Every edit is accepted without checks; bad input is turned into 1 by setValueAt.
			fireEditingStopped();
			return true;
		}
	}
}
