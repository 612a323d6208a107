/*
 * Lists price tables in a bean table for the back office and adds a Details button that opens the
 * selected row read-only. initData fills the rows from the price table DAO's findAll. The create,
 * edit and delete hooks are called by the base explorer view. Editing and deleting both reload the
 * entity and run checkDataValidation before they open a form or delete. Forms open at 900 by 700.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.BOMessageDialog;
import com.telvelix.model.PriceTable;
import com.telvelix.model.dao.PriceShiftDAO;
import com.telvelix.model.dao.PriceTableDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.dialog.BeanEditorDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.PriceTableForm;
import com.telvelix.util.POSUtil;

import java.util.List;

import javax.swing.JButton;
import javax.swing.table.DefaultTableCellRenderer;

public class PriceTableExplorer extends BeanTableExplorerView<PriceTable> {
	public PriceTableExplorer() {
		super(PriceTable.class);
		JButton addButton = new JButton( POSConstants.DETAILS);
		addButton.addActionListener(e -> showDetails(Boolean.TRUE));
		// Index 0 puts Details before the panel's existing buttons.
		getBottomActionPanel().add(addButton, 0); 
	}
	public DefaultTableCellRenderer geTableCellRenderer() {
		return new PosTableRenderer();
	}

	@Override
	public void initTableModel(BeanTableModel<PriceTable> tableModel) {
		// Each column is bound to a PriceTable property constant, and columns appear in the order
		// they are added here.
		tableModel.addColumn(POSConstants.NAME, PriceTable.PROP_NAME);
		tableModel.addColumn(POSConstants.DESCRIPTION, PriceTable.PROP_DESCRIPTION);
		tableModel.addColumn(Messages.getString("LastUpdateTime"), PriceTable.PROP_LAST_UPDATE_TIME);
		tableModel.addColumn(Messages.getString("PriceTableExplorer.0"), PriceTable.PROP_LAST_UPDATED_BY);
	}

	@Override
	public void initData() {
		List<PriceTable> priceTables = PriceTableDAO.getInstance().findAll();
		setRows(priceTables);
	}

	@Override
	public PriceTable createNew() {
		PriceTable priceTable = new PriceTable();
		PriceTableForm form = new PriceTableForm(priceTable);
		return openNewForm(form,900,700);
	}

	@Override
	public PriceTable editSelectedRow(PriceTable selectedItem) {
		// Rows edited from the table open editable, with readOnly set to false.
		return edit(selectedItem, false);
	}

	private PriceTable edit(PriceTable priceTable, boolean readOnly) {
		// The entity is reloaded first, so the deleted flag and name checked next reflect its
		// stored state rather than the row loaded earlier.
		PriceShiftDAO.getInstance().refresh(priceTable);

		checkDataValidation(priceTable.isDeleted(), priceTable.getName());

		PriceTableForm form = new PriceTableForm(priceTable,readOnly);
		return openEditForm(form,900,700);
	}

	@Override
	public boolean delete(PriceTable priceTable) {
		PriceShiftDAO.getInstance().refresh(priceTable);

		checkDataValidation(priceTable.isDeleted(), priceTable.getName());

		PriceTableDAO.getInstance().delete(priceTable);
		// Returns true once the DAO call returns. An exception from the delete propagates to the
		// caller instead.
		return true;
	}
	
	private void showDetails(boolean readOnly) {
		try {
			PriceTable priceTable = getSelectedRow();

			// getSelectedRow gives null when nothing is selected.
			if (priceTable == null) {
				POSMessageDialog.showError(POSUtil.getFocusedWindow(),Messages.getString("SelectToShowDetails"));
				return;
			}

			PriceTableForm form = new PriceTableForm(priceTable,readOnly);
			form.setEditable(!readOnly);
			BeanEditorDialog dialog = new BeanEditorDialog(POSUtil.getBackOfficeWindow(), form);
			if(readOnly) {
				// In read-only mode this removes the third component of the dialog's button panel,
				// by position, so it depends on the order BeanEditorDialog adds its buttons.
				dialog.getButtonPanel().remove(2);
			}
			dialog.openWithScale(900,700);
		} catch (Exception e) {
			// Errors from building or opening the form are reported here rather than thrown to the
			// button listener.
			BOMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
		}
	}
}
