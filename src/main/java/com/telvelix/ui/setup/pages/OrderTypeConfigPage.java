/*
 * Wraps an order-type explorer as a wizard page with an empty description. The explorer is built
 * and added in the constructor, so initialize and finish have nothing to do.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.bo.ui.explorer.OrderTypeExplorer;
import com.telvelix.ui.setup.PosWizardPage;

public class OrderTypeConfigPage extends PosWizardPage {
	private OrderTypeExplorer orderTypeExplorer;

	public OrderTypeConfigPage() {
		super(Messages.getString("OrderTypeConfigPage.0"), ""); //$NON-NLS-1$ //$NON-NLS-2$

		orderTypeExplorer = new OrderTypeExplorer();
		orderTypeExplorer.setBorder(null);
		add(orderTypeExplorer);
	}

	@Override
	public void initialize() throws Exception {
	}

	@Override
	public void finish() throws Exception {
	}

}
