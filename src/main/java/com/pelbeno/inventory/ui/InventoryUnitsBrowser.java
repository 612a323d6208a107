/*
 * Lists every inventory unit in a table with code, name, group, conversion rate and base-unit
 * columns, using InventoryUnitForm as the editor. The constructor sets up the columns, widens the
 * panel and loads the rows.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.bo.ui.ModelBrowser;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.swing.BeanTableModel;
import com.pelbeno.inventory.InvMessages;

import java.awt.Dimension;
import java.util.List;

public class InventoryUnitsBrowser extends ModelBrowser<InventoryUnit> {

	public InventoryUnitsBrowser() {
		super(new InventoryUnitForm());

		BeanTableModel tableModel = new BeanTableModel(InventoryUnit.class);
		tableModel.addColumn(InvMessages.getString("IVUB.0"), InventoryUnit.PROP_CODE); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVUB.1"), InventoryUnit.PROP_NAME); //$NON-NLS-1$
		// The group column names its property with the literal "unitGroup" rather than a PROP_
		// constant.
		tableModel.addColumn(InvMessages.getString("IVUB.2"), "unitGroup"); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVUB.4"), InventoryUnit.PROP_CONVERSION_RATE); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVUB.5"), InventoryUnit.PROP_BASE_UNIT); //$NON-NLS-1$

		init(tableModel);
		// Only the width of 700 matters here; the height of 0 leaves the height to the layout.
		browserPanel.setPreferredSize(new Dimension(700, 0));
		refreshTable();
	}

	@Override
	public void refreshTable() {
		// Reloads all units and replaces every row.
		List<InventoryUnit> unitList = InventoryUnitDAO.getInstance().findAll();
		BeanTableModel<InventoryUnit> tableModel = (BeanTableModel) browserTable.getModel();
		tableModel.removeAll();
		tableModel.addRows(unitList);
	}

}
