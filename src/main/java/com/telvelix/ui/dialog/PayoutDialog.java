/*
 * Records cash paid out of a drawer. The constructor loads every payout reason into a combo box
 * that has an empty first choice, and lays out fields for the amount, the reason and a note. On OK
 * the amount is checked, a payout transaction is created for the given user and drawer, and the
 * dialog closes marked accepted. A bad amount or a failed save shows an error and leaves the
 * dialog open with canceled still true.
 */
package com.telvelix.ui.dialog;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.PayOutTransactionDAO;
import com.telvelix.model.dao.PayoutReasonDAO;

import net.miginfocom.swing.MigLayout;

/**
 * Pays cash out of the drawer: the amount, its reason and a note are stored as a pay-out of the
 * user's drawer.
 */
public class PayoutDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The user and the drawer are stored only to be passed to the payout transaction; the terminal
	 * given to the constructor is not kept.
	 */
	private final User user;
	private final CashDrawer drawer;
	private final JComboBox<PayoutReason> cbReason = new JComboBox<>();
	private final JTextField tfAmount = new JTextField(10);
	private final JTextField tfNote = new JTextField(20);

	@SuppressWarnings("unchecked")
	public PayoutDialog(Window owner, User user, Terminal terminal, CashDrawer drawer) {
		super(owner, POSConstants.PAYOUT_BUTTON_TEXT);
		this.user = user;
		this.drawer = drawer;
		setCaption(POSConstants.PAYOUT_BUTTON_TEXT);
		cbReason.setName("reason"); //$NON-NLS-1$
		tfAmount.setName("amount"); //$NON-NLS-1$
		// Lists each reason by its reason text and shows the empty first entry as a blank line.
		cbReason.setRenderer(new javax.swing.DefaultListCellRenderer() {
			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value == null ? "" : ((PayoutReason) value).getReason(), index, isSelected, cellHasFocus); //$NON-NLS-1$
			}
		});
		// The null entry comes first, so no reason is selected at the start; if it is left that
		// way, doOk passes a null reason to the transaction.
		cbReason.addItem(null);
		// The DAO's list is iterated as Object and each element is cast, so anything in it other
		// than a PayoutReason would fail here.
		for (Object reason : PayoutReasonDAO.getInstance().findAll()) {
			cbReason.addItem((PayoutReason) reason);
		}
		getContentPanel().setLayout(new MigLayout("wrap 2", "[][grow,fill]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		getContentPanel().add(new JLabel(Messages.getString("PayoutDialog.0"))); //$NON-NLS-1$
		getContentPanel().add(tfAmount);
		getContentPanel().add(new JLabel(Messages.getString("PayoutDialog.1"))); //$NON-NLS-1$
		getContentPanel().add(cbReason);
		getContentPanel().add(new JLabel(Messages.getString("PayoutDialog.2"))); //$NON-NLS-1$
		getContentPanel().add(tfNote);
		// Packing here gives the dialog a size, so POSDialog.open keeps that size and does not
		// pack again.
		pack();
	}

	@Override
	public void doOk() {
		// Text that is not a number becomes 0, so it is refused by the same check as zero: "abc"
		// gives 0 and an error, "-5" gives an error, "12.50" goes on as 12.5.
		double amount;
		try {
			amount = Double.parseDouble(tfAmount.getText().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			POSMessageDialog.showError(this, Messages.getString("NumberSelectionDialog2.invalid")); //$NON-NLS-1$
			return;
		}
		try {
			// Runs before the dialog is marked accepted, so a payout that is not created never
			// reports success.
			PayOutTransactionDAO.getInstance().createPayoutTransaction((PayoutReason) cbReason.getSelectedItem(), null, tfNote.getText(), amount, user, drawer);
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage());
			return;
		}
		setCanceled(false);
		dispose();
	}
}
