package com.pelbeno.orocust.actions;

import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.dialog.DeliveryDispatchDialog;
import com.telvelix.actions.PosAction;
import com.telvelix.model.dao.OrderTypeDAO;

/**
 * The order screen's special function that opens the delivery dispatch for the home delivery
 * order type.
 */
public class DeliveryDispatchViewAction extends PosAction {

	public DeliveryDispatchViewAction() {
		super(OroCustMessages.getString("DeliveryDispatchViewAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		// Always opens on the home delivery order type, full screen and without a window frame.
		new DeliveryDispatchDialog(OrderTypeDAO.getInstance().getHomeDeliveryOrderType()).openUndecoratedFullScreen();
	}
}
