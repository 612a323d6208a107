/*
 * Opens the purchase order explorer in a back-office tab and calls updateView on it every time the
 * action fires, whether the tab was just created or already open. The default constructor takes
 * its name from a message key, and the other constructors accept a caller-supplied name and icon.
 * The tab title always comes from the message key.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.PurchaseOrderExplorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class PurchaseOrderExplorerAction extends AbstractAction {

	public PurchaseOrderExplorerAction() {
		super(InvMessages.getString("IVPOEA.0")); //$NON-NLS-1$
	}

	public PurchaseOrderExplorerAction(String name) {
		super(name);
	}

	public PurchaseOrderExplorerAction(String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow boWindow = POSUtil.getBackOfficeWindow();
		try {

			PurchaseOrderExplorer purchaseOrderExplorer = null;
			JTabbedPane tabbedPane = boWindow.getTabbedPane();


			int index = tabbedPane.indexOfTab(InvMessages.getString("IVPOEA.0")); //$NON-NLS-1$

			if (index == -1) {
				purchaseOrderExplorer = new PurchaseOrderExplorer();
				tabbedPane.addTab(InvMessages.getString("IVPOEA.0"),
						purchaseOrderExplorer); //$NON-NLS-1$

			}
			else {

				// The cast assumes the tab with this title holds a PurchaseOrderExplorer; any
				// other component there throws ClassCastException, which the catch below reports
				// as an error.
				purchaseOrderExplorer = (PurchaseOrderExplorer) tabbedPane
						.getComponentAt(index);


			}
			// Runs for new and reused explorers alike, so reopening the tab invokes updateView
			// again before it is shown.
			purchaseOrderExplorer.updateView();

			tabbedPane.setSelectedComponent(purchaseOrderExplorer);

		} catch (Exception x) {
			POSMessageDialog.showError(boWindow, x.getMessage(), x);
		}
	}

}
