package com.telvelix.ui.views;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.actions.CloseDialogAction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.dao.GiftCardDAO;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.views.payment.CardInputListener;
import com.telvelix.ui.views.payment.GiftCardProcessor;

import net.miginfocom.swing.MigLayout;

/**
 * The gift card functions of the POS: the card info lookup on the store's own gift cards. Opened
 * from a payment, it keeps the payment's card listener and payment type.
 */
public class GiftCardManagementView extends POSDialog {
	private final CardInputListener cardInputListener;
	private final PaymentType paymentType;
	/**
	 * Info lookups go straight to the store's own gift card records, by card number.
	 */
	private final GiftCardProcessor processor = cardNumber -> GiftCardDAO.getInstance().findByCardNumber(cardNumber);

	/**
	 * isVissibleButton shows the close button.
	 */
	public GiftCardManagementView(Window parent, boolean isVissibleButton, CardInputListener cardInputListener, PaymentType paymentType) {
		super(parent, true);
		this.cardInputListener = cardInputListener;
		this.paymentType = paymentType;

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("GiftCard")); //$NON-NLS-1$
		add(titlePanel, BorderLayout.NORTH);

		// One button a row, all the same width, centred.
		JPanel buttonPanel = new JPanel(new MigLayout("al center, wrap 1", "sg, fill", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		PosButton btnInfo = new PosButton(Messages.getString("GiftCardManagementView.info")); //$NON-NLS-1$
		btnInfo.addActionListener(e -> {
			// A new info dialog on each click, sized to its content by pack before it opens.
			GiftCardInfoDialog dialog = new GiftCardInfoDialog(processor);
			dialog.pack();
			dialog.open();
		});
		buttonPanel.add(btnInfo, "h 60!"); //$NON-NLS-1$
		// The close button is the only control added here that closes the dialog.
		if (isVissibleButton) {
			buttonPanel.add(new PosButton(new CloseDialogAction(this, Messages.getString("Close"))), "h 60!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		add(buttonPanel, BorderLayout.CENTER);
	}
}
