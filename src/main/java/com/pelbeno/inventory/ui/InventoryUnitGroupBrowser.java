/*
 * Lists every unit group in a table with one name column, using InventoryUnitGroupEntryForm as the
 * editor for the selected row.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.bo.ui.ModelBrowser;
import com.telvelix.model.InventoryUnitGroup;
import com.telvelix.model.dao.InventoryUnitGroupDAO;
import com.telvelix.swing.BeanTableModel;
import com.pelbeno.inventory.InvMessages;

import java.util.List;

public class InventoryUnitGroupBrowser extends ModelBrowser<InventoryUnitGroup> {

	public InventoryUnitGroupBrowser() {
		super(new InventoryUnitGroupEntryForm(new InventoryUnitGroup()));

		BeanTableModel tableModel = new BeanTableModel(InventoryUnitGroup.class);
		tableModel.addColumn(InvMessages.getString("IVUGB.0"), InventoryUnitGroup.PROP_NAME); //$NON-NLS-1$

		init(tableModel);
		refreshTable();
	}

	@Override
	public void refreshTable() {
		// Reloads all groups from the DAO and replaces every row, so edits made elsewhere show up
		// after each refresh.
		List<InventoryUnitGroup> unitGroupList = InventoryUnitGroupDAO.getInstance().findAll();
		BeanTableModel<InventoryUnitGroup> tableModel = (BeanTableModel) browserTable.getModel();
		tableModel.removeAll();
		tableModel.addRows(unitGroupList);
	}
}
