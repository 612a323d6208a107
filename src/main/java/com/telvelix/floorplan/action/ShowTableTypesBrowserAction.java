/*
 * Opens the table-type browser as a back-office tab, or reuses the open one. The tab's localized
 * title acts as its key, so running this again selects the existing tab instead of adding a second
 * one.
 */
package com.telvelix.floorplan.action;

import com.telvelix.actions.PosAction;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.floorplan.Messages;
import com.pelbeno.floorplan.ui.TableTypeBrowserPanel;
import com.telvelix.util.POSUtil;

import javax.swing.JTabbedPane;

public class ShowTableTypesBrowserAction extends PosAction {
	public ShowTableTypesBrowserAction() {
		super(Messages.getString("ShowTableTypesBrowserAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();

		TableTypeBrowserPanel explorer = null;
		// indexOfTab returns -1 when no tab has exactly this title. The lookup and addTab use the
		// same message key, so their titles always match.
		int index = tabbedPane.indexOfTab(Messages.getString("ShowTableTypesBrowserAction.0")); //$NON-NLS-1$
		if (index == -1) {
			explorer = new TableTypeBrowserPanel();
			tabbedPane.addTab(Messages.getString("ShowTableTypesBrowserAction.0"), explorer); //$NON-NLS-1$
		}
		else {
			explorer = (TableTypeBrowserPanel) tabbedPane.getComponentAt(index);
		}
		tabbedPane.setSelectedComponent(explorer);
	}
}
