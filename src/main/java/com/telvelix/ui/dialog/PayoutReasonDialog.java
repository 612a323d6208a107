package com.telvelix.ui.dialog;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

import net.miginfocom.swing.MigLayout;

import com.telvelix.Messages;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.dao.PayoutReasonDAO;

/**
 * Enters the text of a payout reason and saves it.
 */
public class PayoutReasonDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	private final PayoutReason payoutReason;
	private final JTextField tfReason = new JTextField(30);

	/**
	 * payoutReason must not be null. The field is prefilled with its current text.
	 */
	public PayoutReasonDialog(PayoutReason payoutReason) {
		this.payoutReason = payoutReason;
		getContentPanel().setLayout(new MigLayout("fillx", "[grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		getContentPanel().add(new JLabel(Messages.getString("PayoutReasonDialog.reason")), "wrap"); //$NON-NLS-1$ //$NON-NLS-2$
		getContentPanel().add(tfReason, "growx"); //$NON-NLS-1$
		setPayoutReason(payoutReason.getReason());
	}

	public void setPayoutReason(String reason) {
		tfReason.setText(reason);
	}

	/**
	 * Saves the reason; a blank one is refused and the dialog stays open.
	 */
	@Override
	public void doOk() {
		// Trimming makes whitespace-only input count as empty, and the trimmed text is what gets
		// saved.
		String reason = tfReason.getText().trim();
		if (StringUtils.isEmpty(reason)) {
			POSMessageDialog.showError(this, Messages.getString("PayoutReasonDialog.emptyReason")); //$NON-NLS-1$
			return;
		}
		// The caller's object is changed in place before it is saved, so getBean returns this same
		// object with the new text.
		payoutReason.setReason(reason);
		PayoutReasonDAO.getInstance().saveOrUpdate(payoutReason);
		setCanceled(false);
		dispose();
	}

	public PayoutReason getBean() {
		return payoutReason;
	}
}
