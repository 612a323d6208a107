/*
 * Opens the online table booking browser as a back-office tab whose title matches the action's
 * name. The first call builds and adds it, and later calls find it by title and select it again.
 */
package com.pelbeno.floorplan.action;

import com.telvelix.actions.PosAction;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.OnlineTableBookingBrowser;

import javax.swing.JTabbedPane;

public class OnlineTableBookingAction extends PosAction {

	public OnlineTableBookingAction() {
		super(Messages.getString("OnlineTableBookingAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		JTabbedPane tabbedPane = POSUtil.getBackOfficeWindow().getTabbedPane();
		OnlineTableBookingBrowser onlineTableBookingBrowser = null;
		// The same key names the action, the lookup and addTab; changing one alone would add a new
		// tab on every call. This method catches no exceptions.
		int indexOfComponent = tabbedPane.indexOfTab(Messages.getString("OnlineTableBookingAction.0")); //$NON-NLS-1$
		if (indexOfComponent == -1) {
			onlineTableBookingBrowser = new OnlineTableBookingBrowser();
			tabbedPane.addTab(Messages.getString("OnlineTableBookingAction.0"), onlineTableBookingBrowser); //$NON-NLS-1$
		}
		else {
			onlineTableBookingBrowser = (OnlineTableBookingBrowser) tabbedPane.getComponentAt(indexOfComponent);
		}

		tabbedPane.setSelectedComponent(onlineTableBookingBrowser);
	}

}
