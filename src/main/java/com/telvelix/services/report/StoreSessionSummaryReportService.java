package com.telvelix.services.report;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.CashDrawer;
import com.telvelix.model.StoreSession;
import com.telvelix.model.User;
import com.telvelix.model.dao.CashDrawerDAO;
import com.telvelix.model.dao.PosTransactionDAO;

/**
 * The summaries of a store session: the totals of its transactions by kind, as a drawer pull report
 * holds them (a cash drawer not stored), for the whole session or one user's part of it.
 */
public class StoreSessionSummaryReportService {

	/**
	 * The session's totals; its begin cash is the sum of the begin cash of the session's drawers.
	 */
	public static CashDrawer createSessionSummaryReport(StoreSession storeSession) {
		// The summary drawer is built in memory and never stored. It only carries the session and
		// the totals.
		CashDrawer summary = new CashDrawer();
		summary.setStoreOperationData(storeSession);
		double beginCash = 0;
		for (CashDrawer drawer : findDrawers(storeSession)) {
			beginCash += drawer.getBeginCash() == null ? 0 : drawer.getBeginCash();
		}
		// Begin cash must be set before populateReport, which reads it into the accountable
		// amount. For example, drawers holding 100 and 50 give 150.
		summary.setBeginCash(beginCash);
		new CashDrawerReportService(summary).populateReport(PosTransactionDAO.getInstance().findTransactionsForSession(storeSession.getId()));
		return summary;
	}

	/**
	 * The totals of the transactions the user took in the session.
	 */
	public static CashDrawer createServerSummaryReport(User user, StoreSession storeSession) {
		CashDrawer summary = new CashDrawer();
		summary.setStoreOperationData(storeSession);
		// With zero begin cash, the accountable amount is only the user's cash minus refunds,
		// payouts and drops.
		summary.setBeginCash(0.0);
		new CashDrawerReportService(summary).populateReport(PosTransactionDAO.getInstance().findTransactionsForServer(storeSession.getId(), user.getId()));
		return summary;
	}

	@SuppressWarnings("unchecked")
	private static List<CashDrawer> findDrawers(StoreSession storeSession) {
		try (Session session = CashDrawerDAO.getInstance().createNewSession()) {
			Criteria criteria = session.createCriteria(CashDrawer.class);
			// The property name is a literal and must match the CashDrawer mapping.
			criteria.add(Restrictions.eq("storeOperationData", storeSession)); //$NON-NLS-1$
			return criteria.list();
		}
	}
}
