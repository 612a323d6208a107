/*
 * Back-office action that opens the print-label explorer in a single reusable tab, creating it
 * once and selecting it on each later use.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.PrintLabelExplorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryPrintLabelAction extends AbstractAction {

	public InventoryPrintLabelAction() {
		super(InvMessages.getString("IVPLA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			PrintLabelExplorer browser = null;
			// The lookup title IVPLA.1 must match the title passed to addTab below; otherwise
			// indexOfTab never finds the tab and every click adds a new one.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVPLA.1")); //$NON-NLS-1$
			if (index == -1) {
				browser = new PrintLabelExplorer();
				tabbedPane.addTab(InvMessages.getString("IVPLA.1"), browser); //$NON-NLS-1$
			} else {
				browser = (PrintLabelExplorer) tabbedPane.getComponentAt(index);
			}
			tabbedPane.setSelectedComponent(browser);
		} catch (Exception x) {
			POSMessageDialog.showError(backOfficeWindow, x.getMessage(), x);
		}
	}

}
