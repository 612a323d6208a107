/*
 * Assigns chart-of-accounts records to purchase orders, their transactions and other POS
 * transactions in one schema, resolving codes through the data provider's lookup. update runs the
 * purchase order pass first and the transaction pass second. A transaction that carries a
 * chartOfAccountsCode property therefore ends up with that account even if the order pass set
 * another. Both passes count their rows once, then read and commit pages of 100, each in its own
 * session and transaction. updateOutletId is a separate bulk setter for one table's outlet column.
 */
package com.telvelix.db.update;

import com.telvelix.PosLog;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.Pagination;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.PurchaseOrderDAO;
import com.telvelix.model.util.DataProvider;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;

public class UpdateDBTo467 {
	private SessionFactory sessionFactory;
	private String schemaName;

	public UpdateDBTo467(SessionFactory sessionFactory, String schemaName) {
		this.sessionFactory = sessionFactory;
		this.schemaName = schemaName;
	}

	public void update() {
		PosLog.info(getClass(), "Updating " + schemaName + " schema.");
		updatePOFields();
		updateTransactionFields();
		PosLog.info(getClass(), schemaName + " update completed successfully");
	}

	public void updateTransactionFields() {
		int totalTransactions = rowCount();
		PosLog.info(UpdateDBTo467.class, "Found total transactions: " + totalTransactions);

		int startIndex = 0;
		int maxResult = 100;
		while (startIndex < totalTransactions) {

			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();

				Pagination<PosTransaction> pagination = new Pagination<>(startIndex, maxResult);
				pagination.setNumRows(totalTransactions);

				findPosTransactions(pagination, session);

				List<PosTransaction> posTransactions = pagination.getDataList();
				
				for (PosTransaction posTransaction : posTransactions) {
					// Transactions without the property, or with a blank value, are left as they
					// are.
					String coaCode = posTransaction.getProperty("chartOfAccountsCode", "");
					if(StringUtils.isNotBlank(coaCode)) {
						ChartOfAccounts chartOfAccounts = DataProvider.get().getCOAFromMap(coaCode);
						posTransaction.setChartOfAccounts(chartOfAccounts);
					}
					
				}

				transaction.commit();

				// Advances by the page size whatever the page held; with 0 rows the loop never
				// runs.
				startIndex += maxResult;
			}
		}
	}
	
	private void findPosTransactions(Pagination<PosTransaction> pagination, Session session) {
		Criteria criteria = createTransactionsCriteria(session);

		criteria.addOrder(Order.asc(PosTransaction.PROP_TRANSACTION_TIME));

		criteria.setFirstResult(pagination.getCurrentRowIndex());
		criteria.setMaxResults(pagination.getPageSize());

		PosLog.info(getClass(), String.format("Searching from: %s to %s", pagination.getCurrentRowIndex(), (pagination.getCurrentRowIndex() + pagination.getPageSize())));

		pagination.setRows(criteria.list());
	}

	public int rowCount() {
		try (Session session = sessionFactory.openSession()) {

			Criteria criteria = createTransactionsCriteria(session);
			criteria.setProjection(Projections.rowCount());

			return ((Long) criteria.uniqueResult()).intValue();
		}
	}

	private Criteria createTransactionsCriteria(Session session) {
		return session.createCriteria(PosTransaction.class);
	}
	
	public void updateOutletId(String tableName, String outletID) {
		try(Session session  = sessionFactory.openSession()){
			Transaction transaction = session.beginTransaction();

			// The table name fills the %s slot after the schema prefix, while the outlet id is
			// bound as a named parameter. Every row of the table gets the same outlet.
			String hqlString = "update " + this.schemaName + ".%s set outlet_id = :outletId";
			hqlString = String.format(hqlString, tableName);
			SQLQuery sqlQuery = session.createSQLQuery(hqlString);
			sqlQuery.setString("outletId", outletID);

			PosLog.info(getClass(), "updated query: " + sqlQuery + "");

			int updated = sqlQuery.executeUpdate();

			PosLog.info(getClass(), "updated " + updated + " " + tableName);

			transaction.commit();
		}
	}
	
	public void updatePOFields() {
		int totalPO = poRowCount();
		PosLog.info(UpdateDBTo467.class, "Found total PO: " + totalPO);

		int startIndex = 0;
		int maxResult = 100;

		while (startIndex < totalPO) {

			try (Session session = sessionFactory.openSession()) {
				Transaction transaction = session.beginTransaction();

				Pagination<PurchaseOrder> pagination = new Pagination<>(startIndex, maxResult);
				pagination.setNumRows(totalPO);

				findPO(pagination, session);

				List<PurchaseOrder> orders = pagination.getDataList();
				for (PurchaseOrder purchaseOrder : orders) {
					// Orders that neither adjusted inventory nor hold fixed asset items get the
					// account id 5021 before the lookup below.
					if (!purchaseOrder.isAdjustedInventory() && !purchaseOrder.hasFixedAssetItems()) {
						purchaseOrder.putCOAId("5021");
					}
					
					String coaId = purchaseOrder.getCOAId();
					// Orders with a blank account id are not saved here, and their transactions
					// keep their accounts.
					if(StringUtils.isNotBlank(coaId)) {
						ChartOfAccounts chartOfAccounts = DataProvider.get().getCOAFromMap(coaId);
						
						// The same account object is set on every transaction of the order, and
						// each transaction is saved in this page's session.
						List<PosTransaction> poTransactions = purchaseOrder.getTransactions();
						if(poTransactions != null) {
							for (PosTransaction potran : poTransactions) {
								potran.setChartOfAccounts(chartOfAccounts);
								PosTransactionDAO.getInstance().saveOrUpdate(potran, session);
							}
						}
						
						PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
					}
				}
				transaction.commit();
				startIndex += maxResult;
			}
		}

	}

	/**
	 * Counts purchase orders the same way rowCount counts transactions, narrowing the Long result
	 * to int.
	 */
	public int poRowCount() {
		try (Session session = sessionFactory.openSession()) {

			Criteria criteria = createPOCriteria(session);
			criteria.setProjection(Projections.rowCount());

			return ((Long) criteria.uniqueResult()).intValue();
		}
	}

	private Criteria createPOCriteria(Session session) {
		return session.createCriteria(PurchaseOrder.class);
	}

	private void findPO(Pagination<PurchaseOrder> pagination, Session session) {
		Criteria criteria = createPOCriteria(session);

		// Pages are read by creation date, so each offset relies on that order staying the same
		// between pages.
		criteria.addOrder(Order.asc(PurchaseOrder.PROP_CREATED_DATE));

		criteria.setFirstResult(pagination.getCurrentRowIndex());
		criteria.setMaxResults(pagination.getPageSize());

		PosLog.info(getClass(), String.format("Searching from: %s to %s", pagination.getCurrentRowIndex(), (pagination.getCurrentRowIndex() + pagination.getPageSize())));

		pagination.setRows(criteria.list());
	}
	
}
