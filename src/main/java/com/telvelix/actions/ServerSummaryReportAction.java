/*
 * Opens the summary report dialog for a given user and the current store session, or tells the
 * user the store is closed. It does not extend PosAction, so there is no permission check, and
 * exceptions go to the caller.
 */
package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.ServerSummaryReportDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.StoreUtil;

/**
 * Shows the user's summary report of the store's open session; with the store closed, says so.
 */
public class ServerSummaryReportAction {
	private final User user;

	public ServerSummaryReportAction(User user) {
		this.user = user;
	}

	public void execute() throws Exception {
		StoreSession storeSession = StoreUtil.getCurrentStoreSession();
		// A null current store session means no session is open, so only the message is shown.
		if (storeSession == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ClockInOutDialog.4")); //$NON-NLS-1$
			return;
		}
		ServerSummaryReportDialog dialog = new ServerSummaryReportDialog(user, storeSession);
		dialog.setTitle(Messages.getString("ServerSummaryReportAction.0")); //$NON-NLS-1$
		// The report is filled before open so the dialog shows data when it appears.
		dialog.refreshServerSummeryReport();
		dialog.open();
	}
}
