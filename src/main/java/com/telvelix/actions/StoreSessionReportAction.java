/*
 * Opens the summary report dialog for one store session, filling the report before the dialog is
 * shown. Any exception from building, filling or opening the dialog ends in an error message over
 * the focused window.
 */
package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.model.StoreSession;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.StoreSessionSummaryReportDialog;
import com.telvelix.util.POSUtil;

/**
 * Shows the summary report of a store session.
 */
public class StoreSessionReportAction {
	private final StoreSession storeSession;

	public StoreSessionReportAction(StoreSession storeSession) {
		this.storeSession = storeSession;
	}

	public void execute() {
		try {
			StoreSessionSummaryReportDialog dialog = new StoreSessionSummaryReportDialog(storeSession);
			dialog.setTitle(Messages.getString("ClockInOutDialog.22")); //$NON-NLS-1$
			// The report is filled before open, so the dialog has its data when it appears.
			dialog.refreshReport();
			dialog.open();
		} catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}
}
