/*
 * Lists menu shifts in a bean table and opens MenuShiftForm dialogs (520 by 550) to create and
 * edit them. initData loads every shift through MenuShiftDAO, and initTableModel binds each column
 * to a bean property. Edit and delete first reload the row from storage and run
 * checkDataValidation with its deleted flag and name before they proceed. Deletion goes through
 * ShiftDAO.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.MenuShift;
import com.telvelix.model.PriceShift;
import com.telvelix.model.dao.MenuShiftDAO;
import com.telvelix.model.dao.ShiftDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.model.MenuShiftForm;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class MenuShiftExplorer extends BeanTableExplorerView<MenuShift> {

	public MenuShiftExplorer() {
		super(MenuShift.class);
	}

	@Override
	public void initData() {
		List<MenuShift> shifts = MenuShiftDAO.getInstance().findAll();
		setRows(shifts);
	}

	@Override
	public void initTableModel(BeanTableModel<MenuShift> tableModel) {
		tableModel.addColumn(POSConstants.NAME, PriceShift.PROP_NAME);
		tableModel.addColumn(POSConstants.DESCRIPTION, PriceShift.PROP_DESCRIPTION);
		tableModel.addColumn(Messages.getString("MenuShiftExplorer.2"), "dayOfWeekAsString"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(POSConstants.START_TIME, "formattedStartTime"); //$NON-NLS-1$
		tableModel.addColumn(POSConstants.END_TIME, "formattedEndTime"); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("MenuShiftExplorer.3"), PriceShift.PROP_PRIORITY); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("MenuShiftExplorer.4"), "anyDay"); //$NON-NLS-1$ //$NON-NLS-2$
		tableModel.addColumn(Messages.getString("ACTIVE"), PriceShift.PROP_ENABLE); //$NON-NLS-1$
	}

	@Override
	public MenuShift createNew() {
		MenuShiftForm form = new MenuShiftForm();
		MenuShift shift = openNewForm(form, 520, 550);

		return shift;
	}

	@Override
	public MenuShift editSelectedRow(MenuShift rowData) {

		// Reloads the row so that the deleted flag and name checked next come from storage rather
		// than from the cached table row.
		MenuShiftDAO.getInstance().refresh(rowData);
		checkDataValidation(rowData.isDeleted(), rowData.getName());

		MenuShiftForm shiftForm = new MenuShiftForm(rowData);
		return openEditForm(shiftForm, 520, 550);
	}

	@Override
	public DefaultTableCellRenderer geTableCellRenderer() {
		return new PosTableRenderer();
	}

	@Override
	public boolean delete(MenuShift rowData) {
		MenuShiftDAO.getInstance().refresh(rowData);
		checkDataValidation(rowData.isDeleted(), rowData.getName());

		// Deletion runs through ShiftDAO rather than MenuShiftDAO, and the method reports success
		// whenever no exception is thrown.
		ShiftDAO.getInstance().delete(rowData);
		return true;
	}

}
