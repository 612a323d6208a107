/*
 * Shows one button for each gateway passed in. Pressing it asks that gateway's processor to close
 * the batch for the application's terminal and the given user, then disables the button and
 * confirms. Cancel is hidden, and OK only marks the dialog not canceled and closes it.
 */
package com.telvelix.ui.views.payment;

import java.util.List;

import javax.swing.JButton;

import com.telvelix.Messages;
import com.telvelix.extension.PaymentGatewayPlugin;
import com.telvelix.main.Application;
import com.telvelix.model.User;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Closes the card batch of each given gateway for this terminal: one button a gateway.
 */
public class CardBatchCloseDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	private final User user;

	public CardBatchCloseDialog(List<PaymentGatewayPlugin> gateways, User user) {
		super(POSUtil.getFocusedWindow(), Messages.getString("ClockInOutDialog.23")); //$NON-NLS-1$
		this.user = user;
		setCaption(Messages.getString("ClockInOutDialog.23")); //$NON-NLS-1$
		getContentPanel().setLayout(new MigLayout("fill, wrap 1", "[grow,fill]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// An empty list gives a dialog with no gateway buttons.
		for (PaymentGatewayPlugin gateway : gateways) {
			JButton button = new JButton(gateway.getProductName());
			// Each listener holds its own gateway and button, so only the pressed button is
			// disabled.
			button.addActionListener(e -> closeBatch(gateway, button));
			getContentPanel().add(button, "h 50!"); //$NON-NLS-1$
		}
		setCancelButtonVisible(false);
		// Sized to fit the buttons.
		pack();
	}

	private void closeBatch(PaymentGatewayPlugin gateway, JButton button) {
		try {
			// The button is disabled only after closeBatch returns. If it throws, the button stays
			// enabled for another try and the error is shown.
			gateway.getProcessor().closeBatch(Application.getInstance().getTerminal(), user);
			button.setEnabled(false);
			POSMessageDialog.showMessage(this, Messages.getString("CardBatchCloseDialog.0")); //$NON-NLS-1$
		} catch (Exception e) {
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}

	@Override
	public void doOk() {
		setCanceled(false);
		dispose();
	}
}
