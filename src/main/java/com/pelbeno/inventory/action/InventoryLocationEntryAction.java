/*
 * Back-office action that opens the inventory location browser as a tab, building it once and
 * bringing the existing tab forward on later clicks; exceptions are shown to the user rather than
 * propagated.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.InventoryLocationBrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryLocationEntryAction extends AbstractAction {

	public InventoryLocationEntryAction() {
		super(InvMessages.getString("IVLEA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			InventoryLocationBrowser browser = null;
			// Tabs are matched by exact title, so IVLEA.1 here and in addTab must stay the same.
			// The menu label comes from the separate key IVLEA.0.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVLEA.1")); //$NON-NLS-1$
			if (index == -1) {
				browser = new InventoryLocationBrowser();
				tabbedPane.addTab(InvMessages.getString("IVLEA.1"), browser); //$NON-NLS-1$
			} else {
				browser = (InventoryLocationBrowser) tabbedPane.getComponentAt(index);
			}
			tabbedPane.setSelectedComponent(browser);
		} catch (Exception x) {
			POSMessageDialog.showError(backOfficeWindow, x.getMessage(), x);
		}
	}

}
