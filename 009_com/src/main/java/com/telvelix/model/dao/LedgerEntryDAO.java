/*
 * Posts balanced ledger entries for sales tickets, payments, purchase orders, purchase bills,
 * payouts and referrer or lab fee payments, and reads signed sums of those entries back for ledger
 * views and balance-sheet style reports. Each posting method looks up its accounts by code through
 * ChartOfAccountsDAO, draws a group id from SequenceNumberDAO so the paired entries share one
 * reference, and saves them through this class's save override, which stamps the update time
 * first. Most posting methods open their own session and transaction, log any exception and
 * swallow it; the referrer and lab fee methods instead write into a session the caller owns and
 * commits. The report queries nest subqueries from account type to account to ledger entry and
 * total each matched row's amount times its direction.
 */
package com.telvelix.model.dao;

import com.telvelix.PosLog;
import com.telvelix.model.COAAccountType;
import com.telvelix.model.COAAccountTypeGroup;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.Pagination;
import com.telvelix.model.PayOutTransaction;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.swing.PaginationSupport;
import com.telvelix.util.NumberUtil;
import com.pelbeno.rest.service.server.BaseDataServiceDao;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	/**
	 * Every ledger entry this class saves passes through here, so updateTime runs before the base
	 * save writes the row.
	 */
	@Override
	protected Serializable save(Object newInstance, Session session) {
		updateTime(newInstance);
		return super.save(newInstance, session);
	}

	/**
	 * Stamps the update time before the base update, the same way save does.
	 */
	@Override
	protected void update(Object transientObject, Session session) {
		updateTime(transientObject);
		super.update(transientObject, session);
	}

	/**
	 * Stamps the update time before delegating, matching save and update.
	 */
	@Override
	protected void saveOrUpdate(Object transientObject, Session session) {
		updateTime(transientObject);
		super.saveOrUpdate(transientObject, session);
	}

	/**
	 * Returns every matching entry in one list: the pagination object starts at row 0 with a page
	 * size of -1, and the true flag skips the row window so the whole result is read.
	 */
	public List<LedgerEntry> findByChartOfAcountName(Date fromDate, Date toDate, String accountId, String orderId, String refNo) {
		Pagination<LedgerEntry> paginationSupport = new Pagination<LedgerEntry>(0, -1);
		findByChartOfAcountName(paginationSupport, true, fromDate, toDate, accountId, orderId, refNo);
		return paginationSupport.getDataList();
	}

	/**
	 * Fills the caller's pagination object with one page of matches, using its current row index
	 * and page size.
	 */
	public void findByChartOfAcountName(PaginationSupport paginationSupport, Date fromDate, Date toDate, String accountId, String orderId, String refNo) {
		findByChartOfAcountName(paginationSupport, false, fromDate, toDate, accountId, orderId, refNo);
	}

	/**
	 * Runs two queries on one Criteria: a row count that sets the total for the pager, then the
	 * entity list with ordering and an optional row window. Blank strings and null dates add no
	 * filter, so a call with every argument empty lists all entries that pass the deleted filter.
	 */
	private void findByChartOfAcountName(PaginationSupport paginationSupport, boolean ignorePagination, Date fromDate, Date toDate, String accountId,
			String orderId, String refNo) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(LedgerEntry.class);
			// Added before the count, so the total and the listed rows share this filter.
			addDeletedFilter(criteria);

			if (StringUtils.isNotBlank(orderId)) {
				criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, orderId));
			}

			// From and to make a half-open range: an entry stamped exactly at toDate is excluded,
			// so consecutive ranges never count an entry twice.
			if (fromDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, fromDate));
			}

			if (toDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, toDate));
			}
			if (StringUtils.isNotBlank(accountId)) {
				criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
			}

			// The reference number is matched case-insensitively anywhere inside the group id, so
			// a partial reference such as the digits of a group id still finds every entry of that
			// group.
			if (StringUtils.isNotBlank(refNo)) {
				criteria.add(Restrictions.ilike(LedgerEntry.PROP_GROUP_ID, refNo, MatchMode.ANYWHERE));
			}
			// The count runs before the order and row window are added, so it reports the full
			// number of matches, not the size of one page.
			criteria.setProjection(Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			if (rowCount != null) {
				paginationSupport.setNumRows(rowCount.intValue());
			}
			// Clearing the projection lets the same filtered criteria return entity rows instead
			// of the count.
			criteria.setProjection(null);

			// Newest first; entries of one posting share a creation time, so the sort order then
			// keeps the debit and credit of a group in their posted sequence.
			criteria.addOrder(Order.desc(LedgerEntry.PROP_CREATE_DATE));
			criteria.addOrder(Order.asc(LedgerEntry.PROP_SORT_ORDER));

			if (!ignorePagination) {
				criteria.setFirstResult(paginationSupport.getCurrentRowIndex());
				criteria.setMaxResults(paginationSupport.getPageSize());
			}
			paginationSupport.setRows(criteria.list());
		}
	}

	/**
	 * Posts one payment as a debit to the account held as cash and a matching credit to the
	 * account held as receivable, both in one transaction under a single TRANS group id. Any
	 * failure, including a missing account, is logged and the transaction is not committed.
	 */
	public void saveTransactionLedgerEntry(Ticket ticket, PosTransaction posTransaction) {
		ChartOfAccountsDAO accountsDAO = ChartOfAccountsDAO.getInstance();
		try(Session session = accountsDAO.createNewSession();) {
			Transaction tx = session.beginTransaction();
			ChartOfAccounts cashChartOfAccounts = accountsDAO.findByAcountCode("10100", session);
			ChartOfAccounts receivableChartOfAccounts = accountsDAO.findByAcountCode("5000", session);
			Date now = StoreDAO.getServerTimestamp();
			String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");
			
			// for void transaction post negative amount from account receivable to cash
			Double transAmount = posTransaction.isVoided() ? -1 * posTransaction.getAmount() : posTransaction.getAmount();
			
			// Both halves carry the same amount, description and timestamp, so the group balances;
			// sort orders 1 and 2 keep the debit listed first.
			LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(ticket, cashChartOfAccounts, DirectionType.DEBIT, transAmount, "TRANS/" + posTransaction.getId(), now);
			debitLedgerEntry.setTransactionId(posTransaction.getId());
			debitLedgerEntry.setGroupId(groupId);
			debitLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			debitLedgerEntry.setSortOrder(1);
			LedgerEntryDAO.getInstance().save(debitLedgerEntry, session);

			LedgerEntry cr = LedgerEntry.createLedgerEntry(ticket, receivableChartOfAccounts, DirectionType.CREDIT, transAmount, "TRANS/" + posTransaction.getId(), now);
			cr.setTransactionId(posTransaction.getId());
			cr.setGroupId(groupId);
			cr.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			cr.setSortOrder(2);
			LedgerEntryDAO.getInstance().save(cr, session);

			tx.commit();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Records a purchase order as a credit to the payable account and a debit to the inventory
	 * account for the order's total. A zero total posts nothing, but the transaction still
	 * commits.
	 */
	public void savePurchaseOrderLedgerEntry(PurchaseOrder purchaseOrder) {
		ChartOfAccountsDAO accountsDAO = ChartOfAccountsDAO.getInstance();
		try(Session session = accountsDAO.createNewSession();) {
			Transaction tx = session.beginTransaction();
			ChartOfAccounts accountPayableCOA = accountsDAO.findByAcountCode("800", session);
			ChartOfAccounts inventoryCOA = accountsDAO.findByAcountCode("630", session);
			Double purchaseAmount = purchaseOrder.getTotalAmount();

			if (!NumberUtil.isZero(purchaseAmount)) {
				String purchaseGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE");
				String orderId = purchaseOrder.getOrderId();
				String entityId = purchaseOrder.getEntityId();
				Date now = StoreDAO.getServerTimestamp();
				
				// No ticket is attached; the entry is linked to the order through its entity id,
				// while the description carries the order id.
				LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.CREDIT, purchaseAmount, "PURCHASE/" + orderId, now);
				creditLedgerEntry.setGroupId(purchaseGroupId);
				creditLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				creditLedgerEntry.setSortOrder(1);
				creditLedgerEntry.setPurchaseOrderId(entityId);
				LedgerEntryDAO.getInstance().save(creditLedgerEntry, session);

				if (!NumberUtil.isZero(purchaseAmount)) {
					LedgerEntry inventoryLedgerEntry = LedgerEntry.createLedgerEntry(null, inventoryCOA, DirectionType.DEBIT, purchaseAmount, "PURCHASE/" + orderId, now);
					inventoryLedgerEntry.setGroupId(purchaseGroupId);
					inventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
					inventoryLedgerEntry.setSortOrder(2);
					inventoryLedgerEntry.setPurchaseOrderId(entityId);
					LedgerEntryDAO.getInstance().save(inventoryLedgerEntry, session);
				}

				// The order is flagged as processed only when it is fully paid; it is saved in
				// this same session so the flag and the entries commit together.
				if (purchaseOrder.isFullPaid()) {
					purchaseOrder.setAccountProcessed(true);
					PurchaseOrderDAO.getInstance().saveOrUpdate(purchaseOrder, session);
				}
			}

			tx.commit();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Posts a payment against a purchase order: the payable account is debited and the account
	 * held as cash is credited by the transaction amount. Both entries carry the order's entity id
	 * and the transaction id so they can be traced from either side; a zero amount posts nothing.
	 */
	public void savePurchaseBillLedgerEntry(PurchaseOrder purchaseOrder, PosTransaction posTransaction) {
		ChartOfAccountsDAO accountsDAO = ChartOfAccountsDAO.getInstance();
		try(Session session = accountsDAO.createNewSession())	{
			Transaction tx = session.beginTransaction();
			ChartOfAccounts accountPayableCOA = accountsDAO.findByAcountCode("800", session);
			ChartOfAccounts cashChartOfAccounts = accountsDAO.findByAcountCode("10100", session);
			String entityId = purchaseOrder.getEntityId();
			String orderId = purchaseOrder.getOrderId();
			String txId = posTransaction.getId();
			Date now = StoreDAO.getServerTimestamp();
			Double transAmount = posTransaction.getAmount();
			
			if (!NumberUtil.isZero(transAmount)) {
				String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("PURCHASE_BILL");
				
				LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(null, accountPayableCOA, DirectionType.DEBIT, transAmount, "PURCHASE_BILL/" + orderId, now);
				debitLedgerEntry.setGroupId(groupId);
				debitLedgerEntry.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				debitLedgerEntry.setSortOrder(1);
				debitLedgerEntry.setPurchaseOrderId(entityId);
				debitLedgerEntry.setTransactionId(txId);
				LedgerEntryDAO.getInstance().save(debitLedgerEntry, session);

				LedgerEntry cr = LedgerEntry.createLedgerEntry(null, cashChartOfAccounts, DirectionType.CREDIT, transAmount, "PURCHASE_BILL/" + orderId, now);
				cr.setGroupId(groupId);
				cr.setLedgerEntryType(LedgerEntryType.PURCHASE.name());
				cr.setSortOrder(2);
				cr.setPurchaseOrderId(entityId);
				cr.setTransactionId(txId);
				LedgerEntryDAO.getInstance().save(cr, session);
			}
			
			tx.commit();			
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Brings a ticket's ledger up to date and then posts the given payment. It subtracts what
	 * earlier calls already posted for the ticket on the sales, tax, referrer fee and lab fee
	 * accounts, so calling it again for the same ticket posts only the difference. The ticket and
	 * the matching transaction are then flagged and saved in the same transaction.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, PosTransaction posTransaction) {
		// The referrer fee starts from the ticket's net-sales fee; the loop then adds each item's
		// report fee to it.
		double maxRFFee = ticket.getReferrerFeeOnNetSales();
		double costOfGoodsSoldAmount = 0D;
		
		List<TicketItem> ticketItems = ticket.getTicketItems();
		if(ticketItems != null) {
			for(TicketItem ticketItem : ticketItems) {
				// The item referrer fee is added for every line, including voided and returned
				// ones. Cost of goods sold counts only live lines, at unit cost times quantity.
				maxRFFee = maxRFFee + ticketItem.getReferrerFeeOnReport();
				// Example: two live lines, unit cost 4 times quantity 3 and unit cost 2 times
				// quantity 5, give a cost of 22; a voided or returned line adds nothing to the
				// cost but still adds its fee.
				if(!ticketItem.isVoided() && !ticketItem.isReturned() && !ticketItem.isReturnedSource()) {
					costOfGoodsSoldAmount = costOfGoodsSoldAmount + ticketItem.getUnitCost() * ticketItem.getQuantity();
				}
			}
		} 
		
		ChartOfAccountsDAO accountsDAO = ChartOfAccountsDAO.getInstance();
		
		try(Session session = accountsDAO.createNewSession()) {
			Transaction tx = session.beginTransaction();
			ChartOfAccounts productsSalesCOA = accountsDAO.findByAcountCode("200", session);
			ChartOfAccounts taxCOA = accountsDAO.findByAcountCode("831", session);
			ChartOfAccounts rfPayableCOA = accountsDAO.findByAcountCode("832", session);
			ChartOfAccounts ldfPayableCOA = accountsDAO.findByAcountCode("833", session);
			ChartOfAccounts receivableCOA = accountsDAO.findByAcountCode("5000", session);
			ChartOfAccounts cashChartOfAccounts = accountsDAO.findByAcountCode("10100", session);

			String ticketId = ticket.getId();
			// These signed sums are read through getLedgerEntryAmount, which opens its own
			// session, so they cover entries already visible there and not the ones this call is
			// about to save.
			double leProductSalesAmount = getLedgerEntryAmount(productsSalesCOA.getId(), ticketId);
			double leTaxAmount = getLedgerEntryAmount(taxCOA.getId(), ticketId);
			double leRFAmount = getLedgerEntryAmount(rfPayableCOA.getId(), ticketId);
			double leLDFAmount = getLedgerEntryAmount(ldfPayableCOA.getId(), ticketId);
			Date now = StoreDAO.getServerTimestamp();
			int sortOrderInt = 0;
			String groupId = null;
			// The four prior signed sums are added to the ticket total; for example, a total of
			// 120 with prior sums adding to -100 leaves 20 to post. When they add to exactly the
			// negated total the result is zero and the whole order block is skipped.
			double previousProcessAmount = leProductSalesAmount + leTaxAmount + leRFAmount + leLDFAmount;
			double remainLedgerAmount = ticket.getTotalAmount() + previousProcessAmount;
			
			if (!NumberUtil.isZero(remainLedgerAmount)) {
				double maxTaxAmount = ticket.getTaxAmount();
				double maxLabDoctorFee = ticket.getLabDoctorFee();
				// Sales is what remains of the total after tax, referrer fee and lab fee: a total
				// of 110 with tax 10, fee 5 and lab fee 0 gives sales of 95.
				double otherAmount = maxTaxAmount + maxRFFee + maxLabDoctorFee;
				double maxSalesAmount = ticket.getTotalAmount() - otherAmount;
				// Each remainder adds that account's prior signed sum to its target, as the
				// overall remainder does, and an account whose remainder is zero gets no entry.
				double remainProductSalesAmount = maxSalesAmount + leProductSalesAmount;
				double remainTaxAmount = maxTaxAmount + leTaxAmount;
				double remainRFAmount = maxRFFee + leRFAmount;
				double remainLDFAmount = maxLabDoctorFee + leLDFAmount;				

				// The group id is drawn only when there is something to post, so an order with
				// nothing outstanding uses no ORDER reference.
				groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");
				
				if(!NumberUtil.isZero(remainProductSalesAmount)) {
					LedgerEntry psLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsSalesCOA, DirectionType.CREDIT, remainProductSalesAmount, "ORDER/" + ticket.getId(), now);
					psLedgerEntry.setGroupId(groupId);
					psLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					// The pre-increment numbers entries 1, 2, 3 and so on in the order they are
					// saved, skipping no number when an account is left out.
					psLedgerEntry.setSortOrder(++sortOrderInt);
					LedgerEntryDAO.getInstance().save(psLedgerEntry, session);
				}

				if(!NumberUtil.isZero(remainTaxAmount)) {
					LedgerEntry taxLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, remainTaxAmount, "ORDER/" + ticket.getId(), now);
					taxLedgerEntry.setGroupId(groupId);
					taxLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					taxLedgerEntry.setSortOrder(++sortOrderInt);
					LedgerEntryDAO.getInstance().save(taxLedgerEntry, session);
				}

				if (!NumberUtil.isZero(remainRFAmount)) {
					LedgerEntry rfLedgerEntry = LedgerEntry.createLedgerEntry(ticket, rfPayableCOA, DirectionType.CREDIT, remainRFAmount, "ORDER/" + ticket.getId(), now);
					rfLedgerEntry.setGroupId(groupId);
					rfLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					rfLedgerEntry.setSortOrder(++sortOrderInt);
					LedgerEntryDAO.getInstance().save(rfLedgerEntry, session);
				}				

				if(!NumberUtil.isZero(remainLDFAmount)) {
					LedgerEntry ldfLedgerEntry = LedgerEntry.createLedgerEntry(ticket, ldfPayableCOA, DirectionType.CREDIT, remainLDFAmount, "ORDER/" + ticket.getId(), now);
					ldfLedgerEntry.setGroupId(groupId);
					ldfLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					ldfLedgerEntry.setSortOrder(++sortOrderInt);
					LedgerEntryDAO.getInstance().save(ldfLedgerEntry, session);
				}
				
				// The receivable debit takes the overall remainder, which equals the sum of the
				// credit remainders only when the component targets add up to the total.
				if (!NumberUtil.isZero(remainLedgerAmount)) {
					LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, remainLedgerAmount, "ORDER/" + ticket.getId(), now);
					debitLedgerEntry.setGroupId(groupId);
					debitLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					debitLedgerEntry.setSortOrder(++sortOrderInt);
					LedgerEntryDAO.getInstance().save(debitLedgerEntry, session);
				}
				
				// The cost of goods sold entries join the same ORDER group. The helper increments
				// its own copy of the sort counter, so the caller moves it on by 2 to cover the
				// two entries the helper may have saved, even when it saved none.
				saveInventoryAdjLedgerEntry(accountsDAO, session, groupId, sortOrderInt, now, ticket, costOfGoodsSoldAmount);
				sortOrderInt = sortOrderInt + 2;
			} 

			// The payment posting runs whether or not the order block ran, so a second payment on
			// an already posted ticket still gets its own entries.
			Double transAmount = posTransaction.getAmount();
			// Refunds and voided payments are negated, so a refund of 30 is posted as -30 on both
			// sides, which reverses an earlier payment of the same size.
			if(posTransaction instanceof RefundTransaction || posTransaction.isVoided()) {
				transAmount = -1 * transAmount;
			}
				
			if (!NumberUtil.isZero(transAmount)) {
				// The payment gets its own TRANS group, separate from the ORDER group, but its
				// sort numbers continue from the order entries.
				groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");
				
				LedgerEntry cr = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.CREDIT, transAmount, "TRANS/" + posTransaction.getId(), now);
				cr.setTransactionId(posTransaction.getId());
				cr.setGroupId(groupId);
				cr.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				cr.setSortOrder(++sortOrderInt);
				// The cash drawer id is recorded on both payment entries, unlike the order entries
				// above, so drawer views can find them.
				cr.setCashDrawerId(posTransaction.getCashDrawerId());
				LedgerEntryDAO.getInstance().save(cr, session);
				
				LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(ticket, cashChartOfAccounts, DirectionType.DEBIT, transAmount, "TRANS/" + posTransaction.getId(), now);
				debitLedgerEntry.setTransactionId(posTransaction.getId());
				debitLedgerEntry.setGroupId(groupId);
				debitLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				debitLedgerEntry.setSortOrder(++sortOrderInt);
				debitLedgerEntry.setCashDrawerId(posTransaction.getCashDrawerId());
				LedgerEntryDAO.getInstance().save(debitLedgerEntry, session);
			}

			// An unpaid ticket stays unflagged, so a later payment call processes it again and
			// posts only what is still outstanding.
			if(ticket.isPaid()) {
				ticket.setAccountProcessed(true);
			}
			
			Set<PosTransaction> transactions = ticket.getTransactions();
			// Only the ticket's own copy of the transaction with the same id is flagged; the
			// posTransaction argument object itself is not changed.
			for (PosTransaction posTransaction2 : transactions) {
				if(posTransaction2.getId().equals(posTransaction.getId())) {
					posTransaction2.setAccountProcessed(true);
				}
			}
			// The ticket is saved in the posting session, so the flags and the ledger entries
			// commit or fail together.
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
			tx.commit();			
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	/**
	 * Moves the still unposted cost of goods sold from the inventory account to the cost account,
	 * inside the caller's session and group. It runs no commit of its own and depends on the
	 * caller's transaction.
	 */
	public void saveInventoryAdjLedgerEntry(ChartOfAccountsDAO accountsDAO, Session session, String groupId, int sortOrderInt, Date now, Ticket ticket, double costOfGoodsSoldAmount) {
		ChartOfAccounts costOfGoodsSoldCOA = accountsDAO.findByAcountCode("310" ,session);
		ChartOfAccounts inventoryCOA = accountsDAO.findByAcountCode("630", session);

		double leCostOfGoodsSoldAmount = getLedgerEntryAmount(costOfGoodsSoldCOA.getId(), ticket.getId());
		// Here the prior signed sum is subtracted rather than added: a cost of 22 with 15 already
		// posted leaves 7, and a zero remainder saves nothing.
		double remainCostOfGoodsSoldAmount = costOfGoodsSoldAmount - leCostOfGoodsSoldAmount;
		if(!NumberUtil.isZero(remainCostOfGoodsSoldAmount)) {
			LedgerEntry inventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount, "ORDER/" + ticket.getId(), now);
			inventoryLedgerEntry.setGroupId(groupId);
			inventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			inventoryLedgerEntry.setSortOrder(++sortOrderInt);
			LedgerEntryDAO.getInstance().save(inventoryLedgerEntry, session);
			
			LedgerEntry costOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount, "ORDER/" + ticket.getId(), now);
			costOfGoodsSoldLedgerEntry.setGroupId(groupId);
			costOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			costOfGoodsSoldLedgerEntry.setSortOrder(++sortOrderInt);
			LedgerEntryDAO.getInstance().save(costOfGoodsSoldLedgerEntry, session);
		}
	}

	/**
	 * Returns the sum of direction times amount over every entry of one account on one ticket, or
	 * 0 when there are none. Unlike the list query, it applies no deleted filter.
	 */
	public double getLedgerEntryAmount(String accountId, String ticketId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(LedgerEntry.class);
			criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
			criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
			ProjectionList projectionList = Projections.projectionList();
			projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new org.hibernate.type.Type[] { new org.hibernate.type.DoubleType() }));
			criteria.setProjection(projectionList);
			Number number = (Number) criteria.uniqueResult();

			// With no matching rows, SQL sum yields null, which maps to 0 here so callers can add
			// it straight into their arithmetic.
			if (number == null) {
				return 0;
			}
			return number.doubleValue();
		}

	}

	/**
	 * Pays out referrer fees: for each ticket in the map, the account held as cash is credited and
	 * the referrer fee payable account is debited by that ticket's amount. Each ticket gets its
	 * own RF group id, but all entries share the transaction id and timestamp. The caller's
	 * session is used with no commit here.
	 */
	public void saveRFPayLedgerEntry(Map<Ticket, Double> tickets, String transactionId, Session session) {
		Set<Ticket> ticketsSet = tickets.keySet();
		Date now = StoreDAO.getServerTimestamp();
		// The counter is not reset per ticket, so two tickets get sort orders 1 and 2, then 3 and
		// 4.
		int sortOrderInt = 0;
		for (Ticket ticket : ticketsSet) {
			ChartOfAccountsDAO accountsDAO = ChartOfAccountsDAO.getInstance();
			ChartOfAccounts cashChartOfAccounts = accountsDAO.findByAcountCode("10100", session);
			ChartOfAccounts rfPayableCOA = accountsDAO.findByAcountCode("832", session);
			
			// Unboxing the map value fails with an exception if a ticket is mapped to null.
			double transAmount = tickets.get(ticket);
			String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("RF");
			
			LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, cashChartOfAccounts, DirectionType.CREDIT, transAmount, "TRANS/" + transactionId, now);
			creditLedgerEntry.setTransactionId(transactionId);
			creditLedgerEntry.setGroupId(groupId);
			creditLedgerEntry.setLedgerEntryType(LedgerEntryType.RF_PAY.name());
			creditLedgerEntry.setSortOrder(++sortOrderInt);
			LedgerEntryDAO.getInstance().save(creditLedgerEntry, session);
			
			LedgerEntry rfLedgerEntry = LedgerEntry.createLedgerEntry(ticket, rfPayableCOA, DirectionType.DEBIT, transAmount, "TRANS/" + transactionId, now);
			rfLedgerEntry.setTransactionId(transactionId);
			rfLedgerEntry.setGroupId(groupId);
			rfLedgerEntry.setLedgerEntryType(LedgerEntryType.RF_PAY.name());
			rfLedgerEntry.setSortOrder(++sortOrderInt);
			LedgerEntryDAO.getInstance().save(rfLedgerEntry, session);
		}
	}

	/**
	 * Same pattern as saveRFPayLedgerEntry but against the lab doctor fee payable account, with
	 * LDF group ids and the LDF_PAY entry type; the caller owns and commits the session's
	 * transaction.
	 */
	public void saveLDFPayLedgerEntry(Map<Ticket, Double> ticketsMap, String transactionId, Session session) {
		Set<Ticket> ticketsSet = ticketsMap.keySet();
		Date now = StoreDAO.getServerTimestamp();
		int sortOrderInt = 0;
		for (Ticket ticket : ticketsSet) {
			ChartOfAccountsDAO accountsDAO = ChartOfAccountsDAO.getInstance();
			ChartOfAccounts cashChartOfAccounts = accountsDAO.findByAcountCode("10100", session);
			ChartOfAccounts ldfPayableCOA = accountsDAO.findByAcountCode("833", session);
			
			double transAmount = ticketsMap.get(ticket);
			String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("LDF");
			
			LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, cashChartOfAccounts, DirectionType.CREDIT, transAmount, "TRANS/" + transactionId, now);
			creditLedgerEntry.setTransactionId(transactionId);
			creditLedgerEntry.setGroupId(groupId);
			creditLedgerEntry.setLedgerEntryType(LedgerEntryType.LDF_PAY.name());
			creditLedgerEntry.setSortOrder(++sortOrderInt);
			LedgerEntryDAO.getInstance().save(creditLedgerEntry, session);
			
			LedgerEntry ldfPayLedgerEntry = LedgerEntry.createLedgerEntry(ticket, ldfPayableCOA, DirectionType.DEBIT, transAmount, "TRANS/" + transactionId, now);
			ldfPayLedgerEntry.setTransactionId(transactionId);
			ldfPayLedgerEntry.setGroupId(groupId);
			ldfPayLedgerEntry.setLedgerEntryType(LedgerEntryType.LDF_PAY.name());
			ldfPayLedgerEntry.setSortOrder(++sortOrderInt);
			LedgerEntryDAO.getInstance().save(ldfPayLedgerEntry, session);
		}
	}

	/**
	 * Returns one report model per account, with the account id as coaId and the signed total as
	 * amount, for accounts whose type belongs to one of the given type groups. An empty list drops
	 * the group filter and covers every account type; there is no date filter.
	 */
	public List getLedgerEntries(List<String> typeIds) {
		try (Session session = createNewSession()) {
			DetachedCriteria coaTypeDetached = DetachedCriteria.forClass(COAAccountType.class);
			coaTypeDetached.setProjection(Property.forName(COAAccountType.PROP_ID));
			if (!typeIds.isEmpty()) {
				coaTypeDetached.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, typeIds));
			}

			DetachedCriteria cOADetached = DetachedCriteria.forClass(ChartOfAccounts.class);
			cOADetached.setProjection(Property.forName(ChartOfAccounts.PROP_ID));

			// The nested subqueries chain type group to account type to account, so only entries
			// of accounts in the selected groups are summed.
			cOADetached.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(coaTypeDetached));

			Criteria criteria = session.createCriteria(LedgerEntry.class);

			ProjectionList projList = Projections.projectionList();
			projList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			projList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new org.hibernate.type.Type[] { new org.hibernate.type.DoubleType() }));
			projList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			
			criteria.setProjection(projList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(cOADetached));
			// aliasToBean fills the model through setters named by the aliases coaId and amount; a
			// rename on either side breaks the mapping.
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			return criteria.list();
		}
	}
	
	/**
	 * Sums direction times amount over all entries of accounts whose type belongs to the revenue
	 * or expense groups within the half-open date range, and wraps the result in a model named for
	 * retained earnings. With no matching rows the amount is left at the model's default.
	 */
	public BalanceSheetLedgerEntryModel getRetainedEarning(Date startDate, Date endDate) {
		try (Session session = createNewSession()) {
			List<String> accountTypeIdList = Arrays.asList("revenue", "expense");
			DetachedCriteria coaTypeDetached = DetachedCriteria.forClass(COAAccountType.class);
			coaTypeDetached.setProjection(Property.forName(COAAccountType.PROP_ID));
			
			if (!accountTypeIdList.isEmpty()) {
				coaTypeDetached.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, accountTypeIdList));
			}

			DetachedCriteria cOADetached = DetachedCriteria.forClass(ChartOfAccounts.class);
			cOADetached.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			cOADetached.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(coaTypeDetached));

			Criteria criteria = session.createCriteria(LedgerEntry.class);
			
			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}
			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));
			}

			ProjectionList projList = Projections.projectionList();
			projList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new org.hibernate.type.Type[] { new org.hibernate.type.DoubleType() }));
			
			criteria.setProjection(projList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(cOADetached));
			BalanceSheetLedgerEntryModel model = new BalanceSheetLedgerEntryModel();
			model.setName("Retained earning");
			Number number = (Number) criteria.uniqueResult();

			if(number != null) {
				model.setAmount(number.doubleValue());
			}
			return model;
		}
	}

	/**
	 * Builds one model per account holding its signed total over the date range, and sets it as a
	 * debit or credit amount by the normal direction of the account's type group. Totals that come
	 * to zero are dropped from the result.
	 */
	public List getSumOfLedgerEntries(Date startDate, Date endDate) {
		try (Session session = createNewSession()) {
			
			//accountId / model
			Map<String, BalanceSheetLedgerEntryModel> report = new HashMap<String, BalanceSheetLedgerEntryModel>();
			Criteria criteria = session.createCriteria(LedgerEntry.class);
			
			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}
			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));
			}

			ProjectionList projList = Projections.projectionList();
			projList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			projList.add(Projections.property((LedgerEntry.PROP_DIRECTION)), LedgerEntry.PROP_DIRECTION);
			// This sum is unsigned; the query groups by account and direction, so one account can
			// return two rows, one per direction, which the loop below combines.
			projList.add(Projections.sqlProjection("sum(amount) AS amount", new String[] { "amount" }, new org.hibernate.type.Type[] { new org.hibernate.type.DoubleType() }));
			projList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			projList.add(Projections.groupProperty((LedgerEntry.PROP_DIRECTION)));
			
			criteria.setProjection(projList);
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			List<BalanceSheetLedgerEntryModel> list = criteria.list();

			if(list != null) {
				for (BalanceSheetLedgerEntryModel m : list) {
					String coaId = m.getCoaId();
					
					if(StringUtils.isBlank(coaId)) {
						continue;
					}
					
					BalanceSheetLedgerEntryModel model = report.get(coaId);
					
					if(model == null) {
						model = new BalanceSheetLedgerEntryModel();
						model.setCoaId(coaId);
						// The merged model stands for both directions, so it holds no direction of
						// its own.
						model.setDirection(null);
						report.put(coaId, model);
					}
					
					double amount = model.getAmount();
					// Each row's unsigned sum is multiplied by its direction and added to the
					// running total, which makes the merged amount the same signed sum the other
					// queries compute in SQL.
					amount = amount + m.getAmount() * m.getDirection();
					
					// These lookups run once for every grouped row, so an account with entries in
					// both directions is looked up twice.
					ChartOfAccounts chartOfAccounts = ChartOfAccountsDAO.getInstance().get(coaId);
					
					if(chartOfAccounts != null) {
						COAAccountType coaAccountType = COAAccountTypeDAO.getInstance().get(chartOfAccounts.getCoaAccountTypeId());
						COAAccountTypeGroup coaAccountTypeGroup = COAAccountTypeGroupDAO.getInstance().get(coaAccountType.getCoaAccountTypeGroupId());
						DirectionType accountDirection = DirectionType.getByTypeNo(coaAccountTypeGroup.getAccountDirection());
						
						// A debit-normal account shows the total as is; any other account shows it
						// negated as a credit, so a total of -250 shows as a credit of 250.
						if(DirectionType.DEBIT == accountDirection) {
							model.setDebitAmount(amount);
						} else {
							model.setCreditAmount(amount * -1);
						}
						
						model.setAmount(amount);
					}
				}
			}
			
			return report.values().stream().filter(t -> !NumberUtil.isZero(t.getAmount())).collect(Collectors.toList());
		}
	}
	
	/**
	 * Signed total for the expense type restricted to account code 506, over the half-open date
	 * range.
	 */
	public double getTaxLedgerEntryAmount(Date startDate, Date endDate) {
		return getLedgerEntriesAmountByTypeId("expense", "506", startDate, endDate);
	}
	
	/**
	 * Passes an empty code, which the blank check below skips, so every account of the given type
	 * is included.
	 */
	public double getLedgerEntriesAmountByTypeId(String coaAccountTypeId, Date startDate, Date endDate) {
		return getLedgerEntriesAmountByTypeId(coaAccountTypeId, StringUtils.EMPTY, startDate, endDate);
	}

	/**
	 * Sums direction times amount for accounts matching the type id and code; a blank type id or
	 * blank code drops that filter, so both blank sums every entry in the range. Returns 0 when no
	 * rows match.
	 */
	private double getLedgerEntriesAmountByTypeId(String coaAccountTypeId, String coaCode, Date startDate, Date endDate) {
		try (Session session = createNewSession()) {
			DetachedCriteria cOADetached = DetachedCriteria.forClass(ChartOfAccounts.class);

			cOADetached.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			
			if (StringUtils.isNotBlank(coaAccountTypeId)) {
				cOADetached.add(Restrictions.eq(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID, coaAccountTypeId));
			}
			
			if (StringUtils.isNotBlank(coaCode)) {
				cOADetached.add(Restrictions.eq(ChartOfAccounts.PROP_ACCOUNT_CODE, coaCode));
			}

			Criteria criteria = session.createCriteria(LedgerEntry.class);
			
			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}

			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));
			}

			ProjectionList projList = Projections.projectionList();
			projList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new org.hibernate.type.Type[] { new org.hibernate.type.DoubleType() }));
			
			criteria.setProjection(projList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(cOADetached));
			
			Number number = (Number) criteria.uniqueResult();
			if (number == null) {
				return 0;
			}
			return number.doubleValue();
		}
	}
	
	/**
	 * Per-account expense totals, leaving out accounts of the direct_costs type and the account
	 * with code 506.
	 */
	public List getExpenseLedgerEntries(Date startDate, Date endDate) {
		return getCustomLedgerEntries(startDate, endDate, Arrays.asList("expense"), "direct_costs", "506");
	}
	
	/**
	 * Wraps the single excluded type id in a list for the list overload.
	 */
	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> typeIds, String exceptCoaAccountTypeId, String exceptCOAAccountCode) {
		return getCustomLedgerEntries(startDate, endDate, typeIds, Arrays.asList(exceptCoaAccountTypeId), exceptCOAAccountCode);
	}
	
	/**
	 * Per-account signed totals for accounts in the given type groups, minus the excluded types
	 * and the excluded code. A null typeIds list drops the group filter, while the exclusion list
	 * must not be null because isEmpty is called on it.
	 */
	public List getCustomLedgerEntries(Date startDate, Date endDate, List<String> typeIds, List<String> exceptCoaAccountTypeIds, String exceptCOAAccountCode) {
		try (Session session = createNewSession()) {
			DetachedCriteria coaTypeDetached = DetachedCriteria.forClass(COAAccountType.class);

			coaTypeDetached.setProjection(Property.forName(COAAccountType.PROP_ID));
			if (typeIds != null) {
				coaTypeDetached.add(Restrictions.in(COAAccountType.PROP_COA_ACCOUNT_TYPE_GROUP_ID, typeIds));
			}

			DetachedCriteria cOADetached = DetachedCriteria.forClass(ChartOfAccounts.class);

			cOADetached.setProjection(Property.forName(ChartOfAccounts.PROP_ID));

			cOADetached.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(coaTypeDetached));

			// An empty exclusion list adds no condition, since a NOT IN over an empty list would
			// not form a valid filter.
			if (!exceptCoaAccountTypeIds.isEmpty()) {
				cOADetached.add(Restrictions.not(Restrictions.in(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID, exceptCoaAccountTypeIds)));
			}
			
			if (StringUtils.isNotBlank(exceptCOAAccountCode)) {
				cOADetached.add(Restrictions.ne(ChartOfAccounts.PROP_ACCOUNT_CODE, exceptCOAAccountCode));
			}

			Criteria criteria = session.createCriteria(LedgerEntry.class);

			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}

			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));
			}

			ProjectionList projList = Projections.projectionList();
			projList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			projList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new org.hibernate.type.Type[] { new org.hibernate.type.DoubleType() }));
			projList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			
			criteria.setProjection(projList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(cOADetached));
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			return criteria.list();
		}
	}
	
	/**
	 * Wraps one account type id in a list for the list overload.
	 */
	public List getLedgerEntriesByTypeId(String coaAccountTypeId, Date startDate, Date endDate) {
		return getLedgerEntriesByTypeId(Arrays.asList(coaAccountTypeId), startDate, endDate);
	}
	
	/**
	 * Per-account signed totals for accounts whose own type id is in the list, not their type
	 * group as in getLedgerEntries, sorted by account id descending.
	 */
	public List getLedgerEntriesByTypeId(List<String> typeIds, Date startDate, Date endDate) {
		try (Session session = createNewSession()) {
			DetachedCriteria cOADetached = DetachedCriteria.forClass(ChartOfAccounts.class);

			cOADetached.setProjection(Property.forName(ChartOfAccounts.PROP_ID));
			cOADetached.add(Property.forName(ChartOfAccounts.PROP_COA_ACCOUNT_TYPE_ID).in(typeIds));

			Criteria criteria = session.createCriteria(LedgerEntry.class);

			if (startDate != null) {
				criteria.add(Restrictions.ge(LedgerEntry.PROP_CREATE_DATE, startDate));
			}

			if (endDate != null) {
				criteria.add(Restrictions.lt(LedgerEntry.PROP_CREATE_DATE, endDate));
			}

			ProjectionList projList = Projections.projectionList();
			projList.add(Projections.property(LedgerEntry.PROP_ACCOUNT_ID), "coaId");
			projList.add(Projections.sqlProjection("sum(direction*amount) AS amount", new String[] { "amount" }, new org.hibernate.type.Type[] { new org.hibernate.type.DoubleType() }));
			projList.add(Projections.groupProperty(LedgerEntry.PROP_ACCOUNT_ID));
			
			criteria.setProjection(projList);
			criteria.add(Property.forName(LedgerEntry.PROP_ACCOUNT_ID).in(cOADetached));
			criteria.setResultTransformer(Transformers.aliasToBean(BalanceSheetLedgerEntryModel.class));
			criteria.addOrder(Order.desc("coaId"));
			return criteria.list();
		}
	}

	/**
	 * Records a cash payout as a credit to the account held as cash and a debit to the general
	 * expenses account, then flags the payout transaction as processed and saves it in the same
	 * transaction. A zero amount posts nothing and leaves the flag unset.
	 */
	public void savePayoutLedgerEntry(PayOutTransaction payoutTransaction) {
		ChartOfAccountsDAO accountsDAO = ChartOfAccountsDAO.getInstance();
		try(Session session = accountsDAO.createNewSession()) {
			Transaction tx = session.beginTransaction();
			ChartOfAccounts generalExpensesCOA = accountsDAO.findByAcountCode("429", session);
			ChartOfAccounts cashCOA = accountsDAO.findByAcountCode("10100", session);
			Date now = StoreDAO.getServerTimestamp();
			Double payoutAmount = payoutTransaction.getAmount();
			if (!NumberUtil.isZero(payoutAmount)) {
				boolean isExpenses = payoutTransaction.isExpenses();
				String payoutGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef(isExpenses ? "EXPENSES" : "PAYOUT");
				String transId = payoutTransaction.getId();
				// The payout's note, when not blank, becomes the description of both entries;
				// otherwise the description is the EXPENSES or PAYOUT prefix followed by the
				// transaction id.
				String description = StringUtils.isBlank(payoutTransaction.getNote()) ? (isExpenses ? "EXPENSES/" : "PAYOUT/") + transId : payoutTransaction.getNote();
				LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(null, cashCOA, DirectionType.CREDIT, payoutAmount, description, now);
				creditLedgerEntry.setGroupId(payoutGroupId);
				creditLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
				creditLedgerEntry.setTransactionId(transId);
				creditLedgerEntry.setCashDrawerId(payoutTransaction.getCashDrawerId());
				creditLedgerEntry.setPayoutRecepientId(payoutTransaction.getRecepientId());
				// The credit is saved first but given sort order 2 and the debit 1, so listings by
				// sort order show the expense debit before the cash credit.
				creditLedgerEntry.setSortOrder(2);
				LedgerEntryDAO.getInstance().save(creditLedgerEntry, session);
				
				LedgerEntry generalExpenseCRLedgerEntry = LedgerEntry.createLedgerEntry(null, generalExpensesCOA, DirectionType.DEBIT, payoutAmount, description, now);
				generalExpenseCRLedgerEntry.setGroupId(payoutGroupId);
				generalExpenseCRLedgerEntry.setLedgerEntryType(LedgerEntryType.SALARY.name());
				generalExpenseCRLedgerEntry.setTransactionId(transId);
				generalExpenseCRLedgerEntry.setCashDrawerId(payoutTransaction.getCashDrawerId());
				generalExpenseCRLedgerEntry.setPayoutRecepientId(payoutTransaction.getRecepientId());
				generalExpenseCRLedgerEntry.setSortOrder(1);
				LedgerEntryDAO.getInstance().save(generalExpenseCRLedgerEntry, session);
				payoutTransaction.setAccountProcessed(true);
				PayOutTransactionDAO.getInstance().saveOrUpdate(payoutTransaction, session);
			}
			tx.commit();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}
	
	/**
	 * Applies a batch of incoming entries in one transaction: entries already stored are
	 * overwritten only when shouldSave accepts their last-update time, and the rest are inserted.
	 * Any exception rolls back the whole batch and is rethrown, and the session is closed in every
	 * case.
	 */
	public void saveOrUpdateLedgerEntryList(List<LedgerEntry> data, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		if (data == null)
			return;
		Transaction tx = null;
		Session session = null;
		try {
			session = createNewSession();
			tx = session.beginTransaction();
			for (LedgerEntry item : data) {
				// The existing row is read through get rather than through this session, and it is
				// then passed to update in this session.
				LedgerEntry existingItemInDB = get(item.getId());
				if (existingItemInDB != null) {
					// Entries that shouldSave rejects are logged and skipped, while the others in
					// the batch still apply.
					if (!BaseDataServiceDao.get().shouldSave(item.getLastUpdateTime(), existingItemInDB.getLastUpdateTime())) {
						PosLog.info(getClass(), item.getChartOfAccountDisplay() + " already updated");
						continue;
					}
					// Copies every readable property of the incoming entry onto the stored one, so
					// the stored object takes the incoming values before the flags are set.
					PropertyUtils.copyProperties(existingItemInDB, item);
					// The two flags are set after the copy so the caller's choice wins over any
					// value copied from the incoming entry.
					existingItemInDB.setUpdateLastUpdateTime(updateLastUpdateTime);
					existingItemInDB.setUpdateSyncTime(updateSyncTime);
					update(existingItemInDB, session);
				}
				else {
					item.setUpdateLastUpdateTime(updateLastUpdateTime);
					item.setUpdateSyncTime(updateSyncTime);
					save(item, session);
				}
			}
			tx.commit();
		}catch (Exception x) {
			tx.rollback();
			throw x;
		}
		finally {
			closeSession(session);
		}
	}
	
	/**
	 * Lists all entries of one ticket in the caller's session, with no deleted filter and no
	 * ordering.
	 */
	public List<LedgerEntry> getLedgerEntry(String ticketId, Session session) {
        Criteria criteria = session.createCriteria(LedgerEntry.class);
        criteria.add( Restrictions.eq( LedgerEntry.PROP_TICKET_ID, ticketId ) );

        return criteria.list();
    }

}
