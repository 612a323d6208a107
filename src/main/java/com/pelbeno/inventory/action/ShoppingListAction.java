/*
 * Opens the shopping list explorer in the back-office tabbed pane, adding it on first use and
 * selecting the existing tab on later calls. The action name and the tab title share one message
 * key.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.ShoppingListExplorer;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class ShoppingListAction extends AbstractAction {

	public ShoppingListAction() {
		super(InvMessages.getString("IVSLA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow boWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = boWindow.getTabbedPane();
			Component content = null;

			int index = tabbedPane.indexOfTab(InvMessages.getString("IVSLA.0")); //$NON-NLS-1$

			// A new explorer is created only when no tab with this title exists, so at most one is
			// added per title.
			if (index == -1) {
				ShoppingListExplorer shoppingListExplorer = new ShoppingListExplorer();
				tabbedPane.addTab(InvMessages.getString("IVSLA.0"),
						shoppingListExplorer); //$NON-NLS-1$
				content = shoppingListExplorer;

			}
			else {

				content = tabbedPane.getComponentAt(index);

			}

			// The existing explorer is selected without any refresh call, unlike the stock count
			// and purchase order actions.
			tabbedPane.setSelectedComponent(content);

		} catch (Exception x) {
			POSMessageDialog.showError(boWindow, x.getMessage(), x);
		}
	}

}
