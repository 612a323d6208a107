/*
 * Shows report groups in a bean table explorer with name and description columns. initData loads
 * every report group into the rows, createNew and editSelectedRow open a ReportGroupForm through
 * the base view's form helpers, and delete removes the given group through a DAO.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.POSConstants;
import com.telvelix.model.ReportGroup;
import com.telvelix.model.dao.ReportGroupDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.ui.PosTableRenderer;
import com.telvelix.ui.model.ReportGroupForm;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class ReportGroupExplorer extends BeanTableExplorerView<ReportGroup> {
	public ReportGroupExplorer() {
		super(ReportGroup.class);
	}

	@Override
	public void initTableModel(BeanTableModel<ReportGroup> tableModel) {
		tableModel.addColumn(POSConstants.NAME, ReportGroup.PROP_NAME);
		tableModel.addColumn(POSConstants.DESCRIPTION, ReportGroup.PROP_DESCRIPTION);
	}

	@Override
	public DefaultTableCellRenderer geTableCellRenderer() {
		return new PosTableRenderer();
	}

	@Override
	public void initData() {
		// A new DAO is created here, while editSelectedRow uses the shared instance.
		ReportGroupDAO dao = new ReportGroupDAO();
		List<ReportGroup> rows = dao.findAll();
		setRows(rows);

	}

	@Override
	public ReportGroup createNew() {

		ReportGroupForm reportGroupForm = new ReportGroupForm();
		return openNewForm(reportGroupForm);
	}

	@Override
	public ReportGroup editSelectedRow(ReportGroup reportGroup) {
		// The group is refreshed through the shared DAO before the form is built, so the form
		// starts from the stored values rather than the row's copy.
		ReportGroupDAO.getInstance().refresh(reportGroup);

		ReportGroupForm reportGroupForm = new ReportGroupForm(reportGroup);
		return openEditForm(reportGroupForm);
	}

	@Override
	public boolean delete(ReportGroup reportGroup) {
		ReportGroupDAO dao = new ReportGroupDAO();
		// This delete has no refresh and no check on a deleted flag, unlike the payout reason
		// explorer.
		dao.delete(reportGroup);
		// True is returned whenever the DAO call returns; a failure propagates as an exception
		// instead of returning false.
		return true;
	}

}
