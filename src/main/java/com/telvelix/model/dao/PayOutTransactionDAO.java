/*
 * Records cash pay-outs from the user's cash drawer, voids them, and lists them for reports. A
 * pay-out is checked against the drawer's accountable balance and built as a cash OUT transaction
 * stamped with the server time. It is then saved with its ledger entry through LedgerEntryDAO
 * inside one Hibernate transaction. Voiding follows the same pattern: it updates the record and
 * writes a ledger entry in a single transaction. Reports filter out voided and drawer-reset rows
 * and fill a pagination model.
 */
package com.telvelix.model.dao;

import com.telvelix.PosException;
import com.telvelix.model.CashDrawer;
import com.telvelix.model.Pagination;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PayoutReason;
import com.telvelix.model.PayoutRecepient;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.TransactionReason;
import com.telvelix.model.TransactionType;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PaginationSupport;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

public class PayOutTransactionDAO extends BasePayOutTransactionDAO {

	@Override
	protected Serializable save(Object entity, Session session) {
		updateTime(entity);
		return super.save(entity, session);
	}

	@Override
	protected void update(Object entity, Session session) {
		updateTime(entity);
		super.update(entity, session);
	}

	protected void saveOrUpdate(Object entity, Session session) {
		updateTime(entity);
		super.saveOrUpdate(entity, session);
	}

	public void createPayoutTransaction(PayoutReason payoutReason, PayoutRecepient payoutRecepient, String note, double payoutAmount, User user, CashDrawer drawer)
			throws Exception {
		// The drawer argument is not passed on; the drawer is looked up from the user. An empty
		// batch number, null time and non-expense mean the event time falls back to the server
		// time.
		savePayoutTransaction(payoutReason, payoutRecepient, note, payoutAmount, user, "", null, false);
	}

	public void savePayoutTransaction(PayoutReason payoutReason, PayoutRecepient payoutRecepient, String note, double payoutAmount, User user,
			String batchNo, Date transTime, boolean isExpenses) throws Exception {
		// A null drawer for the user means the register is closed, and nothing is written.
		CashDrawer cashDrawer = UserDAO.getInstance().getCashDrawerWithCashBalance(user);
		if (cashDrawer == null) {
			throw new PosException("Cash register is closed.");
		}

		// Only amounts above the accountable balance are rejected. With a balance of 100, a payout
		// of 100 passes and 100.01 throws.
		if (cashDrawer.getDrawerAccountable() < payoutAmount) {
			throw new PosException("Insufficient cash register balance.");
		}

		// One server timestamp serves as the transaction time and as the default event time, so
		// both match unless transTime is given.
		Date serverTimestamp = StoreDAO.getServerTimestamp();

		PayOutTransaction payoutTransaction = new PayOutTransaction();
		payoutTransaction.setPaymentType(PaymentType.CASH);
		payoutTransaction.setTransactionType(TransactionType.OUT.name());
		payoutTransaction.setTransactionTime(serverTimestamp);
		payoutTransaction.setReason(payoutReason);
		payoutTransaction.setRecepient(payoutRecepient);
		payoutTransaction.setNote(note);
		payoutTransaction.setAccountProcessed(true);
		if (StringUtils.isNotBlank(batchNo)) {
			payoutTransaction.setBatchNo(batchNo);
		}
		if (isExpenses) {
			payoutTransaction.setTransactionReason(TransactionReason.EXPENSE.name());
		}

		payoutTransaction.setAmount(payoutAmount);
		payoutTransaction.setCashDrawer(cashDrawer);
		payoutTransaction.setUser(user);
		payoutTransaction.setServer(user);
		payoutTransaction.setOutletId(user.getOutletId());
		payoutTransaction.setStoreSessionId(DataProvider.get().getStoreSessionId());
		// A caller-supplied transTime sets only the event time; the transaction time stays at the
		// server timestamp.
		if (transTime != null) {
			payoutTransaction.setEventTime(transTime);
		} else {
			payoutTransaction.setEventTime(serverTimestamp);
		}
		// The payout and its ledger entry share one transaction, so commit is reached only if both
		// saves succeed.
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			save(payoutTransaction, session);
			LedgerEntryDAO.getInstance().savePayoutLedgerEntry(payoutTransaction, session);
			tx.commit();
		}
	}

	public void revertTransaction(PayOutTransaction transaction) {
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			// Void flag and date are set on the caller's object before the update, so the caller
			// sees them too.
			transaction.setVoided(true);
			transaction.setVoidDate(StoreDAO.getServerTimestamp());
			update(transaction, session);
			// The ledger call here passes true, unlike the save path, which uses the two-argument
			// form.
			LedgerEntryDAO.getInstance().savePayoutLedgerEntry(transaction, true, session);
			tx.commit();
		}
	}

	public List<PayOutTransaction> findPayoutReport(Date startDate, Date endDate, String tctxBatchNo, String recipientId, String reasonId, String userId,
			String outletId) {

		// The list overload runs the paged query from row 0 and returns whatever data list the
		// pagination holds.
		Pagination<PayOutTransaction> pagination = new Pagination<>(0, -1);
		findPayoutReport(startDate, endDate, tctxBatchNo, recipientId, reasonId, pagination, userId, outletId);

		return pagination.getDataList();
	}

	public void findPayoutReport(Date startDate, Date endDate, String tctxBatchNo, String recipientId, String reasonId, PaginationSupport listModel,
			String userId, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(PayOutTransaction.class);

			if (StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(PayOutTransaction.PROP_OUTLET_ID, outletId));
			}

			// Drawer-reset and voided payouts are always excluded, whatever filters are given.
			criteria.add(Restrictions.eq(PayOutTransaction.PROP_DRAWER_RESETTED, Boolean.FALSE));
			criteria.add(Restrictions.eq(PayOutTransaction.PROP_VOIDED, Boolean.FALSE));

			if (startDate != null && endDate != null) {
				criteria.add(Restrictions.between(PayOutTransaction.PROP_TRANSACTION_TIME, startDate, endDate));
			}

			if (StringUtils.isNotBlank(tctxBatchNo)) {
				// The batch, recipient, reason and user filters use PosTransaction property names
				// on a PayOutTransaction criteria.
				criteria.add(Restrictions.eq(PosTransaction.PROP_BATCH_NO, tctxBatchNo));
			}
			if (StringUtils.isNotBlank(recipientId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_RECEPIENT_ID, recipientId));
			}
			if (StringUtils.isNotBlank(reasonId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_REASON_ID, reasonId));
			}
			if (StringUtils.isNotBlank(userId)) {
				criteria.add(Restrictions.eq(PosTransaction.PROP_USER_ID, userId));
			}

			// The row count runs before paging and ordering are applied, so it covers all matching
			// rows, not just the page.
			listModel.setNumRows(rowCount(criteria));
			criteria.setFirstResult(listModel.getCurrentRowIndex());
			criteria.setMaxResults(listModel.getPageSize());
			criteria.addOrder(Order.desc(PayOutTransaction.PROP_TRANSACTION_TIME));
			listModel.setRows(criteria.list());
		}
	}
}
