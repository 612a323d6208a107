package com.telvelix.actions;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.User;
import com.telvelix.model.dao.ActionHistoryDAO;
import com.telvelix.util.DrawerUtil;

/**
 * No sale: opens the cash drawer of the current user without a sale, and notes it in the action
 * history.
 */
public class DrawerKickAction extends PosAction {
	private static final long serialVersionUID = 1L;

	public DrawerKickAction() {
		super(Messages.getString("NO_SALE")); //$NON-NLS-1$
	}

	/**
	 * Overridable: the drawer opened is that of whichever user this returns.
	 */
	protected User getCurrentUser() {
		return Application.getCurrentUser();
	}

	@Override
	public void execute() throws Exception {
		User user = getCurrentUser();
		// With no user the drawer is null. It is still passed to kickDrawer, and the history gets
		// an empty detail.
		CashDrawer drawer = user == null ? null : user.getActiveCashDrawer();
		DrawerUtil.kickDrawer(drawer);
		// Written after the kick, so a kick that throws leaves no history.
		ActionHistoryDAO.saveHistory(user, "No sale", drawer == null ? "" : "Drawer id: " + drawer.getId()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
