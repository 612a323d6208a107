/*
 * Table of chosen recipes showing menu item, recipe name, cooking yield and yield unit; only the
 * cooking yield column can be edited. Clicking an editable cell starts editing at once with its
 * text selected. An edited value is also written to the row's Recepie through setCookingYield, and
 * that is the value the entry form and the report later read.
 */
package com.pelbeno.inventory.ui.recepie.template;

import com.telvelix.POSConstants;
import com.telvelix.model.Recepie;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosUIManager;
import com.pelbeno.inventory.InvMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

class RecipePreparationTable extends JXTable {
	private BeanTableModel<Recepie> tableModel = new BeanTableModel<Recepie>(Recepie.class);

	public RecipePreparationTable() {
		tableModel.addColumn((InvMessages.getString("RecipePreparationTable.0")), "menuItemName");
		tableModel.addColumn((InvMessages.getString("RecipePreparationTable.1")) + " " + POSConstants.NAME, Recepie.PROP_NAME);
		// Third column, index 2, which is the column setValueAt handles.
		tableModel.addColumn((InvMessages.getString("RecipePreparationTable.2")), "cookingYield", BeanTableModel.EditMode.EDITABLE);
		tableModel.addColumn((InvMessages.getString("RecipePreparationTable.3")), Recepie.PROP_YIELD_UNIT);
		setModel(tableModel);
		setEditable(true);
		JTableHeader tableHeader = getTableHeader();
		tableHeader.setPreferredSize(PosUIManager.getSize(0, 35));
		setRowHeight(PosUIManager.getSize(35));
	}

	public void resizeColumnWidth(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < table.getColumnCount(); i++) {
			int width = 0;
			width = (Integer) getColumnWidths().get(i);
			columnModel.getColumn(i).setPreferredWidth(width);
		}
	}

	/**
	 * Preferred widths by column index: 200 for the first column and 90 for the second.
	 */
	private List getColumnWidths() {
		List list = new ArrayList();
		list.add(200);
		list.add(90);
		return list;
	}

	@Override
	public void changeSelection(int row, int col, boolean toggle, boolean extend) {
		super.changeSelection(row, col, toggle, extend);

		BeanTableModel model = (BeanTableModel) super.getModel();

		// Only editable columns open an editor here. The casts to DefaultCellEditor and JTextField
		// assume that column uses a text field editor.
		if (model.getColumn(col).isEditable()) {
			editCellAt(row, col);
			DefaultCellEditor cellEditor = (DefaultCellEditor) getCellEditor(row, col);
			JTextField field = (JTextField) cellEditor.getComponent();
			field.requestFocus();
			field.selectAll();
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// The row object is fetched before the model is updated, with the view's row index
		// converted to the model's, as a sorted table shows the rows in another order.
		Recepie item = tableModel.getRow(convertRowIndexToModel(row));
		super.setValueAt(value, row, column);
		switch (column) {
		// Column 2 is the cooking yield. The value is cast to Double and unboxed before it is
		// stored on the recipe.
		case 2:
			double number = (Double) value;
			item.setCookingYield(number);
			break;
		}
	}

	public BeanTableModel<Recepie> getTableModel() {
		return tableModel;
	}

}
