/*
 * Back-office action that shows the inventory stock browser as one tab, added on the first click
 * and reselected afterwards, with errors shown over the back-office window.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.InventoryStockBrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryStockEntryAction extends AbstractAction {

	public InventoryStockEntryAction() {
		super(InvMessages.getString("IVSEA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			InventoryStockBrowser browser = null;
			// Tabs are found by exact title text, so IVSEA.1 is shared by lookup and addTab. A
			// component of another type under that title fails the cast, and the catch reports it.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVSEA.1")); //$NON-NLS-1$
			if (index == -1) {
				browser = new InventoryStockBrowser();
				tabbedPane.addTab(InvMessages.getString("IVSEA.1"), browser); //$NON-NLS-1$
			} else {
				browser = (InventoryStockBrowser) tabbedPane.getComponentAt(index);
			}
			tabbedPane.setSelectedComponent(browser);
		} catch (Exception x) {
			POSMessageDialog.showError(backOfficeWindow, x.getMessage(), x);
		}
	}

}
