/*
 * Back-office action that opens a second on-hand report tab, built from the same view class as
 * InventoryOnHandReportAction but titled by its own key, IVOHRNA.0.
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

public class InventoryOnHandReportNewAction extends AbstractAction {

	public InventoryOnHandReportNewAction() {
		super(InvMessages.getString("IVOHRNA.0")); //$NON-NLS-1$
	}

	public InventoryOnHandReportNewAction(String name) {
		super(name);
	}

	public InventoryOnHandReportNewAction(String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			InventoryOnHandReportView browser = null;
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVOHRNA.0")); //$NON-NLS-1$
			if (index == -1) {
				// Unlike the other on-hand action, the view is built with false. The two tabs stay
				// separate only while IVOHRA.0 and IVOHRNA.0 resolve to different titles.
				browser = new InventoryOnHandReportView(false);
				tabbedPane.addTab(InvMessages.getString("IVOHRNA.0"), browser); //$NON-NLS-1$
			} else {
				// An existing tab is reused as it is; the constructor flag is not applied again.
				browser = (InventoryOnHandReportView) tabbedPane.getComponentAt(index);
			}
			tabbedPane.setSelectedComponent(browser);
		} catch (Exception x) {
			POSMessageDialog.showError(backOfficeWindow, x.getMessage(), x);
		}
	}

}
