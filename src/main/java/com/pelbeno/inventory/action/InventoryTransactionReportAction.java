/*
 * Opens the inventory transaction report as a tab in the back-office window. The first call builds
 * and adds the report view, and later calls select the tab that is already open. The default
 * action name and the tab title come from the same message key. Callers may also supply their own
 * name and icon, but the tab is still found by the message-key title.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.report.InventoryTransactionReportView;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class InventoryTransactionReportAction extends AbstractAction {

	public InventoryTransactionReportAction() {
		super(InvMessages.getString("IVTRA.0")); //$NON-NLS-1$
	}

	public InventoryTransactionReportAction(String name) {
		super(name);
	}

	public InventoryTransactionReportAction(String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow boWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = boWindow.getTabbedPane();
			Component content = null;

			// indexOfTab matches on the localized title and returns -1 when no tab has it, so this
			// title must equal the one passed to addTab below.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVTRA.0")); //$NON-NLS-1$

			if (index == -1) {
				InventoryTransactionReportView reportView = new InventoryTransactionReportView();
				tabbedPane.addTab(
						InvMessages.getString("IVTRA.0"), reportView); //$NON-NLS-1$
				content = reportView;

			}
			else {

				content = tabbedPane.getComponentAt(index);

			}

			tabbedPane.setSelectedComponent(content);

		} catch (Exception x) {
			// Any failure while finding, building or selecting the tab is shown in an error dialog
			// and does not propagate out of actionPerformed.
			POSMessageDialog.showError(boWindow, x.getMessage(), x);
		}
	}

}
