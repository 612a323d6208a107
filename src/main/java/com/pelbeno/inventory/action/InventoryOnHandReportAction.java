/*
 * Back-office action that displays the on-hand inventory report in one tab, built with the view's
 * no-argument constructor on first use and reselected afterwards.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.report.InventoryOnHandReportView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class InventoryOnHandReportAction extends AbstractAction {

	public InventoryOnHandReportAction() {
		super(InvMessages.getString("IVOHRA.0")); //$NON-NLS-1$
	}

	/**
	 * Custom names or icons only change the action's label; the tab is still looked up and titled
	 * by the IVOHRA.0 bundle text.
	 */
	public InventoryOnHandReportAction(String name) {
		super(name);
	}

	public InventoryOnHandReportAction(String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			InventoryOnHandReportView browser = null;
			// The menu label key doubles as the tab title, so renaming it changes both. A
			// same-titled tab of another type fails the cast and is reported.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVOHRA.0")); //$NON-NLS-1$
			if (index == -1) {
				browser = new InventoryOnHandReportView();
				tabbedPane.addTab(InvMessages.getString("IVOHRA.0"), browser); //$NON-NLS-1$
			} else {
				browser = (InventoryOnHandReportView) tabbedPane.getComponentAt(index);
			}
			tabbedPane.setSelectedComponent(browser);
		} catch (Exception x) {
			POSMessageDialog.showError(backOfficeWindow, x.getMessage(), x);
		}

	}

}
