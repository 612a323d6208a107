package com.telvelix.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import com.telvelix.Messages;
import com.telvelix.extension.OrderServiceFactory;
import com.telvelix.main.PosWindow;
import com.telvelix.model.OrderType;
import com.telvelix.model.ShopTable;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.TicketAlreadyExistsException;

/**
 * Opens a new bar tab: a new ticket of the bar-tab order type (at the tables picked, if any),
 * through the order service, which shows it in the order screen.
 */
public class NewBarTabAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final OrderType orderType;
	private final List<ShopTable> selectedTables;
	private final PosWindow posWindow;

	public NewBarTabAction(OrderType orderType, List<ShopTable> selectedTables, PosWindow posWindow) {
		super(Messages.getString("NewBarTabAction.0")); //$NON-NLS-1$
		this.orderType = orderType;
		this.selectedTables = selectedTables;
		this.posWindow = posWindow;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// The order service shows the new ticket in the order screen, so nothing else is done
			// here. An empty table list gives a ticket with no table.
			OrderServiceFactory.getOrderService().createNewTicket(orderType, selectedTables, null);
		} catch (TicketAlreadyExistsException ex) {
			POSMessageDialog.showError(posWindow, ex.getMessage());
		} catch (Exception ex) {
			POSMessageDialog.showError(posWindow, ex.getMessage(), ex);
		}
	}
}
