/*
 * Shows the inventory units explorer in a back-office tab, reusing an open tab with the same title
 * instead of adding a second one. The action's name and the tab title are read from two different
 * message keys.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.InventoryUnitsExplorer;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryUnisExplorerAction extends AbstractAction {

	public InventoryUnisExplorerAction() {
		super(InvMessages.getString("IVUEA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow boWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = boWindow.getTabbedPane();
			Component content = null;

			// The lookup uses the same key as addTab below, not the key given to the constructor,
			// so the two must stay in step for an open tab to be found.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVUEA.1")); //$NON-NLS-1$

			if (index == -1) {
				InventoryUnitsExplorer vendorBrowser = new InventoryUnitsExplorer();
				tabbedPane.addTab(InvMessages.getString("IVUEA.1"), vendorBrowser); //$NON-NLS-1$
				content = vendorBrowser;

			} else {

				// An existing tab is only brought to the front; its component is not rebuilt.
				content = tabbedPane.getComponentAt(index);

			}

			tabbedPane.setSelectedComponent(content);

		} catch (Exception x) {
			POSMessageDialog.showError(boWindow, x.getMessage(), x);
		}
	}

}
