/*
 * Lets the user pick one of a member's credit book types from a table of labels and balances and
 * confirm it with OK. The list given to the constructor is loaded into the table once, during
 * construction. doOk requires a selected row: with none it shows an error and keeps the dialog
 * open. Otherwise it stores the row's bean, marks the dialog not canceled and disposes it.
 */
package com.telvelix.ui.views.payment.creditbook;

import com.telvelix.Messages;
import com.telvelix.config.AppProperties;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.Customer;
import com.telvelix.swing.BeanTableModel;
import com.telvelix.swing.PosTable;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JScrollPane;

public class CreditBookTypesSelectionDialog extends OkCancelOptionDialog {

	private Customer member;
	private List<CreditBookType> creditBookTypes;
	private PosTable creditBookTable;
	private BeanTableModel<CreditBookType> tableModel;
	private CreditBookType creditBookType;

	public CreditBookTypesSelectionDialog(Customer member, List<CreditBookType> creditBookTypes) {
		super(POSUtil.getFocusedWindow());
		this.member = member;
		this.creditBookTypes = creditBookTypes;
		setTitle(AppProperties.getAppName());

		initComponents();
	}

	private void initComponents() {
		getContentPanel().setLayout(new BorderLayout(5, 5));

		setCaption(Messages.getString("CreditBookTypesSelectionDialog.0") + ": " + member.getName()); //$NON-NLS-1$ //$NON-NLS-2$

		tableModel = new BeanTableModel<>(CreditBookType.class);
		tableModel.addColumn(Messages.getString("CreditBookTypesSelectionDialog.1"), "label"); //$NON-NLS-1$ //$NON-NLS-2$
		// The balance column is read-only and formatted as money.
		tableModel.addColumn(Messages.getString("CreditBookTypesSelectionDialog.2"), "memberBalance", BeanTableModel.EditMode.NON_EDITABLE, 11, BeanTableModel.DataType.MONEY); //$NON-NLS-1$ //$NON-NLS-2$

		creditBookTable = new PosTable(tableModel);
		creditBookTable.setRowHeight(60);

		tableModel.setRows(creditBookTypes);
		tableModel.fireTableDataChanged();

		getContentPanel().add(new JScrollPane(creditBookTable));
	}

	@Override
	public void doOk() {
		int index = creditBookTable.getSelectedRow();
		if (index < 0) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("SELECT_A_ROW")); //$NON-NLS-1$
			return;
		}
		// The selection index is in view order, so it is converted before the model row is read.
		index = creditBookTable.convertRowIndexToModel(index);
		creditBookType = tableModel.getRow(index);

		setCanceled(false);
		dispose();
	}

	/**
	 * Returns null unless OK completed with a row selected.
	 */
	public CreditBookType getSelectedCreditBookType() {
		return creditBookType;
	}
}
