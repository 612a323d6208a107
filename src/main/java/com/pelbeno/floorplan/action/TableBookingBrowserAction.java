/*
 * Puts the table booking browser in a back-office tab titled with the action's name, building it
 * once and selecting the existing tab on later calls.
 */
package com.pelbeno.floorplan.action;

import com.telvelix.actions.PosAction;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.TableBookingBrowser;

import javax.swing.JTabbedPane;

public class TableBookingBrowserAction extends PosAction {

	public TableBookingBrowserAction() {
		super(Messages.getString("TableBookingBrowserAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		JTabbedPane tabbedPane = POSUtil.getBackOfficeWindow().getTabbedPane();
		TableBookingBrowser tableBookingBrowser = null;
		// The lookup and addTab share one key, so repeated calls reuse the tab; a tab with that
		// title holding another component would fail the cast.
		int indexOfComponent = tabbedPane.indexOfTab(Messages.getString("TableBookingBrowserAction.0")); //$NON-NLS-1$
		if (indexOfComponent == -1) {
			tableBookingBrowser = new TableBookingBrowser();
			tabbedPane.addTab(Messages.getString("TableBookingBrowserAction.0"), tableBookingBrowser); //$NON-NLS-1$
		}
		else {
			tableBookingBrowser = (TableBookingBrowser) tabbedPane.getComponentAt(indexOfComponent);
		}

		tabbedPane.setSelectedComponent(tableBookingBrowser);
	}

}
