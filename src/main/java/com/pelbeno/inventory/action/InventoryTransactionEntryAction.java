/*
 * Back-office action that opens the inventory transactions browser in one reusable tab: it creates
 * it when no tab has its title, otherwise selects the existing one.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.InventoryTransactionsBrowser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryTransactionEntryAction extends AbstractAction {

	/**
	 * AbstractAction is Serializable; a fixed id keeps the serialized form's version stable across
	 * recompiles.
	 */
	private static final long serialVersionUID = 1L;

	public InventoryTransactionEntryAction() {
		super(InvMessages.getString("IVTEA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			InventoryTransactionsBrowser browser = null;
			// The lookup title IVTEA.1 must match the one used in addTab, or duplicate tabs
			// appear. The menu label comes from IVTEA.0, so changing it leaves the tab title
			// unchanged.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVTEA.1")); //$NON-NLS-1$
			if (index == -1) {
				browser = new InventoryTransactionsBrowser();
				tabbedPane.addTab(InvMessages.getString("IVTEA.1"), browser); //$NON-NLS-1$
			} else {
				browser = (InventoryTransactionsBrowser) tabbedPane.getComponentAt(index);
			}
			tabbedPane.setSelectedComponent(browser);
		} catch (Exception x) {
			POSMessageDialog.showError(backOfficeWindow, x.getMessage(), x);
		}

	}

}
