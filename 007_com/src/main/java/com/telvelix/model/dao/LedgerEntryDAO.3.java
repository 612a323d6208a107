package com.telvelix.model.dao;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketType;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Books double-entry ledger rows for a ticket's sales, tax, discount, fees, receivable, payable,
 * unearned revenue and payments, against the chart-of-accounts entries looked up by code, netting
 * against rows already saved for the same ticket.
 */
public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	/**
	 * Posts only the ticket's own totals, with no payment or refund row, inside the caller's
	 * session and transaction.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, Session session) {
		saveOrderLedgerEntry(ticket, null, session);
	}

	public void saveOrderLedgerEntry(Ticket ticket, PosTransaction transaction, Session session) {
		saveOrderLedgerEntry(ticket, transaction, session, null);
	}

	/**
	 * Opens its own session and transaction and commits them; the caller must not already hold the
	 * ticket in another open session.
	 */
	public void saveOrderLedgerEntry(Ticket ticket) {
		try (Session session = instance.createNewSession()) {
			Transaction tx = session.beginTransaction();
			saveOrderLedgerEntry(ticket, null, session, null);
			tx.commit();
		}
	}

	/**
	 * When selectedDate is set, every row is dated with it instead of the server time, and the
	 * ticket itself is left unsaved so the caller controls persistence.
	 */
	public void saveOrderLedgerEntry(Ticket ticket, PosTransaction transaction, Session session, Date selectedDate) {
		// a selected date means the ticket is being recalculated: entries use that date and the ticket is not saved
		boolean isRecalculateTicket = selectedDate != null;
		DataProvider dataProvider = DataProvider.get();
		double maxRFFee = ticket.getReferrerFeeOnNetSales();
		double maxLabDoctorFee = ticket.getLabDoctorFee();
		double totalInvCost = 0.0;
		double totalNonInvCost = 0.0;
		double unEarnedItemPrice = 0.0;
		double unEarnedItemTax = 0.0;
		double unEarnedItemDiscount = 0.0;
		double ticketItemPrice = 0.0;
		double ticketItemTotalTaxAmount = 0.0;
		double ticketItemTotalDiscountAmount = 0.0;
		double leUnearnDebitAmount = 0.0;
		List<TicketItem> ticketItems = ticket.getTicketItems();
		// Unearned revenue is looked up before the item loop because the loop reads its id for
		// every shipping item.
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002", session);
		if (ticketItems != null) {
			for (TicketItem ticketItem : ticketItems) {
				// items still to be shipped are booked as unearned revenue
				if (ticketItem.isRequiredShipping() && !ticketItem.isInventoryAdjusted()
						|| ticketItem.isRequiredShipping() && transaction != null && transaction instanceof RefundTransaction) {
					unEarnedItemTax += ticketItem.getAdjustedTax();
					unEarnedItemDiscount += ticketItem.getAdjustedDiscount();
					unEarnedItemPrice += ticketItem.getUnitPrice() * ticketItem.getQuantity();
					// The debit total is fetched per shipping item for the same account and
					// ticket, so it is added once for each such item.
					leUnearnDebitAmount += getLedgerEntryAmountForDebit(unEarnedCOA.getId(), ticket.getId());
					continue;
				}
				// Only earned items add their referrer fee here; shipping items were skipped
				// above.
				maxRFFee += ticketItem.getReferrerFeeOnReport();
				ticketItemTotalTaxAmount += ticketItem.getAdjustedTax();
				ticketItemPrice += ticketItem.getUnitPrice() * ticketItem.getQuantity();
				ticketItemTotalDiscountAmount += ticketItem.getAdjustedDiscount();
				// Inventory and non-inventory costs are kept apart because separate adjustment
				// rows are posted for each at the end.
				if (ticketItem.isInventoryItem()) {
					totalInvCost += ticketItem.getTotalCost();
					continue;
				}
				totalNonInvCost += ticketItem.getTotalCost();
			}
		}
		ChartOfAccounts productsSalesCOA = dataProvider.getCOAFromMap("4001", session);
		ChartOfAccounts taxCOA = dataProvider.getCOAFromMap("2005", session);
		ChartOfAccounts rfPayableCOA = dataProvider.getCOAFromMap("2032", session);
		ChartOfAccounts ldfPayableCOA = dataProvider.getCOAFromMap("2033", session);
		// Outdoor and OT tickets post lab doctor fees to a different payable account than other
		// ticket types.
		if (TicketType.OUTDOOR.getTypeNo() == ticket.getType().intValue() || TicketType.OT.getTypeNo() == ticket.getType().intValue()) {
			ldfPayableCOA = dataProvider.getCOAFromMap("2034", session);
		}
		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts payableCOA = dataProvider.getCOAFromMap("2001", session);
		ChartOfAccounts discountCOA = dataProvider.getCOAFromMap("5016", session);
		ChartOfAccounts productsReturnCOA = dataProvider.getCOAFromMap("6001", session);
		String ticketId = ticket.getId();
		// Balances already posted for this ticket; each new amount below is the target minus what
		// was booked before, so repeated calls post only the difference.
		double leProductSalesAmount = getLedgerEntryAmount(productsSalesCOA.getId(), ticketId);
		double leProductReturnAmount = getLedgerEntryAmount(productsReturnCOA.getId(), ticketId);
		double leTaxAmount = getLedgerEntryAmount(taxCOA.getId(), ticketId);
		double leDiscountAmount = getLedgerEntryAmount(discountCOA.getId(), ticketId);
		double leReceivableAmount = getLedgerEntryAmount(receivableCOA.getId(), ticketId);
		double lePayableAmount = getLedgerEntryAmount(payableCOA.getId(), ticketId);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticketId);
		double leRFAmount = 0.0;
		double leLDFAmount = 0.0;
		// The fee payable accounts may be absent; their prior balances then count as zero.
		if (ldfPayableCOA != null) {
			leLDFAmount = getLedgerEntryAmount(ldfPayableCOA.getId(), ticketId);
		}
		if (rfPayableCOA != null) {
			leRFAmount = getLedgerEntryAmount(rfPayableCOA.getId(), ticketId);
		}
		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;
		if (isRecalculateTicket) {
			now = selectedDate;
		}
		// Prior fee balances are added, not subtracted, so the stored balance for these credit
		// accounts is taken to be signed opposite to the new fee.
		double remainRFAmount = maxRFFee + leRFAmount;
		double remainLDFAmount = maxLabDoctorFee + leLDFAmount;
		double discountAmount = NumberUtil.round(ticket.getDiscountAmount().doubleValue() - leDiscountAmount);
		// Fees were carved out of sales in earlier rows, so their prior balances are folded back
		// before recomputing the sales amount.
		leProductSalesAmount += leRFAmount + leLDFAmount;
		// Example: subtotal 100, no prior rows, no shipping items, referrer fee 5, lab fee 3 gives
		// sales 100 - 8 = 92.
		double salesAmount = ticket.getSubTotal() + leProductSalesAmount + leProductReturnAmount - unEarnedItemPrice
				- (remainLDFAmount + remainRFAmount);
		double remainTaxAmount = 0.0;
		// Tax is posted only when earned items exist, or on a refund even with none, so a ticket
		// of only shipping items books no tax yet.
		if (!NumberUtil.isZero(Double.valueOf(ticketItemPrice)) || transaction != null && transaction instanceof RefundTransaction) {
			remainTaxAmount = ticketItemTotalTaxAmount + leTaxAmount;
		}
		double unEarnedAmount = 0.0;
		discountAmount -= unEarnedItemDiscount;
		Double paidAmount = ticket.getPaidAmount();
		// Unearned amount is the shipping items' net value less what was already debited from
		// unearned revenue.
		unEarnedAmount = unEarnedItemPrice + unEarnedItemTax - (unEarnedItemDiscount + leUnearnDebitAmount);
		// Whatever of the total is neither unearned nor paid net of refunds is still owed; a
		// negative value means overpayment.
		double remainProductSalesAmount = ticket.getTotalAmount() - unEarnedAmount - (paidAmount - ticket.getRefundAmount());
		double unEarnedRevenueAmount = 0.0;
		// Unearned revenue is credited only when payment exceeds the earned items' net value; the
		// excess is treated as prepayment for items still to ship.
		if (!NumberUtil.isZero(Double.valueOf(unEarnedItemPrice))
				&& paidAmount > ticketItemPrice - ticketItemTotalDiscountAmount + ticketItemTotalTaxAmount) {
			unEarnedRevenueAmount = paidAmount - ticket.getRefundAmount() - (ticketItemPrice - ticketItemTotalDiscountAmount + ticketItemTotalTaxAmount)
					+ leUnEarnedRevenueAmount;
		}
		if (!NumberUtil.isZero(Double.valueOf(unEarnedRevenueAmount)) && !NumberUtil.isZero(Double.valueOf(leUnearnDebitAmount))) {
			unEarnedRevenueAmount -= leUnearnDebitAmount + leReceivableAmount;
		}
		// All order rows from this call share one ORDER group id; each payment row gets its own
		// TRANS group id.
		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");
		if (transaction != null) {
			ChartOfAccounts spendMethodCOA = getSpendMethodCOA(transaction, dataProvider, session);
			double transAmount = transaction.getAmount();
			// Refunds and voided transactions reverse the cash row by negating the amount.
			if (transaction instanceof RefundTransaction || transaction.isVoided()) {
				transAmount = -1.0 * transAmount;
				// When no shipping items remain, the previously booked unearned balance is added
				// back so it is reversed on refund.
				if (NumberUtil.isZero(Double.valueOf(unEarnedItemPrice)) && !NumberUtil.isZero(Double.valueOf(leUnEarnedRevenueAmount))) {
					unEarnedRevenueAmount += leUnEarnedRevenueAmount;
				}
				// On a refund or void, sales are posted to the product returns account rather than
				// product sales.
				if (!NumberUtil.isZero(Double.valueOf(salesAmount))) {
					LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsReturnCOA, DirectionType.CREDIT, salesAmount,
							"ORDER/" + ticket.getId(), now);
					createPSLedgerEntry.setGroupId(orderGroupId);
					createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					createPSLedgerEntry.setSortOrder(sortOrder);
					save(createPSLedgerEntry);
				}
				else if (NumberUtil.isZero(Double.valueOf(ticketItemPrice)) && transaction instanceof RefundTransaction
						&& !NumberUtil.isZero(Double.valueOf(lePayableAmount))) {
					double accountPayableAmount = lePayableAmount;
					// The payable reversal is capped at the refund amount, so a partial refund
					// only clears that much payable.
					if (Math.abs(accountPayableAmount) > Math.abs(transAmount)) {
						accountPayableAmount = transAmount;
					}
					LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.CREDIT, accountPayableAmount,
							"ORDER/" + ticket.getId(), now);
					createPSLedgerEntry.setGroupId(orderGroupId);
					createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					createPSLedgerEntry.setSortOrder(sortOrder);
					save(createPSLedgerEntry);
				}
			}
			if (!NumberUtil.isZero(Double.valueOf(transAmount))) {
				String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");
				LedgerEntry createCashLedgerEntry = LedgerEntry.createLedgerEntry(ticket, spendMethodCOA, DirectionType.DEBIT, transAmount,
						"TRANS/" + transaction.getId(), now);
				createCashLedgerEntry.setTransactionId(transaction.getId());
				createCashLedgerEntry.setGroupId(groupId);
				createCashLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createCashLedgerEntry.setSortOrder(sortOrder);
				createCashLedgerEntry.setCashDrawerId(transaction.getCashDrawerId());
				save(createCashLedgerEntry);
			}
			Set<PosTransaction> transactions = ticket.getTransactions();
			// Marks the matching transaction processed so later posting runs do not treat it as
			// new.
			for (PosTransaction posTransaction : transactions) {
				if (posTransaction.getId().equals(transaction.getId())) {
					posTransaction.setAccountProcessed(true);
				}
			}
			// With a transaction, the discount is posted here; without one, it is posted further
			// down, so it is never posted twice.
			if (!NumberUtil.isZero(Double.valueOf(discountAmount))) {
				LedgerEntry createDiscountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount,
						"ORDER/" + ticket.getId(), now);
				createDiscountLedgerEntry.setGroupId(orderGroupId);
				createDiscountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createDiscountLedgerEntry.setSortOrder(sortOrder);
				save(createDiscountLedgerEntry);
			}
			if (!NumberUtil.isZero(Double.valueOf(unEarnedRevenueAmount))) {
				LedgerEntry createUnEarnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.CREDIT, unEarnedRevenueAmount,
						"ORDER/" + ticket.getId(), now);
				createUnEarnedLedgerEntry.setGroupId(orderGroupId);
				createUnEarnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createUnEarnedLedgerEntry.setSortOrder(sortOrder);
				save(createUnEarnedLedgerEntry);
			}
		}
		else if (!NumberUtil.isZero(Double.valueOf(salesAmount)) && salesAmount < 0.0) {
			LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsReturnCOA, DirectionType.CREDIT, salesAmount,
					"ORDER/" + ticket.getId(), now);
			createPSLedgerEntry.setGroupId(orderGroupId);
			createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createPSLedgerEntry.setSortOrder(sortOrder);
			save(createPSLedgerEntry);
			// Rebuilds the payable from the returned sales plus fees and prior tax, net of
			// discount, for a ticket whose earned items are all gone but which was paid.
			double payableAmount = salesAmount + remainLDFAmount + remainRFAmount + leTaxAmount - discountAmount;
			if (NumberUtil.isZero(Double.valueOf(ticketItemPrice)) && !NumberUtil.isZero(paidAmount)) {
				LedgerEntry createPayableLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.DEBIT, payableAmount,
						"ORDER/" + ticket.getId(), now);
				createPayableLedgerEntry.setGroupId(orderGroupId);
				createPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createPayableLedgerEntry.setSortOrder(sortOrder);
				save(createPayableLedgerEntry);
			}
			if (NumberUtil.isZero(Double.valueOf(ticketItemPrice)) && !NumberUtil.isZero(paidAmount) && !NumberUtil.isZero(Double.valueOf(leTaxAmount))) {
				LedgerEntry createPayableLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, leTaxAmount,
						"ORDER/" + ticket.getId(), now);
				createPayableLedgerEntry.setGroupId(orderGroupId);
				createPayableLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createPayableLedgerEntry.setSortOrder(sortOrder);
				save(createPayableLedgerEntry);
			}
		}
		// Receivable and payable rows are posted when something is still owed, earlier receivable
		// or payable exists, or a refund touches no inventory cost.
		if (!NumberUtil.isZero(Double.valueOf(remainProductSalesAmount)) || !NumberUtil.isZero(Double.valueOf(leReceivableAmount))
				|| !NumberUtil.isZero(Double.valueOf(lePayableAmount))
				|| NumberUtil.isZero(Double.valueOf(totalInvCost)) && transaction != null && transaction instanceof RefundTransaction) {
			if (!NumberUtil.isZero(Double.valueOf(leReceivableAmount))) {
				DirectionType directionType = DirectionType.CREDIT;
				double accountReceivableAmount = 0.0;
				// A payment clears at most the receivable balance; without a transaction the
				// receivable is reduced by the gap between its balance and what is still owed.
				if (transaction != null && transaction.getAmount() <= leReceivableAmount) {
					accountReceivableAmount = transaction.getAmount();
				}
				if (transaction != null && transaction.getAmount() > leReceivableAmount) {
					accountReceivableAmount = leReceivableAmount;
				}
				else {
					accountReceivableAmount = NumberUtil.round(leReceivableAmount - remainProductSalesAmount);
				}
				// A refund reverses the whole receivable by debiting its negated balance,
				// overriding the amounts chosen above.
				if (transaction instanceof RefundTransaction) {
					accountReceivableAmount = leReceivableAmount * -1.0;
					directionType = DirectionType.DEBIT;
				}
				if (!NumberUtil.isZero(Double.valueOf(accountReceivableAmount))) {
					LedgerEntry createCreditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, directionType, accountReceivableAmount,
							"ORDER/" + ticket.getId(), now);
					createCreditLedgerEntry.setGroupId(orderGroupId);
					createCreditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					createCreditLedgerEntry.setSortOrder(sortOrder);
					save(createCreditLedgerEntry);
				}
			}
			else if (!NumberUtil.isZero(Double.valueOf(ticketItemPrice))
					&& (remainProductSalesAmount < 0.0 || !NumberUtil.isZero(Double.valueOf(lePayableAmount)))) {
				// Example: prior payable 0, remaining -20 from overpayment, unearned 0 gives a
				// payable credit of 20.
				double accountPayableAmount = lePayableAmount - remainProductSalesAmount - unEarnedAmount;
				if (!NumberUtil.isZero(Double.valueOf(accountPayableAmount))) {
					LedgerEntry createCreditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.CREDIT, accountPayableAmount,
							"ORDER/" + ticket.getId(), now);
					createCreditLedgerEntry.setGroupId(orderGroupId);
					createCreditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					createCreditLedgerEntry.setSortOrder(sortOrder);
					save(createCreditLedgerEntry);
				}
			}
			else if (!NumberUtil.isZero(Double.valueOf(ticketItemPrice)) && !NumberUtil.isZero(Double.valueOf(remainProductSalesAmount))
					&& !ticket.isPaid()) {
				LedgerEntry createDebitLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, remainProductSalesAmount,
						"ORDER/" + ticket.getId(), now);
				createDebitLedgerEntry.setGroupId(orderGroupId);
				createDebitLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createDebitLedgerEntry.setSortOrder(sortOrder);
				save(createDebitLedgerEntry);
			}
		}
		if (!NumberUtil.isZero(Double.valueOf(discountAmount)) && transaction == null) {
			LedgerEntry createDiscountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount,
					"ORDER/" + ticket.getId(), now);
			createDiscountLedgerEntry.setGroupId(orderGroupId);
			createDiscountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createDiscountLedgerEntry.setSortOrder(sortOrder);
			save(createDiscountLedgerEntry);
		}
		if (!NumberUtil.isZero(Double.valueOf(salesAmount)) && salesAmount > 0.0) {
			LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsSalesCOA, DirectionType.CREDIT, salesAmount,
					"ORDER/" + ticket.getId(), now);
			createPSLedgerEntry.setGroupId(orderGroupId);
			createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createPSLedgerEntry.setSortOrder(sortOrder);
			save(createPSLedgerEntry);
		}
		if (!NumberUtil.isZero(Double.valueOf(remainTaxAmount))) {
			LedgerEntry createTaxLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, remainTaxAmount,
					"ORDER/" + ticket.getId(), now);
			createTaxLedgerEntry.setGroupId(orderGroupId);
			createTaxLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createTaxLedgerEntry.setSortOrder(sortOrder);
			save(createTaxLedgerEntry);
		}
		if (!NumberUtil.isZero(Double.valueOf(remainRFAmount))) {
			LedgerEntry createRFLedgerEntry = LedgerEntry.createLedgerEntry(ticket, rfPayableCOA, DirectionType.CREDIT, remainRFAmount,
					"ORDER/" + ticket.getId(), now);
			createRFLedgerEntry.setGroupId(orderGroupId);
			createRFLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createRFLedgerEntry.setSortOrder(sortOrder);
			save(createRFLedgerEntry);
		}
		if (!NumberUtil.isZero(Double.valueOf(remainLDFAmount))) {
			LedgerEntry createLDFLedgerEntry = LedgerEntry.createLedgerEntry(ticket, ldfPayableCOA, DirectionType.CREDIT, remainLDFAmount,
					"ORDER/" + ticket.getId(), now);
			createLDFLedgerEntry.setGroupId(orderGroupId);
			createLDFLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createLDFLedgerEntry.setSortOrder(sortOrder);
			save(createLDFLedgerEntry);
		}
		// Both adjustment calls receive the same sort order; it is bumped by two afterward to
		// leave room for the two rows.
		saveInventoryAdjLedgerEntry(dataProvider, session, orderGroupId, sortOrder, now, ticket, totalInvCost, 0.0, transaction);
		saveNonInventoryAdjLedgerEntry(dataProvider, session, orderGroupId, sortOrder, now, ticket, totalNonInvCost, 0.0, transaction);
		sortOrder += 2;
		// Only fully paid tickets are flagged processed, so partly paid tickets are picked up
		// again on later payments.
		if (ticket.isPaid()) {
			ticket.setAccountProcessed(true);
		}
		if (!isRecalculateTicket) {
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
		}
	}
}
