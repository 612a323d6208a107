/*
 * Queries authorizable card transactions that are neither captured nor voided, lets the user pick
 * some, and marks the picked ones captured in one transaction. If none are found, it shows a
 * message instead.
 */
package com.telvelix.actions;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

import com.telvelix.Messages;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * The card payments authorized but not captured yet (not voided); those the user picks are marked
 * captured.
 */
public class ShowTransactionsAuthorizationsAction extends PosAction {
	private static final long serialVersionUID = 1L;

	public ShowTransactionsAuthorizationsAction() {
		super(Messages.getString("ShowTransactionsAuthorizationsAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		List<PosTransaction> transactions = findUncaptured();
		if (transactions.isEmpty()) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ShowTransactionsAuthorizationsAction.1")); //$NON-NLS-1$
			return;
		}
		List<PosTransaction> picked = MergeTicketsAction.select(Messages.getString("ShowTransactionsAuthorizationsAction.0"), transactions, true); //$NON-NLS-1$
		// Cancel (null) and an OK with nothing selected both leave every transaction unchanged.
		if (picked == null || picked.isEmpty()) {
			return;
		}
		// The transactions were loaded in a session that is already closed, so update reattaches
		// each one to this session to save it.
		try (Session session = PosTransactionDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			for (PosTransaction transaction : picked) {
				// Only the captured flag changes here; all picked transactions are committed
				// together.
				transaction.setCaptured(Boolean.TRUE);
				session.update(transaction);
			}
			tx.commit();
		}
	}

	@SuppressWarnings("unchecked")
	private List<PosTransaction> findUncaptured() {
		try (Session session = PosTransactionDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(PosTransaction.class);
			criteria.add(Restrictions.eq(PosTransaction.PROP_AUTHORIZABLE, Boolean.TRUE));
			// A null captured flag counts as not captured, so older rows without the flag are
			// listed too.
			criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_CAPTURED), Restrictions.eq(PosTransaction.PROP_CAPTURED, Boolean.FALSE)));
			// Voided is treated the same way: null or false passes, and only a true voided flag
			// excludes a row.
			criteria.add(Restrictions.or(Restrictions.isNull(PosTransaction.PROP_VOIDED), Restrictions.eq(PosTransaction.PROP_VOIDED, Boolean.FALSE)));
			return criteria.list();
		}
	}
}
