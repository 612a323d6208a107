/*
 * Opens a credit book selection dialog for the customer attached to a ticket. A customer must be
 * set, and when the ticket has an order type, that order type must list at least one credit book
 * type. The types available to this customer and order type then come from CreditBookTypeDAO and
 * are shown in CreditBookTypesSelectionDialog. Any exception, including the PosException thrown
 * for an empty list, is caught and shown as an error dialog.
 */
package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.main.Application;
import com.telvelix.model.CreditBookType;
import com.telvelix.model.Customer;
import com.telvelix.model.OrderType;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.CreditBookTypeDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.payment.creditbook.CreditBookTypesSelectionDialog;
import com.telvelix.util.POSUtil;

import java.util.List;

public class ShowCreditBooksAction extends PosAction {
	private Ticket currentTicket;

	public ShowCreditBooksAction(Ticket ticket) {
		this.currentTicket = ticket;
	}

	@Override
	public void execute() throws Exception {
		try {
			Customer customer = currentTicket.getCustomer();
			// A missing customer shows a plain message and returns rather than throwing, so it is
			// not reported as an error.
			if (customer == null) {
				POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("OrderView.105"));
				return;
			}

			OrderType orderType = currentTicket.getOrderType();
			if (orderType != null) {
				List<CreditBookType> creditBookTypes = orderType.getCreditBookTypes();
				if (creditBookTypes == null || creditBookTypes.isEmpty()) {
					throw new PosException(Messages.getString("ShowCreditBooksAction.0"));//$NON-NLS-1$
				}
			}

			// orderType may still be null here when the ticket has none, and is passed to the DAO
			// as is.
			List<CreditBookType> creditBookTypes = CreditBookTypeDAO.getInstance().getSFCreditBookTypesForMember(customer.getId(), orderType);

			if (creditBookTypes == null || creditBookTypes.isEmpty()) {
				throw new PosException(Messages.getString("CreditBookPaymentPlugin.1"));//$NON-NLS-1$
			}

			CreditBookTypesSelectionDialog dialog = new CreditBookTypesSelectionDialog(customer, creditBookTypes);
			dialog.setTitle(Application.getTitle());
			dialog.setSize(1000, 600);
			dialog.open();

		} catch (Exception e) {
			POSMessageDialog.showError(Application.getPosWindow(), e.getMessage(), e);
		}

	}

}
