/*
 * Back-office action that opens the inventory configuration screen as a single tab, creating it on
 * first use and reselecting it afterwards; any failure is shown in an error dialog over the
 * back-office window.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.InventoryConfiguration;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryConfigurationAction extends AbstractAction {

	public InventoryConfigurationAction() {
		super(InvMessages.getString("IVCAction.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			InventoryConfiguration browser = null;
			// The tab title uses IVCAction.1, while the action label uses IVCAction.0. Lookup and
			// addTab must keep the same key, since indexOfTab matches exact title text.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVCAction.1")); //$NON-NLS-1$
			if (index == -1) {
				browser = new InventoryConfiguration();
				tabbedPane.addTab(InvMessages.getString("IVCAction.1"), browser); //$NON-NLS-1$
			} else {
				browser = (InventoryConfiguration) tabbedPane.getComponentAt(index);
			}
			tabbedPane.setSelectedComponent(browser);
		} catch (Exception x) {
			POSMessageDialog.showError(backOfficeWindow, x.getMessage(), x);
		}
	}
}
