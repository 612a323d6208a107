/*
 * Brings up the inventory unit group browser in the back-office tabbed pane. The first time it
 * adds the browser, and on later calls it selects the tab that is already open. One message key
 * serves as both the action name and the tab title.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.pelbeno.inventory.ui.InventoryUnitGroupBrowser;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryUnitGroupEntryAction extends AbstractAction {

	public InventoryUnitGroupEntryAction() {
		super(InvMessages.getString("IVUGEA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow boWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = boWindow.getTabbedPane();
			Component content = null;

			int index = tabbedPane.indexOfTab(InvMessages.getString("IVUGEA.0")); //$NON-NLS-1$

			// -1 means no tab carries this title yet, so a fresh browser is constructed; that
			// happens only while no such tab exists.
			if (index == -1) {
				InventoryUnitGroupBrowser unitGroupExplorer = new InventoryUnitGroupBrowser();
				tabbedPane.addTab(InvMessages.getString("IVUGEA.0"), unitGroupExplorer); //$NON-NLS-1$
				content = unitGroupExplorer;

			}
			else {

				content = tabbedPane.getComponentAt(index);

			}

			// In both branches content refers to a component already in the pane, so selecting it
			// is valid here.
			tabbedPane.setSelectedComponent(content);

		} catch (Exception x) {
			POSMessageDialog.showError(boWindow, x.getMessage(), x);
		}
	}

}
