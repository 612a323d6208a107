/*
 * Back-office menu action that shows the average-unit-cost report as a tab, creating the view on
 * first use and reselecting the existing tab on later clicks.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.report.InventoryAverageUnitCostReportView;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class InventoryAverageUnitCostReportAction extends AbstractAction {

	public InventoryAverageUnitCostReportAction() {
		super(InvMessages.getString("IVCRA.0")); //$NON-NLS-1$
	}

	/**
	 * The name given here only labels the action; the tab is still found and titled by the IVCRA.0
	 * bundle text.
	 */
	public InventoryAverageUnitCostReportAction(String name) {
		super(name);
	}

	public InventoryAverageUnitCostReportAction(String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			InventoryAverageUnitCostReportView browser = null;
			// Tabs are matched by title text, so the same key must be used for lookup and addTab,
			// or each click adds another tab. A different component under that title fails the
			// cast, and the error dialog reports it.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVCRA.0")); //$NON-NLS-1$
			if (index == -1) {
				browser = new InventoryAverageUnitCostReportView();
				tabbedPane.addTab(InvMessages.getString("IVCRA.0"), browser); //$NON-NLS-1$
			} else {
				browser = (InventoryAverageUnitCostReportView) tabbedPane.getComponentAt(index);
			}
			tabbedPane.setSelectedComponent(browser);
		} catch (Exception x) {
			POSMessageDialog.showError(backOfficeWindow, x.getMessage(), x);
		}

	}

}
