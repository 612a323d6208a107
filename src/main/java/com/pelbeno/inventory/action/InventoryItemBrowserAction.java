/*
 * Back-office action that shows the inventory item explorer in one reusable tab: it is added on
 * the first click and selected again on later clicks.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.InventoryItemExplorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryItemBrowserAction extends AbstractAction {

	public InventoryItemBrowserAction() {
		super(InvMessages.getString("IVIBA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			InventoryItemExplorer browser = null;
			// The lookup key IVIBA.1 must match the one passed to addTab, or each click adds a
			// duplicate tab. A tab of another type with that title fails the cast and lands in the
			// error dialog.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVIBA.1")); //$NON-NLS-1$
			if (index == -1) {
				browser = new InventoryItemExplorer();
				tabbedPane.addTab(InvMessages.getString("IVIBA.1"), browser); //$NON-NLS-1$
			} else {
				browser = (InventoryItemExplorer) tabbedPane.getComponentAt(index);
			}
			tabbedPane.setSelectedComponent(browser);
		} catch (Exception x) {
			POSMessageDialog.showError(backOfficeWindow, x.getMessage(), x);
		}
	}
}
