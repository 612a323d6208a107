package com.telvelix.bo.ui.explorer;

import java.util.List;

import com.telvelix.Messages;
import com.telvelix.model.Tax;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.ui.model.TaxForm;

/**
 * The taxes: name and rate, added and edited in the tax form.
 */
public class TaxExplorer extends BeanTableExplorerView<Tax> {
	private static final long serialVersionUID = 1L;

	public TaxExplorer() {
		super(Tax.class);
	}

	@Override
	public void initTableModel(BeanTableModel<Tax> tableModel) {
		tableModel.addColumn(Messages.getString("TaxExplorer.0"), Tax.PROP_NAME); //$NON-NLS-1$
		tableModel.addColumn(Messages.getString("TaxExplorer.1"), Tax.PROP_RATE); //$NON-NLS-1$
	}

	@Override
	public void initData() {
		List<Tax> taxes = TaxDAO.getInstance().findAll();
		setRows(taxes);
	}

	/** Loads the taxes again (the tab is shown). */
	public void doRefresh() {
		initData();
	}

	@Override
	public Tax createNew() {
		// A form with no bean makes a new tax.
		return openNewForm(new TaxForm());
	}

	@Override
	public Tax editSelectedRow(Tax tax) {
		// The row's bean is used as loaded; it is not read again or checked for deletion first.
		return openEditForm(new TaxForm(tax));
	}

	@Override
	public boolean delete(Tax tax) {
		TaxDAO.getInstance().delete(tax);
		// Always true. A failed delete throws, so doDeleteSelected shows it and keeps the row.
		return true;
	}
}
