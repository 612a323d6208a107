package com.telvelix.model.dao;
import com.telvelix.model.BalanceUpdateTransaction;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PaymentType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.DoubleType;
import org.hibernate.type.Type;

public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	public void saveLedgerEntryForVoidTransaction(Ticket ticket, PosTransaction transaction, Session session) {
		Date now = StoreDAO.getServerTimestamp();
		DataProvider dataProvider = DataProvider.get();

		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002", session);
		ChartOfAccounts receivedMethodCOA = getSpendMethodCOA(transaction, dataProvider, session);

		double leProductSalesAmount = getLedgerEntryAmount(receivedMethodCOA.getId(), ticket.getId(), session);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticket.getId(), session);

		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");
		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");

		int sortOrder = 0;

		double transactionAmount = transaction.getAmount();
		// The unearned balance is taken out of the refunded amount so that part is reversed
		// through the unearned account, not through receivables.
		double salesAmountWithoutUnEarnedRevenue = transactionAmount - Math.abs(leUnEarnedRevenueAmount);
		double salesAmountRevenue = leProductSalesAmount - Math.abs(leUnEarnedRevenueAmount);
		LedgerEntry createDebitLedgerEntry;
		// The receivable debit is written only when both the remaining refund and the net sales on
		// the payment-method account are nonzero.
		if (!NumberUtil.isZero(salesAmountWithoutUnEarnedRevenue) && !NumberUtil.isZero(salesAmountRevenue)) {
			createDebitLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, salesAmountWithoutUnEarnedRevenue,
					"ORDER/" + ticket.getId(), now);
			createDebitLedgerEntry.setGroupId(orderGroupId);
			createDebitLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createDebitLedgerEntry.setSortOrder(++sortOrder);
			// Saved without the passed session, unlike the unearned entry below, so it may run
			// outside the caller's transaction.
			save(createDebitLedgerEntry);
		}
		LedgerEntry createUnEarnedLedgerEntry;
		if (!NumberUtil.isZero(leUnEarnedRevenueAmount)) {
			double unEarnedAmount = Math.abs(leUnEarnedRevenueAmount);
			// The unearned debit is capped at the transaction amount so a void never reverses more
			// than it refunds.
			if (unEarnedAmount > transactionAmount) {
				unEarnedAmount = transactionAmount;
			}
			createUnEarnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.DEBIT, unEarnedAmount,
					"ORDER/" + ticket.getId(), now);
			createUnEarnedLedgerEntry.setGroupId(orderGroupId);
			createUnEarnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createUnEarnedLedgerEntry.setSortOrder(++sortOrder);
			save(createUnEarnedLedgerEntry, session);
		}

		// The payment-method credit always covers the full transaction amount and sits in its own
		// TRANS group, apart from the ORDER group used above.
		LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivedMethodCOA, DirectionType.CREDIT, transactionAmount,
				"TRANS/" + transaction.getId() + " (Voided)", now);
		createCashLedgerEntry.setTransactionId(transaction.getId());
		createCashLedgerEntry.setGroupId(groupId);
		createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
		createCashLedgerEntry.setSortOrder(++sortOrder);
		String cashDrawerId = transaction.getCashDrawerId();
		createCashLedgerEntry.setCashDrawerId(cashDrawerId);
		save(createCashLedgerEntry);

	}

	public void saveChallanLedgerEntry(Ticket ticket, Session session) {

		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;

		double itemCost = 0;
		double itemPrice = 0;
		double salesAmount = 0;
		double totalTaxAmount = 0;
		double totalDiscountAmount = 0;
		double earnedAmount = 0.0;
		double earnedTaxAmount = 0;
		double earnedItemCostAmount = 0;
		double earnedItemDiscountAmount = 0;
		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {
			// Items that need no shipping, have no menu item, are voided or returned count as
			// already earned; their totals are kept apart and used to adjust the ledger balances
			// below.
			if (!ticketItem.isRequiredShipping() || ticketItem.getMenuItemId() == null || ticketItem.isVoided() || ticketItem.isItemReturned()) {
				earnedAmount += ticketItem.getSubtotalAmount();
				earnedItemCostAmount += ticketItem.getTotalCost();
				earnedTaxAmount += ticketItem.getAdjustedTax();
				earnedItemDiscountAmount += ticketItem.getAdjustedDiscount();
				continue;
			}
			double adjustQty = ticketItem.getInventoryAdjustQty();
			double itemUnitCost = ticketItem.getUnitCost();
			itemCost += (itemUnitCost * adjustQty);
			// Tax and discount are taken per unit and scaled to the adjusted quantity. Example:
			// tax 6 on quantity 3 with adjustQty 2 gives 4. A zero quantity makes this a division
			// by zero on doubles, giving NaN or Infinity.
			totalTaxAmount += (ticketItem.getAdjustedTax() / ticketItem.getQuantity()) * adjustQty;
			itemPrice += (ticketItem.getUnitPrice() * adjustQty);
			totalDiscountAmount += (ticketItem.getAdjustedDiscount() / ticketItem.getQuantity()) * adjustQty;
		}
		// With no cost to move out of inventory the method posts nothing at all, including the
		// revenue and tax lines.
		if(NumberUtil.isZero(itemCost)) {
			return;			
		}

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002", session);
		ChartOfAccounts productsSalesCOA = dataProvider.getCOAFromMap("4001", session);
		ChartOfAccounts discountCOA = dataProvider.getCOAFromMap("5016", session);

		ChartOfAccounts taxCOA = dataProvider.getCOAFromMap("2005", session);

		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);

		dataProvider.getCOAFromMap("2001", session);

		double leSalesAmount = getLedgerEntryAmount(productsSalesCOA.getId(), ticket.getId(), session);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticket.getId(), session);
		getLedgerEntryAmountForDebit(unEarnedCOA.getId(), ticket.getId());
		double leDiscountAmount = getLedgerEntryAmount(discountCOA.getId(), ticket.getId(), session);
		double leTaxtAmount = getLedgerEntryAmount(taxCOA.getId(), ticket.getId(), session);
		double leAccountReceivableAmount = getLedgerEntryAmount(receivableCOA.getId(), ticket.getId(), session);

		salesAmount += itemPrice + leSalesAmount + earnedAmount;
		// The existing discount balance is offset by the earned items' discount before it is taken
		// from the new discount, so only the difference is posted.
		double discountAmount = totalDiscountAmount - (leDiscountAmount	- earnedItemDiscountAmount);
	    double taxAmount = totalTaxAmount + leTaxtAmount + earnedTaxAmount;
	    double totalUnEarnItemPrice = itemPrice + taxAmount - discountAmount;
	    
		double unEarnAmount = totalUnEarnItemPrice;
		double unEarnedRevenueAmont = Math.abs(leUnEarnedRevenueAmount) ;
		// The unearned debit is capped at the unearned balance already on the ledger, so that
		// account is never taken below zero.
		if (unEarnedRevenueAmont < unEarnAmount) {
			unEarnAmount = unEarnedRevenueAmont;
		}
		// Payments are reduced by the net value of the earned items (subtotal less discount plus
		// tax), leaving the part paid toward the shipped items.
		Double paidAmount = ticket.getPaidAmount() - (earnedAmount - earnedItemDiscountAmount + earnedTaxAmount);
		double itemDueAmount = itemPrice - totalDiscountAmount + totalTaxAmount
				- (paidAmount + leAccountReceivableAmount  );

		LedgerEntry createUnEarnedLedgerEntry, createTaxLedgerEntry, createCreditLedgerEntry,
				createDiscountLedgerEntry, createPSLedgerEntry;

		final String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");

		if (!NumberUtil.isZero(unEarnAmount)) {
			createUnEarnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.DEBIT, unEarnAmount,
					"ORDER/" + ticket.getId(), now);
			createUnEarnedLedgerEntry.setGroupId(orderGroupId);
			createUnEarnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createUnEarnedLedgerEntry.setSortOrder(++sortOrder);
			save(createUnEarnedLedgerEntry, session);
		}
		// A receivable is posted only when the due amount is positive; overpayment adds no entry.
		if (!NumberUtil.isZero(itemDueAmount) && itemDueAmount>0) {
			createCreditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, itemDueAmount,
					"ORDER/" + ticket.getId(), now);
			createCreditLedgerEntry.setGroupId(orderGroupId);
			createCreditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createCreditLedgerEntry.setSortOrder(++sortOrder);
			save(createCreditLedgerEntry, session);
		}
		if (!NumberUtil.isZero(discountAmount)) {
			createDiscountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount,
					"ORDER/" + ticket.getId(), now);
			createDiscountLedgerEntry.setGroupId(orderGroupId);
			createDiscountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createDiscountLedgerEntry.setSortOrder(++sortOrder);
			save(createDiscountLedgerEntry, session);
		}

		if (!NumberUtil.isZero(salesAmount) && salesAmount>0 && !NumberUtil.isZero(itemCost)) {
			createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsSalesCOA, DirectionType.CREDIT, salesAmount,
					"ORDER/" + ticket.getId(), now);
			createPSLedgerEntry.setGroupId(orderGroupId);
			createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createPSLedgerEntry.setSortOrder(++sortOrder);
			save(createPSLedgerEntry, session);
		}
		if (!NumberUtil.isZero(taxAmount)) {
			// The tax credit is always posted as a positive amount, whatever the sign of the
			// computed total.
			taxAmount = Math.abs(taxAmount);
			createTaxLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, taxAmount,
					"ORDER/" + ticket.getId(), now);
			createTaxLedgerEntry.setGroupId(orderGroupId);
			createTaxLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			createTaxLedgerEntry.setSortOrder(++sortOrder);
			save(createTaxLedgerEntry, session);
		}

		// Passes the current sortOrder so the cost entries follow the lines above in the same
		// order group.
		saveInventoryAdjLedgerEntry(dataProvider, session, orderGroupId, sortOrder, now, ticket, itemCost, earnedItemCostAmount);
	}
	
	private ChartOfAccounts getSpendMethodCOA(PosTransaction transaction,  DataProvider dataProvider, Session session) {
		return getSpendMethodCOA(transaction, dataProvider, session,(BalanceUpdateTransaction)null, "");
	}
	@SuppressWarnings("deprecation")
	private ChartOfAccounts getSpendMethodCOA(PosTransaction transaction,  DataProvider dataProvider, Session session, BalanceUpdateTransaction balanceUpdateTransaction, String linkeBankAccountId) {
		ChartOfAccounts receivedMethodCOA;
		PaymentType paymentType = null;
		String linkedWithBankAccountId = "";
		if(transaction != null) {
			paymentType = transaction.getPaymentType();
			linkedWithBankAccountId = transaction.getLinkedBankAccountId();
		}
		else if(balanceUpdateTransaction != null) {
			paymentType = balanceUpdateTransaction.getPaymentType();
		}
		// A bank account id on the transaction takes priority; the passed id is used only when the
		// transaction has none.
		if(StringUtils.isBlank(linkedWithBankAccountId)) {
			linkedWithBankAccountId = linkeBankAccountId;
		}
		// Card and bank payments, or any linked bank account, go to one account; member and
		// advance payments to another; everything else, including a null payment type, falls to
		// the default account.
		if(PaymentType.BANK_ACCOUNT == paymentType || PaymentType.DEBIT_CARD == paymentType ||
				PaymentType.CREDIT_CARD == paymentType || StringUtils.isNotBlank(linkedWithBankAccountId)) {
			receivedMethodCOA = dataProvider.getCOAFromMap("1002", session);
		}
		else if(PaymentType.MEMBER_ACCOUNT == paymentType
				|| PaymentType.ADVANCE_ADJUSTMENT == paymentType) {
			receivedMethodCOA = dataProvider.getCOAFromMap("2100", session);
		}
		else {
			receivedMethodCOA = dataProvider.getCOAFromMap("1001", session);
		}
		return receivedMethodCOA;
	}
	
	public void saveInventoryAdjLedgerEntry(DataProvider dataProvider, Session session, final String groupId, int sortOrder, Date now,
			Ticket ticket, double totalCost, double unEarnedItemCost) {
		// Delegates with no transaction; the longer overload accepts a transaction but the shown
		// body never reads it.
		saveInventoryAdjLedgerEntry(dataProvider, session, groupId, sortOrder, now, ticket, totalCost, unEarnedItemCost, null);
	}
	
	public void saveInventoryAdjLedgerEntry(DataProvider dataProvider, Session session, final String groupId, int sortOrder, Date now,
			Ticket ticket, double totalCost, double unEarnedItemCost, PosTransaction transaction) {
		ChartOfAccounts costOfGoodsSoldCOA = dataProvider.getCOAFromMap("5001", session);
		ChartOfAccounts inventoryCOA = dataProvider.getCOAFromMap("1005", session);
		// Reads the existing balance through a new session of its own, not the caller's session,
		// so rows the caller has saved but not flushed may be left out.
		double leCostOfGoodsSoldAmount = getLedgerEntryAmount(costOfGoodsSoldCOA.getId(), ticket.getId());
		LedgerEntry createInventoryLedgerEntry;
		LedgerEntry createCostOfGoodsSoldLedgerEntry;
		// The cost still to book is the target cost less what is already on the account, after
		// backing out the cost of items treated as earned. Example: totalCost 30, existing 50,
		// unEarnedItemCost 10 gives 30 - (50 - 10) = -10, a reversal.
		double remainCostOfGoodsSoldAmount = totalCost - (leCostOfGoodsSoldAmount - unEarnedItemCost);
		if (!NumberUtil.isZero(remainCostOfGoodsSoldAmount)) {
			// A negative remainder is written with the inventory credit first and the cost debit
			// second; a positive one uses the reverse order, so sortOrder follows the side that
			// leads.
			if (remainCostOfGoodsSoldAmount < 0) {
				createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createInventoryLedgerEntry.setSortOrder(++sortOrder);
				save(createInventoryLedgerEntry, session);

				createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createCostOfGoodsSoldLedgerEntry.setSortOrder(++sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);
			}
			else {
				createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createCostOfGoodsSoldLedgerEntry.setSortOrder(++sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);

				createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createInventoryLedgerEntry.setSortOrder(++sortOrder);
				save(createInventoryLedgerEntry, session);

			}
		}
	}

	public void saveNonInventoryAdjLedgerEntry(DataProvider dataProvider, Session session, final String groupId, int sortOrder, Date now,
			Ticket ticket, double totalCost, double unEarnedItemCost, PosTransaction transaction) {
		ChartOfAccounts expenseCOA = dataProvider.getCOAFromMap("5050", session);
		ChartOfAccounts inventoryCOA = dataProvider.getCOAFromMap("1012", session);
		// Same pattern as the inventory posting, but against the expense and non-inventory
		// accounts.
		double leCostOfGoodsSoldAmount = getLedgerEntryAmount(expenseCOA.getId(), ticket.getId());
		LedgerEntry createInventoryLedgerEntry;
		LedgerEntry createCostOfGoodsSoldLedgerEntry;
		double remainCostOfGoodsSoldAmount = totalCost - (leCostOfGoodsSoldAmount - unEarnedItemCost);
		if (!NumberUtil.isZero(remainCostOfGoodsSoldAmount)) {
			if (remainCostOfGoodsSoldAmount < 0) {
				createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createInventoryLedgerEntry.setSortOrder(++sortOrder);
				save(createInventoryLedgerEntry, session);

				createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, expenseCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createCostOfGoodsSoldLedgerEntry.setSortOrder(++sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);
			}
			else {
				createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, expenseCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createCostOfGoodsSoldLedgerEntry.setSortOrder(++sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);

				createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				createInventoryLedgerEntry.setSortOrder(++sortOrder);
				save(createInventoryLedgerEntry, session);

			}
		}
	}

	public double getLedgerEntryAmount(String accountId, String ticketId) {
		try(Session session = createNewSession()) {
			return getLedgerEntryAmount(accountId, ticketId, session);
		}
	}

	public double getLedgerEntryAmount(String accountId, String ticketId, Session session) {
		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
		// A blank ticket id drops the ticket filter, so the sum then spans every order entry on
		// the account.
		if (StringUtils.isNotBlank(ticketId)) {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
		}
		// Only ORDER_ENTRY rows are counted; entries of other types never affect these balances.
		criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.ORDER_ENTRY.name()));

		ProjectionList projectionList = Projections.projectionList();
		// Sums direction*amount, so DEBIT and CREDIT rows cancel; the sign of the result shows
		// which side holds the net balance, and callers take Math.abs where only the size matters.
		projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT },
				new Type[] { new DoubleType() }));

		criteria.setProjection(projectionList);
		// With no matching rows SQL SUM yields null, which is reported as 0 rather than as an
		// error.
		Number number = (Number) criteria.uniqueResult();
		if (number != null) {
			return number.doubleValue();
		}
		return 0;
	}

	public double getLedgerEntryAmountByOrderId(String accountId, String purchaseOrderId, Session session) {
		return getLedgerEntryAmountByOrderId(accountId, purchaseOrderId, session, false);
	}

}
