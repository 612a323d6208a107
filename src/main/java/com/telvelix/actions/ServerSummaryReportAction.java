package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.model.User;
import com.telvelix.ui.dialog.ServerSummaryReportDialog;
import com.telvelix.util.StoreUtil;

/**
 * Shows the user's summary report of the store's open session.
 */
public class ServerSummaryReportAction {
	private final User user;

	public ServerSummaryReportAction(User user) {
		this.user = user;
	}

	public void execute() throws Exception {
		ServerSummaryReportDialog dialog = new ServerSummaryReportDialog(user, StoreUtil.getCurrentStoreSession());
		dialog.setTitle(Messages.getString("ServerSummaryReportAction.0")); //$NON-NLS-1$
		dialog.refreshServerSummeryReport();
		dialog.open();
	}
}
