/*
 * Shows the table-booking browser in the back-office tab pane. It finds an open instance by its
 * localized tab title, creates and adds one only when none is found, and then selects it.
 */
package com.telvelix.floorplan.action;

import com.telvelix.actions.PosAction;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.floorplan.Messages;
import com.pelbeno.floorplan.ui.TableBookingBrowser;
import com.telvelix.util.POSUtil;

import javax.swing.JTabbedPane;

public class TableBookingBrowserAction extends PosAction {

	public TableBookingBrowserAction() {
		super(Messages.getString("TableBookingBrowserAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();

		TableBookingBrowser explorer = null;
		int index = tabbedPane.indexOfTab(Messages.getString("TableBookingBrowserAction.0")); //$NON-NLS-1$
		if (index == -1) {
			explorer = new TableBookingBrowser();
			tabbedPane.addTab(Messages.getString("TableBookingBrowserAction.0"), explorer); //$NON-NLS-1$
		}
		else {
			// The cast assumes that the tab found by this title holds a TableBookingBrowser. Any
			// other component there would throw ClassCastException.
			explorer = (TableBookingBrowser) tabbedPane.getComponentAt(index);
		}
		tabbedPane.setSelectedComponent(explorer);
	}

}
