/*
 * Lists payout reasons in a one-column bean table and lets the user add, edit and delete them
 * through PayoutReasonDialog. initData loads every reason from PayoutReasonDAO. createNew and
 * editSelectedRow return the dialog's bean, or null when the dialog is cancelled. delete re-reads
 * the row before removing it.
 */
package com.telvelix.bo.ui.explorer;

import com.telvelix.Messages;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.dao.PayoutReasonDAO;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.PayoutReasonDialog;

import java.util.List;

public class PayoutReasonExplorer extends BeanTableExplorerView<PayoutReason> {

	public PayoutReasonExplorer() {
		super(PayoutReason.class);
	}

	@Override
	public void initTableModel(BeanTableModel<PayoutReason> tableModel) {
		tableModel.addColumn(Messages.getString("PayoutReasonExplorer.0"), PayoutReason.PROP_REASON);
	}

	@Override
	public void initData() {
		List<PayoutReason> rows = PayoutReasonDAO.getInstance().findAll();
		setRows(rows);
	}

	@Override
	public PayoutReason createNew() {
		PayoutReasonDialog dialog = new PayoutReasonDialog(new PayoutReason());
		dialog.setCaption(Messages.getString("PayoutReasonExplorer.1")); //$NON-NLS-1$
		dialog.setPreferredSize(PosUIManager.getSize(500, 300));
		dialog.pack();
		dialog.open();

		if (dialog.isCanceled())
			return null;
		return dialog.getBean();
	}

	@Override
	public PayoutReason editSelectedRow(PayoutReason selectedItem) {
		// The item is refreshed from the database before editing, so the dialog starts from stored
		// values rather than from the cached row.
		PayoutReasonDAO.getInstance().refresh(selectedItem);
		PayoutReasonDialog dialog = new PayoutReasonDialog(selectedItem);
		dialog.setCaption(Messages.getString("PayoutReasonExplorer.2")); //$NON-NLS-1$
		dialog.setPreferredSize(PosUIManager.getSize(500, 300));
		dialog.setPayoutReason(selectedItem.getReason());
		dialog.pack();
		dialog.open();

		if (dialog.isCanceled())
			return null;
		return dialog.getBean();
	}

	@Override
	public boolean delete(PayoutReason bean) {
		PayoutReasonDAO dao = PayoutReasonDAO.getInstance();
		dao.refresh(bean);
		// Because of the refresh, the deleted flag passed to checkDataValidation reflects the
		// database; success is reported by returning true, and failures leave as exceptions.
		checkDataValidation(bean.isDeleted(), Messages.getString("PayoutReasonExplorer.3"));
		dao.delete(bean);
		return true;
	}

}
