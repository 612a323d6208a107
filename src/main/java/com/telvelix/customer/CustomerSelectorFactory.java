/*
 * Builds customer selector dialogs around one shared pane, created lazily with a null listener and
 * reused by every call.
 */
package com.telvelix.customer;

import com.telvelix.customer.clubmember.ClubMemberSelectionPane;
import com.telvelix.model.OrderType;

public class CustomerSelectorFactory {
	private static CustomerSelector customerSelector;
	
	public static CustomerSelectorDialog createCustomerSelectorDialog(OrderType orderType) {
		if (customerSelector == null) {
			customerSelector = new ClubMemberSelectionPane(null);
		}
		// Runs on every call, so the shared pane is retargeted to the latest order type and
		// re-rendered before each new dialog wraps it.
		customerSelector.setOrderType(orderType);
		customerSelector.redererCustomers();
		return new CustomerSelectorDialog(customerSelector);
	}

	/** The same dialog, over the given window. */
	public static CustomerSelectorDialog createCustomerSelectorDialog(java.awt.Window owner, OrderType orderType) {
		CustomerSelectorDialog dialog = createCustomerSelectorDialog(orderType);
		dialog.setLocationRelativeTo(owner);
		return dialog;
	}

	
}
