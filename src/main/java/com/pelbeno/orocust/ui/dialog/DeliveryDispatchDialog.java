package com.pelbeno.orocust.ui.dialog;

import java.awt.BorderLayout;

import com.pelbeno.orocust.ui.view.DeliveryDispatchTicketActivity;
import com.telvelix.main.Application;
import com.telvelix.model.OrderType;
import com.telvelix.ui.dialog.POSDialog;

/**
 * The delivery dispatch screen in a dialog of its own: the orders of the order type (all delivery
 * orders without one) with their driver, kitchen, gratuity, settle and close actions.
 */
public class DeliveryDispatchDialog extends POSDialog {

	public DeliveryDispatchDialog(OrderType orderType) {
		// Modal over the main POS window; the embedded dispatch view does all the work.
		super(Application.getPosWindow(), true);
		setLayout(new BorderLayout());
		// A null order type is passed on as it is, which makes the view list all delivery orders.
		add(new DeliveryDispatchTicketActivity(orderType), BorderLayout.CENTER);
	}
}
