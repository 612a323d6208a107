package com.telvelix.actions;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.model.CashDrawer;
import com.telvelix.model.DrawerType;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.util.StoreUtil;

/**
 * Assigns a new cash drawer of the terminal (its first or second) to the user, or, given the
 * drawer that is assigned, closes it: its drawer pull totals are written and the terminal holds
 * it no more.
 */
public class DrawerAssignmentAction {
	private final Terminal terminal;
	private final CashDrawer drawer;
	private final User user;
	private final boolean second;

	public DrawerAssignmentAction(Terminal terminal, CashDrawer drawer, User user, boolean second) {
		this.terminal = terminal;
		this.drawer = drawer;
		this.user = user;
		this.second = second;
	}

	public void execute() throws Exception {
		// Everything below runs in one transaction. An exception before commit leaves nothing
		// committed, and the session is still closed.
		try (Session session = TerminalDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			if (drawer == null) {
				CashDrawer cashDrawer = new CashDrawer();
				cashDrawer.setDrawerType(DrawerType.DRAWER);
				cashDrawer.setTerminal(terminal);
				cashDrawer.setAssignedUser(user);
				cashDrawer.setAssignedBy(user);
				cashDrawer.setStartTime(new Date());
				// A new drawer starts with no cash.
				cashDrawer.setBeginCash(0.0);
				// The drawer belongs to the current store session.
				cashDrawer.setStoreOperationData(StoreUtil.getCurrentStoreSession());
				// The drawer is saved before the terminal refers to it.
				session.save(cashDrawer);
				if (second) {
					terminal.setSecondCashDrawer(cashDrawer);
				}
				else {
					terminal.setCurrentCashDrawer(cashDrawer);
				}
				session.saveOrUpdate(terminal);
			}
			else if (second) {
				// For the second drawer the terminal is passed as null, and its slot is cleared
				// here instead.
				TerminalDAO.getInstance().resetCashDrawer(session, drawer, null, user, 0);
				terminal.setSecondCashDrawer(null);
				session.saveOrUpdate(terminal);
			}
			else {
				TerminalDAO.getInstance().resetCashDrawer(session, drawer, terminal, user, 0);
			}
			tx.commit();
		}
	}
}
