package com.telvelix.actions;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao.UserDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.util.StoreUtil;

/**
 * Closes the store though drawers are still open: every clocked-in user is clocked out, every open
 * drawer of the session is closed with its drawer pull totals, and the session is closed by the
 * current user, all in one transaction.
 */
public class ForceCloseStoreAction extends PosAction {
	private static final long serialVersionUID = 1L;

	private boolean storeClosed;

	public ForceCloseStoreAction() {
		super(Messages.getString("DrawerAndStaffBankReportDialog.11")); //$NON-NLS-1$
	}

	@Override
	public void execute() throws Exception {
		// The same user closes every drawer and the session.
		User user = Application.getCurrentUser();
		try (Session session = CashDrawerDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			// Clock-outs, then drawers, then the session close all commit together or not at all.
			for (User clockedInUser : UserDAO.getInstance().findClockedInUsers()) {
				UserDAO.getInstance().doForceClockOutUser(session, clockedInUser, null);
			}
			StoreSession storeSession = StoreUtil.getCurrentStoreSession();
			// Only the open drawers of the current store session are found, read through this
			// transaction's session.
			List<CashDrawer> openDrawers = CashDrawerDAO.getInstance().findByStoreOperationData(storeSession, Boolean.TRUE, session);
			for (CashDrawer cashDrawer : openDrawers) {
				// Each drawer is closed on its own terminal with 0 as the amount.
				TerminalDAO.getInstance().resetCashDrawer(session, cashDrawer, cashDrawer.getTerminal(), user, 0D);
			}
			StoreUtil.closeStore(session, user);
			tx.commit();
		}
		// Set only after the commit. An exception leaves it false and skips the history and the
		// message.
		storeClosed = true;
		ActionHistoryDAO.saveHistory(user, "Store closed", "Store force closed"); //$NON-NLS-1$ //$NON-NLS-2$
		POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ForceCloseStoreAction.0")); //$NON-NLS-1$
	}

	public boolean isStoreClosed() {
		return storeClosed;
	}
}
