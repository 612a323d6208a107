/*
 * Back-office list of packaging units with code and name columns, filtered by recipeOnly. Edits go
 * through a PackagingUnitForm created with the same flag.
 */
package com.pelbeno.inventory.ui;

import com.telvelix.bo.ui.ModelBrowser;
import com.telvelix.model.PackagingUnit;
import com.telvelix.model.dao.PackagingUnitDAO;
import com.telvelix.swing.BeanTableModel;
import com.pelbeno.inventory.InvMessages;

import java.awt.Dimension;
import java.util.List;

public class PackagingUnitsBrowser extends ModelBrowser<PackagingUnit> {
	private boolean recipeOnly;

	public PackagingUnitsBrowser() {
		this(false);
	}

	public PackagingUnitsBrowser(boolean recipeOnly) {
		// The form gets the flag directly because the field is assigned only after super returns.
		super(new PackagingUnitForm(recipeOnly));
		this.recipeOnly = recipeOnly;

		BeanTableModel<PackagingUnit> tableModel = new BeanTableModel<PackagingUnit>(PackagingUnit.class);
		tableModel.addColumn(InvMessages.getString("IVPUB.0"), PackagingUnit.PROP_CODE); //$NON-NLS-1$
		tableModel.addColumn(InvMessages.getString("IVPUB.1"), PackagingUnit.PROP_NAME); //$NON-NLS-1$
		init(tableModel);
		browserPanel.setPreferredSize(new Dimension(500, 0));
		// recipeOnly is set by now, so the first load is filtered correctly.
		refreshTable();
	}

	@Override
	public void refreshTable() {
		// Each refresh replaces every row with a fresh DAO result for the same flag.
		List<PackagingUnit> items = PackagingUnitDAO.getInstance().findAll(recipeOnly);

		BeanTableModel<PackagingUnit> tableModel = (BeanTableModel<PackagingUnit>) browserTable.getModel();
		tableModel.removeAll();
		tableModel.addRows(items);
	}

}
