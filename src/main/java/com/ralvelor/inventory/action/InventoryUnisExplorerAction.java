/*
 * Menu action that opens, or reuses, the inventory units explorer tab in the back-office window.
 * Each trigger looks the tab up by its localized title, creates and adds an explorer only when no
 * such tab exists, then selects it; any exception is shown in an error dialog.
 */
package com.ralvelor.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.ralvelor.inventory.InvMessages;
import com.pelbeno.inventory.ui.InventoryUnitsExplorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class InventoryUnisExplorerAction extends AbstractAction {

	public InventoryUnisExplorerAction() {
		super(InvMessages.getString("IVUEA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final BackOfficeWindow window = POSUtil.getBackOfficeWindow();

		try {
			JTabbedPane tabbedPane = window.getTabbedPane();
			InventoryUnitsExplorer browser = null;

			// Lookup and addTab use the same key, so later triggers find the tab added earlier
			// instead of adding a duplicate.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVUEA.1")); //$NON-NLS-1$
			if (index == -1) {
				browser = new InventoryUnitsExplorer();
				tabbedPane.addTab(InvMessages.getString("IVUEA.1"), browser); //$NON-NLS-1$


			} else {
				// The cast assumes the tab with this title holds an InventoryUnitsExplorer.
				browser = (InventoryUnitsExplorer) tabbedPane.getComponentAt(index);
				
			}

			tabbedPane.setSelectedComponent(browser);

		} catch (Exception ex) {
			POSMessageDialog.showError(window, ex.getMessage(), ex);
		}
	}
}
