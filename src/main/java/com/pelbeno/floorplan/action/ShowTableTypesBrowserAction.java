/*
 * Shows the table type browser in a back-office tab titled with the action's name. The first call
 * creates and adds it, and later calls select the existing tab.
 */
package com.pelbeno.floorplan.action;

import com.telvelix.actions.PosAction;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.TableTypeBrowserPanel;

import javax.swing.JTabbedPane;

public class ShowTableTypesBrowserAction extends PosAction {

	public ShowTableTypesBrowserAction() {
		super(Messages.getString("ShowTableTypesBrowserAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		JTabbedPane tabbedPane = POSUtil.getBackOfficeWindow().getTabbedPane();
		TableTypeBrowserPanel tableTypeBrowserPanel = null;
		// Finds the tab by the same title passed to addTab, which keeps this panel to one
		// instance; exceptions are not caught here.
		int indexOfComponent = tabbedPane.indexOfTab(Messages.getString("ShowTableTypesBrowserAction.0")); //$NON-NLS-1$
		if (indexOfComponent == -1) {
			tableTypeBrowserPanel = new TableTypeBrowserPanel();
			tabbedPane.addTab(Messages.getString("ShowTableTypesBrowserAction.0"), tableTypeBrowserPanel); //$NON-NLS-1$
		}
		else {
			tableTypeBrowserPanel = (TableTypeBrowserPanel) tabbedPane.getComponentAt(indexOfComponent);
		}

		tabbedPane.setSelectedComponent(tableTypeBrowserPanel);
	}

}
