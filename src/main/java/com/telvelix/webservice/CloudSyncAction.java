/*
 * Opens the cloud sync dialog from an action. If the cloud is not yet configured, a configuration
 * dialog runs first, and the action stops if it is canceled or no connection results. One sync
 * dialog is kept in a static field shared by every instance and is cleared when its window closes.
 * A sync then starts in the cases checked at the end.
 */
package com.telvelix.webservice;

import com.telvelix.Messages;
import com.telvelix.swing.PosUIManager;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class CloudSyncAction extends AbstractAction {
	/**
	 * Shared by all instances; the closing listener sets it back to null, so the next action
	 * builds a new dialog.
	 */
	private static CloudSyncDialog cloudSyncDialog = null;
	private boolean detailsView = Boolean.FALSE;
	
    public CloudSyncAction() {
        super (Messages.getString("CloudSyncAction.0")); //$NON-NLS-1$
    }
    
    public CloudSyncAction(boolean detailsView) {
        this(detailsView, Messages.getString("CloudSyncAction.0")); //$NON-NLS-1$
    }
    
    public CloudSyncAction(boolean detailsView, String actionName) {
        super (actionName);
        this.detailsView = detailsView;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    	boolean successfullySyncedForNewDb = Boolean.FALSE;
    	boolean registrationComplete = false;
    	if (!PosWebService.get().isCloudConfigured()) {
    		CloudIntegrationConfigurationDialog configurationDialog = new CloudIntegrationConfigurationDialog();
    		configurationDialog.setMinimumSize(PosUIManager.getSize(650, 570));
    		if (e == null) {
    			configurationDialog.setTitle(Messages.getString("CloudSyncAction.1")); //$NON-NLS-1$
    			configurationDialog.loginBtnClickedFromDbSetupLastStep();
    		}
			configurationDialog.open();
			if (configurationDialog.isCanceled())
				return;
			if (!PosWebService.get().isConnected()) {
				return;
			}
			if (e != null && e.getSource() instanceof JMenuItem) {
				((JMenuItem) e.getSource()).getParent().getComponent(1).setVisible(true);
			}
			successfullySyncedForNewDb = true;
			registrationComplete = configurationDialog.isRegistrationComplete();
    	}
    	boolean isDetailsVisible = false;
    	// With a null event a new dialog is always built, and the shared field is overwritten even
    	// if a dialog already exists.
    	if (cloudSyncDialog != null && e != null) {
    		// Read before open(), so reopening an already visible dialog can tell that its details
    		// were already showing.
    		isDetailsVisible = cloudSyncDialog.isVisible();
    		if (!detailsView)
    			cloudSyncDialog.doVisibleDetailsView(false);
    		cloudSyncDialog.open();
    	}
    	else {
    		cloudSyncDialog = new CloudSyncDialog();
    		cloudSyncDialog.setMinimumSize(PosUIManager.getSize(650, 570));
    		cloudSyncDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					cloudSyncDialog = null;
				}
			});
    		cloudSyncDialog.open();
    	}
        // A sync starts for a details-view action on a dialog that was not visible, after a fresh
        // configuration, or on a null event; reopening a visible dialog does not sync again.
        if((detailsView && !isDetailsVisible) || successfullySyncedForNewDb || e == null) {
        	if (e == null) {
        		cloudSyncDialog.setSyncForNewDb();
        	}
        	cloudSyncDialog.startSync(registrationComplete);
        }
    }

}
