/*
 * Shows every shop table type in a browser table with ID, name and description columns, and passes
 * a ShopTableTypeForm to the superclass as the editor. refreshTable reloads all rows from
 * ShopTableTypeDAO.
 */
package com.pelbeno.floorplan.ui;

import com.telvelix.bo.ui.ModelBrowser;
import com.telvelix.model.ShopTableType;
import com.telvelix.model.dao.ShopTableTypeDAO;
import com.telvelix.swing.BeanTableModel;
import com.pelbeno.floorplan.Messages;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TableTypeBrowserPanel extends ModelBrowser<ShopTableType> {

	public TableTypeBrowserPanel() {
		super(new ShopTableTypeForm());

		BeanTableModel tableModel = new BeanTableModel(ShopTableType.class);

		tableModel.addColumn(Messages.getString("TableTypeBrowserPanel.0"), ShopTableType.PROP_ID); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("TableTypeBrowserPanel.1"), ShopTableType.PROP_NAME); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("TableTypeBrowserPanel.2"), ShopTableType.PROP_DESCRIPTION); //$NON-NLS-1$

		init(tableModel);

		browserTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// The ID and name columns are pinned at 120 pixels each, so under AUTO_RESIZE_ALL_COLUMNS
		// only the description column absorbs changes in width.
		setColumnWidth(0, 120);
		setColumnWidth(1, 120);
	}

	@Override
	public void refreshTable() {
		List<ShopTableType> items = ShopTableTypeDAO.getInstance().findAll();
		BeanTableModel tableModel = (BeanTableModel) browserTable.getModel();
		// Existing rows are removed first, so repeated refreshes do not stack duplicate rows.
		tableModel.removeAll();
		tableModel.addRows(items);
	}

	/**
	 * Preferred, minimum and maximum width are all set to the same value, so neither auto-resizing
	 * nor the user can change this column's width.
	 */
	private void setColumnWidth(int index, int width) {
		TableColumn column = browserTable.getColumnModel().getColumn(index);
		column.setPreferredWidth(width);
		column.setMaxWidth(width);
		column.setMinWidth(width);
	}
}
