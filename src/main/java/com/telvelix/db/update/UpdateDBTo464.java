/*
 * Walks every POS transaction in one schema, page by page, and passes each one's reason back
 * through its setter, so any change the setter makes is written on commit. The total is counted
 * once up front. Each page of 100 is then read and committed in its own session and transaction,
 * so a failure leaves earlier pages committed.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.Pagination;
import com.telvelix.model.PosTransaction;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

public class UpdateDBTo464 {
	private SessionFactory sessionFactory;
	private String schemaName;

	public UpdateDBTo464(SessionFactory sessionFactory, String schemaName) {
		this.sessionFactory = sessionFactory;
		this.schemaName = schemaName;
	}

	public void updateTransactionFields() {
		PosLog.info(getClass(), "Updating " + schemaName + " schema.");
		// Counted before paging starts, so rows added during the run beyond this count are not
		// visited.
		int totalTransactions = rowCount();
		PosLog.info(UpdateDBTo464.class, "Found total transactions: " + totalTransactions);

		int startIndex = 0;
		int maxResult = 100;
		// With 250 rows the loop reads offsets 0, 100 and 200, and the last page holds 50 rows;
		// with no rows it never runs.
		while (startIndex < totalTransactions) {

			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();

				Pagination<PosTransaction> pagination = new Pagination<>(startIndex, maxResult);
				pagination.setNumRows(totalTransactions);

				findPosTransactions(pagination, session);

				List<PosTransaction> posTransactions = pagination.getDataList();
				for (PosTransaction posTransaction : posTransactions) {
					posTransaction.setTransactionReason(posTransaction.getTransactionReason());
				}

				transaction.commit();

				startIndex += maxResult;
			}
		}
		PosLog.info(getClass(), schemaName + " update completed successfully");
	}

	private void findPosTransactions(Pagination<PosTransaction> pagination, Session session) {
		Criteria criteria = createTransactionsCriteria(session);

		// A stable order is needed for offset paging. Rows sharing a transaction time are
		// ordered by identifier so they keep their page.
		criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));
		criteria.addOrder(Order.asc("id"));

		// Offset and page size come from the pagination the caller built from startIndex and 100.
		criteria.setFirstResult(pagination.getCurrentRowIndex());
		criteria.setMaxResults(pagination.getPageSize());

		PosLog.info(getClass(), String.format("Searching from: %s to %s", pagination.getCurrentRowIndex(), (pagination.getCurrentRowIndex() + pagination.getPageSize())));

		pagination.setRows(criteria.list());
	}

	public int rowCount() {
		try (Session session = sessionFactory.openSession()) {

			Criteria criteria = createTransactionsCriteria(session);
			criteria.setProjection(Projections.rowCount());

			// The row-count projection comes back as a Long and is narrowed to int for the loop
			// bound.
			return ((Long) criteria.uniqueResult()).intValue();
		}
	}

	private Criteria createTransactionsCriteria(Session session) {
		return session.createCriteria(PosTransaction.class);
	}
}
