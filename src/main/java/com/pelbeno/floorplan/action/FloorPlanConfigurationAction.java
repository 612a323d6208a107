/*
 * Shows the floor plan configuration view as a back-office tab, found by its localized title. On
 * the first call the view is built and added. Later calls cast the tab's component and select it
 * again. Any exception is shown to the user in a message dialog, not thrown.
 */
package com.pelbeno.floorplan.action;

import com.telvelix.actions.PosAction;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.floorplan.Messages;
import com.pelbeno.floorplan.ui.configuration.FloorPlanConfigurationView;

import javax.swing.JTabbedPane;

public class FloorPlanConfigurationAction extends PosAction {
	public FloorPlanConfigurationAction() {
		super(Messages.getString("FloorPlanConfigurationAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		try {
			BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
			FloorPlanConfigurationView floorPlanConfigurationView = null;

			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			// The action's own name uses key .0, while the tab title uses .1; the lookup and
			// addTab must share key .1 or each call would add a new tab.
			int indexOfComponent = tabbedPane.indexOfTab(Messages.getString("FloorPlanConfigurationAction.1")); //$NON-NLS-1$

			if (indexOfComponent == -1) {
				floorPlanConfigurationView = new FloorPlanConfigurationView();
				tabbedPane.addTab(Messages.getString("FloorPlanConfigurationAction.1"), floorPlanConfigurationView); //$NON-NLS-1$
			}
			else {
				// Assumes that a tab with this title holds this view; any other component there
				// fails the cast, and the catch below reports it.
				floorPlanConfigurationView = (FloorPlanConfigurationView) tabbedPane.getComponentAt(indexOfComponent);
			}

			tabbedPane.setSelectedComponent(floorPlanConfigurationView);
		} catch (Exception ex) {
			POSMessageDialog.showMessage(POSUtil.getBackOfficeWindow(), ex.getMessage());
		}
	}

}
