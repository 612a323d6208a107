/*
 * Lists every inventory unit in a table with columns for code, name, group, conversion rate and
 * base-unit flag, and hands the selected row to an InventoryUnitForm editor. The table is filled
 * once when built and again on each refreshTable call.
 */
package com.ralvelor.inventory.ui;

import com.telvelix.bo.ui.ModelBrowser;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.swing.BeanTableModel;
import com.ralvelor.inventory.InvMessages;

import java.awt.Dimension;
import java.util.List;

public class InventoryUnitsBrowser extends ModelBrowser<InventoryUnit> {
	public InventoryUnitsBrowser() {
		super(new InventoryUnitForm());

		// Columns are bound by property name; the group column uses the literal name unitGroup.
		BeanTableModel<InventoryUnit> tableModel = new BeanTableModel<InventoryUnit>(InventoryUnit.class);
		tableModel.addColumn(InvMessages.getString("IVUB.0"), InventoryUnit.PROP_CODE); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVUB.1"), InventoryUnit.PROP_NAME); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVUB.2"), "unitGroup"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(InvMessages.getString("IVUB.4"), InventoryUnit.PROP_CONVERSION_RATE); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVUB.5"), InventoryUnit.PROP_BASE_UNIT); //$NON-NLS-1$

		init(tableModel);

		browserPanel.setPreferredSize(new Dimension(700, 0));
		refreshTable();
	}

	@Override
	public void refreshTable() {
		List<InventoryUnit> units = InventoryUnitDAO.getInstance().findAll();
		BeanTableModel tableModel = (BeanTableModel) browserTable.getModel();
		tableModel.removeAll();
		tableModel.addRows(units);
	}
}
