package com.telvelix.ui.dialog;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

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

	public PayoutReasonDialog(PayoutReason payoutReason) {
		this.payoutReason = payoutReason;
		getContentPanel().setLayout(new BorderLayout(5, 5));
		getContentPanel().add(new JLabel(Messages.getString("PayoutReasonDialog.reason")), BorderLayout.NORTH); //$NON-NLS-1$
		getContentPanel().add(tfReason, BorderLayout.CENTER);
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
		String reason = tfReason.getText().trim();
		if (StringUtils.isEmpty(reason)) {
			POSMessageDialog.showError(this, Messages.getString("PayoutReasonDialog.emptyReason")); //$NON-NLS-1$
			return;
		}
		payoutReason.setReason(reason);
		PayoutReasonDAO.getInstance().saveOrUpdate(payoutReason);
		setCanceled(false);
		dispose();
	}

	public PayoutReason getBean() {
		return payoutReason;
	}
}
