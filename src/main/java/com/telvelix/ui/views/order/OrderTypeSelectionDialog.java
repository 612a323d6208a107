package com.telvelix.ui.views.order;

import com.pelbeno.orocust.ui.dialog.DeliveryOrderTypeSelectionDialog;
import com.telvelix.model.dao.OrderTypeDAO;

/**
 * Picks the order type of a new ticket from all order types, one button each.
 */
public class OrderTypeSelectionDialog extends DeliveryOrderTypeSelectionDialog {
	private static final long serialVersionUID = 1L;

	public OrderTypeSelectionDialog() {
		// Offers every stored order type, none filtered out.
		super(OrderTypeDAO.getInstance().findAll());
	}
}
