/*
 * Opens the inventory vendors browser as a back-office tab: the first invocation adds it and later
 * ones switch to it. The tab title and the action name share a message key.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.InventoryVendorsBrowser;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryVendorEntryAction extends AbstractAction {

	public InventoryVendorEntryAction() {
		super(InvMessages.getString("IVVEA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow boWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = boWindow.getTabbedPane();
			Component content = null;

			// If two tabs had this title, indexOfTab would return the lower index, so only that
			// one would be reused.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVVEA.0")); //$NON-NLS-1$

			if (index == -1) {
				InventoryVendorsBrowser vendorBrowser = new InventoryVendorsBrowser();
				tabbedPane.addTab(InvMessages.getString("IVVEA.0"), vendorBrowser); //$NON-NLS-1$
				content = vendorBrowser;

			}
			else {

				content = tabbedPane.getComponentAt(index);

			}

			tabbedPane.setSelectedComponent(content);

		} catch (Exception x) {
			// Errors, including failures in the browser's constructor, appear in a dialog parented
			// to the back-office window.
			POSMessageDialog.showError(boWindow, x.getMessage(), x);
		}
	}

}
