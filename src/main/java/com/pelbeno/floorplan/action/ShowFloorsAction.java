/*
 * Opens the floor configuration view as a back-office tab, found by the same localized title as
 * the action's name. A new view is initialized once before it is added, and a found tab is
 * selected again as it stands. Any exception becomes a message dialog.
 */
package com.pelbeno.floorplan.action;

import com.telvelix.actions.PosAction;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.FloorConfigurationView;

import javax.swing.JTabbedPane;

public class ShowFloorsAction extends PosAction {

	public ShowFloorsAction() {
		super(Messages.getString("ShowFloorsAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		try {
			BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
			FloorConfigurationView floorConfigurationView = null;

			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			int indexOfComponent = tabbedPane.indexOfTab(Messages.getString("ShowFloorsAction.0")); //$NON-NLS-1$

			if (indexOfComponent == -1) {
				floorConfigurationView = new FloorConfigurationView();
				// Runs only for a new view and before it goes into the tab pane; a reused tab is
				// shown without being initialized again.
				floorConfigurationView.initialize();
				tabbedPane.addTab(Messages.getString("ShowFloorsAction.0"), floorConfigurationView); //$NON-NLS-1$
			}
			else {
				floorConfigurationView = (FloorConfigurationView) tabbedPane.getComponentAt(indexOfComponent);
			}

			tabbedPane.setSelectedComponent(floorConfigurationView);
		} catch (Exception ex) {
			// Reports the failure to the user with the exception's message, and the action then
			// ends with no tab change guaranteed.
			POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), ex.getMessage());
		}
	}

}
