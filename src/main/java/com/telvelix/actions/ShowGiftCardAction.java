/*
 * Opens the gift card management dialog over the main POS window. The constructors only fill in
 * the values handed to GiftCardManagementView: whether its button is visible (true by default)
 * and, in the three-argument form, a card input listener and payment type, which otherwise stay
 * null. Each execute builds a new dialog that is disposed on close.
 */
package com.telvelix.actions;

import javax.swing.JDialog;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.PaymentType;
import com.telvelix.ui.views.GiftCardManagementView;
import com.telvelix.ui.views.payment.CardInputListener;

public class ShowGiftCardAction extends PosAction {
	private CardInputListener cardInputListener;
	private PaymentType paymentType;
	private boolean isVissibleButton;

	public ShowGiftCardAction() {
		super(Messages.getString("ShowGiftCardAction.1")); //$NON-NLS-1$
		this.isVissibleButton = Boolean.TRUE;
	}

	public ShowGiftCardAction(boolean isVissibleButton) {
		super(Messages.getString("ShowGiftCardAction.1")); //$NON-NLS-1$
		this.isVissibleButton = isVissibleButton;
	}

	/**
	 * isVissibleButton is a Boolean here and is unboxed into the primitive field, so passing null
	 * throws NullPointerException.
	 */
	public ShowGiftCardAction(Boolean isVissibleButton, CardInputListener cardInputListener, PaymentType paymentType) {
		super(Messages.getString("ShowGiftCardAction.1")); //$NON-NLS-1$
		this.isVissibleButton = isVissibleButton;
		this.cardInputListener = cardInputListener;
		this.paymentType = paymentType;
	}

	@Override
	public void execute() {
		GiftCardManagementView dialog = new GiftCardManagementView(Application.getPosWindow(), isVissibleButton, cardInputListener, paymentType);
		dialog.setTitle(Messages.getString("GiftCard"));
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.open();
	}
}
