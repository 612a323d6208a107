package com.telvelix.model.dao;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.LedgerEntry;
import com.telvelix.model.LedgerEntryType;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.RefundTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.util.DataProvider;
import com.telvelix.util.NumberUtil;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.hibernate.Session;

public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	/**
	 * Posts the ledger entries for a ticket, and for one transaction when given. Amounts already
	 * posted to each account for this ticket are read first and folded into the new figures. With
	 * a non-null selectedDate, the entries carry that date and the ticket is not saved.
	 */
	public void saveOrderLedgerEntryForByz(Ticket ticket, PosTransaction transaction, Session session, Date selectedDate) {
		boolean isRecalculateTicket = selectedDate != null;
		DataProvider dddata = DataProvider.get();
		double maxRFFee = ticket.getReferrerFeeOnNetSales();
		double totalCost = 0;
		double unEarnedItemPrice = 0;
		double unEarnedItemTax = 0;
		double unEarnedItemDiscount = 0;
		double itemWastedAmount = 0;
		double ticketItemPrice = 0;
		double ticketItemTotalTaxAmount = 0;
		double ticketItemTotalDiscountAmount = 0;
		double leUnearnDebitAmount = 0;

		List<TicketItem> ticketItems = ticket.getTicketItems();

		ChartOfAccounts unEarnedCOA = dddata.getCOAFromMap("2002", session);

		if (ticketItems != null) {
			for (TicketItem ticketItem : ticketItems) {
				// An item counts as unearned when it needs shipping and its inventory is not yet
				// adjusted, or when it needs shipping and the transaction is a refund. Unearned
				// items are kept out of the sales, tax, discount and cost totals below.
				if ((ticketItem.isRequiredShipping() && !ticketItem.isInventoryAdjusted()) || (ticketItem.isRequiredShipping() && transaction != null && transaction instanceof RefundTransaction)) {
					unEarnedItemTax += ticketItem.getAdjustedTax();
					unEarnedItemDiscount += ticketItem.getAdjustedDiscount();
					unEarnedItemPrice += ticketItem.getUnitPrice() * ticketItem.getQuantity();
					leUnearnDebitAmount += getLedgerEntryAmountForDebit(unEarnedCOA.getId(), ticket.getId());
				} else {
					maxRFFee += ticketItem.getReferrerFeeOnReport();
					ticketItemTotalTaxAmount += ticketItem.getAdjustedTax();

					ticketItemPrice += ticketItem.getUnitPrice() * ticketItem.getQuantity();
					ticketItemTotalDiscountAmount += ticketItem.getAdjustedDiscount();

					if (ticketItem.isInventoryItem()) {
						totalCost += ticketItem.getTotalCost();
						// Waste is counted only for non-voided inventory items, at unit cost times
						// quantity.
						if (!ticketItem.isVoided() && ticketItem.isItemWasted()) {
							itemWastedAmount += ticketItem.getUnitCost() * ticketItem.getQuantity();
						}
					}
				}
			}
		}

		double accountPayableAmount = 0;
		double accountReceivableAmount = 0;

		ChartOfAccounts productsSalesCOA = dddata.getCOAFromMap("4001",session);

		ChartOfAccounts taxCOA = dddata.getCOAFromMap("2005",session);
		dddata.getCOAFromMap("833",session, false);
		ChartOfAccounts receivableCOA = dddata.getCOAFromMap("1004",session);
		ChartOfAccounts payableCOA = dddata.getCOAFromMap("2001",session);
		ChartOfAccounts discountCOA = dddata.getCOAFromMap("5016",session);
		ChartOfAccounts productsReturnCOA = dddata.getCOAFromMap("6001",session);

		String ticketId = ticket.getId();

		double leProductSalesAmount = getLedgerEntryAmount(productsSalesCOA.getId(), ticketId);
		double leProductReturnAmount = getLedgerEntryAmount(productsReturnCOA.getId(), ticketId);
		double leTaxAmount = getLedgerEntryAmount(taxCOA.getId(), ticketId);
		double leDiscountAmount = getLedgerEntryAmount(discountCOA.getId(), ticketId);
		double leReceivableAmount = getLedgerEntryAmount(receivableCOA.getId(), ticketId);
		double lePayableAmount = getLedgerEntryAmount(payableCOA.getId(), ticketId);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticketId);
			
		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;

		if (isRecalculateTicket) {
			now = selectedDate;
		}

		double excessTaxAmount = ticket.getTaxAmount().doubleValue();
		double leExcessTaxAmount = leTaxAmount;
		double discountAmount = NumberUtil.round((ticket.getDiscountAmount().doubleValue() - leDiscountAmount));
		// Example: subtotal 100, nothing posted yet, unearned item price 30, giving 70 to post as
		// sales.
		double productSalesAmount = ticket.getSubTotal() + leProductSalesAmount + leProductReturnAmount - unEarnedItemPrice;
		double taxAmount = 0;
		// Tax is posted only when earned items carry a price or the transaction is a refund;
		// otherwise it stays zero.
		if(!NumberUtil.isZero(ticketItemPrice) || (transaction != null && transaction instanceof RefundTransaction)){
			taxAmount = ticketItemTotalTaxAmount + leExcessTaxAmount;
		}
		double ledgerAmount = 0;
		discountAmount -= unEarnedItemDiscount;

		Double paidAmount = ticket.getPaidAmount();
		double unEarnedAmount = 0;//paid amount with tax that is paid but not shipped yet
		// Example: unearned price 30, tax 3, no discount or prior debit, giving 33.
		unEarnedAmount = unEarnedItemPrice + unEarnedItemTax - (unEarnedItemDiscount + leUnearnDebitAmount);
		// Positive means still owed, negative means overpaid. Example: total 110, unearned 33,
		// paid 50, no refund, giving 27.
		double remainProductSalesAmount = ticket.getTotalAmount() - unEarnedAmount - (paidAmount - ticket.getRefundAmount());

		double unEarnedRevenueAmount = 0;
		//Amount paid beyond the shipped items, kept as unearned revenue until the remaining items are shipped.
		if(!NumberUtil.isZero(unEarnedItemPrice)){
			// Only money paid beyond the net value of earned items is held as unearned. Example:
			// earned price 70 plus tax 7 is 77; paid 100 with no refund or prior unearned gives
			// 23.
			if(paidAmount > (ticketItemPrice - ticketItemTotalDiscountAmount + ticketItemTotalTaxAmount)){
				unEarnedRevenueAmount = (paidAmount - ticket.getRefundAmount()) - (ticketItemPrice - ticketItemTotalDiscountAmount + ticketItemTotalTaxAmount) + leUnEarnedRevenueAmount;
			}
		}
		// Applies only when both values are non-zero; prior unearned debits and the receivable
		// balance are then taken off.
		if(!NumberUtil.isZero(unEarnedRevenueAmount) && !NumberUtil.isZero(leUnearnDebitAmount)){
			unEarnedRevenueAmount = unEarnedRevenueAmount - (leUnearnDebitAmount + leReceivableAmount);
		}

		// Every order entry from this call shares this group id; the transaction entry gets its
		// own TRANS group.
		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");
			
		if (transaction != null) {
			ChartOfAccounts spendMethodCOA = getSpendMethodCOAForByz(transaction, dddata, session);
			double transAmount = transaction.getAmount();

			LedgerEntry productRetSubTotalLedgerEntry = null;

			// Refunds and voids are negated, so the debit to the payment account is negative.
			if (transaction instanceof RefundTransaction || transaction.isVoided()) {
				transAmount = -1 * transAmount;
				// When no unearned items remain, the amount already posted as unearned is added
				// back.
				if(NumberUtil.isZero(unEarnedItemPrice) && !NumberUtil.isZero(leUnEarnedRevenueAmount)){
					unEarnedRevenueAmount = unEarnedRevenueAmount + leUnEarnedRevenueAmount;
				}
				if (!NumberUtil.isZero(productSalesAmount)) {
					productRetSubTotalLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsReturnCOA, DirectionType.CREDIT, productSalesAmount, "ORDER/" + ticket.getId(), now);
					productRetSubTotalLedgerEntry.setGroupId(orderGroupId);
					productRetSubTotalLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					productRetSubTotalLedgerEntry.setSortOrder(sortOrder);
					save(productRetSubTotalLedgerEntry);
				}
			}
			if (!NumberUtil.isZero(transAmount)) {
				String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");
				LedgerEntry ledgerEntry = LedgerEntry.createLedgerEntry(ticket, spendMethodCOA, DirectionType.DEBIT, transAmount, "TRANS/" + transaction.getId(), now);
				ledgerEntry.setTransactionId(transaction.getId());
				ledgerEntry.setGroupId(groupId);
				ledgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				ledgerEntry.setSortOrder(sortOrder);
				ledgerEntry.setCashDrawerId(transaction.getCashDrawerId());

				save(ledgerEntry);
			}

			// Marks the matching transaction in the ticket's set by id; the set must not be null.
			Set<PosTransaction> transactions = ticket.getTransactions();
			for (PosTransaction posTransaction : transactions) {
				if (posTransaction.getId().equals(transaction.getId())) {
					posTransaction.setAccountProcessed(true);
				}
			}
			// With a transaction the discount is posted here; the block at 237 handles the
			// no-transaction case, so it posts once per call.
			if (!NumberUtil.isZero(discountAmount)) {
				LedgerEntry discountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount, "ORDER/" + ticket.getId(), now);
				discountLedgerEntry.setGroupId(orderGroupId);
				discountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				discountLedgerEntry.setSortOrder(sortOrder);
				save(discountLedgerEntry);
			}
			if (!NumberUtil.isZero(unEarnedRevenueAmount)) {
				LedgerEntry unearnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.CREDIT, unEarnedRevenueAmount, "ORDER/" + ticket.getId(), now);
				unearnedLedgerEntry.setGroupId(orderGroupId);
				unearnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				unearnedLedgerEntry.setSortOrder(sortOrder);
				save(unearnedLedgerEntry);
			}

		} else {
			// Without a transaction, only a negative sales amount is posted, to both the return
			// and payable accounts.
			if (!NumberUtil.isZero(productSalesAmount) && productSalesAmount < 0) {
				LedgerEntry productRetSubTotalLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsReturnCOA, DirectionType.CREDIT, productSalesAmount, "ORDER/" + ticket.getId(), now);
				productRetSubTotalLedgerEntry.setGroupId(orderGroupId);
				productRetSubTotalLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				productRetSubTotalLedgerEntry.setSortOrder(sortOrder);
				save(productRetSubTotalLedgerEntry);

				LedgerEntry payableLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.DEBIT, productSalesAmount, "ORDER/" + ticket.getId(), now);
				payableLedgerEntry.setGroupId(orderGroupId);
				payableLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				payableLedgerEntry.setSortOrder(sortOrder);
				save(payableLedgerEntry);
			}
		}

		if (!NumberUtil.isZero(remainProductSalesAmount) || !NumberUtil.isZero(leReceivableAmount) || !NumberUtil.isZero(lePayableAmount)
				|| (NumberUtil.isZero(totalCost) && transaction != null && transaction instanceof RefundTransaction)) {
			// Credits the receivable: its whole balance when the transaction exceeds it, otherwise
			// the balance minus the remainder, rounded. A refund instead debits the negated
			// balance.
			if (!NumberUtil.isZero(leReceivableAmount)) {
				DirectionType directionType = DirectionType.CREDIT;
				if(transaction != null && transaction.getAmount() <= leReceivableAmount) {
					accountReceivableAmount = transaction.getAmount();
				}
				if(transaction != null && transaction.getAmount() > leReceivableAmount) {
					accountReceivableAmount = leReceivableAmount;
				}else {
					accountReceivableAmount = leReceivableAmount - remainProductSalesAmount;
					accountReceivableAmount = NumberUtil.round(accountReceivableAmount);
				}
				if (transaction instanceof RefundTransaction) {
					accountReceivableAmount = leReceivableAmount * -1d;
					directionType = DirectionType.DEBIT;
				}
				LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, directionType, accountReceivableAmount, "ORDER/" + ticket.getId(), now);
				creditLedgerEntry.setGroupId(orderGroupId);
				creditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				creditLedgerEntry.setSortOrder(sortOrder);
				save(creditLedgerEntry);
			} else if(!NumberUtil.isZero(ticketItemPrice) && (remainProductSalesAmount < 0 || !NumberUtil.isZero(lePayableAmount)) ){
				accountPayableAmount = lePayableAmount- remainProductSalesAmount - unEarnedAmount;
				if (!NumberUtil.isZero(accountPayableAmount)) {
					LedgerEntry creditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, payableCOA, DirectionType.CREDIT, accountPayableAmount, "ORDER/" + ticket.getId(), now);
					creditLedgerEntry.setGroupId(orderGroupId);
					creditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
					sortOrder++;
					creditLedgerEntry.setSortOrder(sortOrder);
					save(creditLedgerEntry);
				}
			} else if(!NumberUtil.isZero(ticketItemPrice) && !ticket.isPaid()){
				LedgerEntry debitLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, remainProductSalesAmount, "ORDER/" + ticket.getId(), now);
				debitLedgerEntry.setGroupId(orderGroupId);
				debitLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				debitLedgerEntry.setSortOrder(sortOrder);
				save(debitLedgerEntry);
			}
		}

		if (!NumberUtil.isZero(discountAmount) && transaction == null) {
			LedgerEntry discountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount, "ORDER/" + ticket.getId(), now);
			discountLedgerEntry.setGroupId(orderGroupId);
			discountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			discountLedgerEntry.setSortOrder(sortOrder);
			save(discountLedgerEntry);
		}

		if (!NumberUtil.isZero(productSalesAmount) && productSalesAmount > 0) {
			LedgerEntry productSalesSubTotalLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsSalesCOA, DirectionType.CREDIT, productSalesAmount, "ORDER/" + ticket.getId(), now);
			productSalesSubTotalLedgerEntry.setGroupId(orderGroupId);
			productSalesSubTotalLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			productSalesSubTotalLedgerEntry.setSortOrder(sortOrder);
			save(productSalesSubTotalLedgerEntry);
		}

		if (!NumberUtil.isZero(taxAmount)) {
			LedgerEntry taxLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, taxAmount, "ORDER/" + ticket.getId(), now);
			taxLedgerEntry.setGroupId(orderGroupId);
			taxLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			taxLedgerEntry.setSortOrder(sortOrder);
			save(taxLedgerEntry);
		}

		// Inventory entries share this order group and date and continue from the current sort
		// order.
		saveInventoryAdjLedgerEntryForByz(dddata, session, orderGroupId, sortOrder, now, ticket, totalCost, ledgerAmount, itemWastedAmount, transaction);
		sortOrder = sortOrder + 2;

		// The ticket is flagged processed only when fully paid. During recalculation it is not
		// saved back.
		if (ticket.isPaid()) {
			ticket.setAccountProcessed(true);
		}

		if (!isRecalculateTicket) {
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
		}

	}	

	/*
	* Reverses a voided transaction: debits accounts receivable and/or unearned revenue,
	* and credits the account the payment was received on.
	*/

	public void saveLedgerEntryForVoidTransaction(Ticket ticket, PosTransaction transaction, Session session) {
		Date now = StoreDAO.getServerTimestamp();
		DataProvider dddata = DataProvider.get();
		ChartOfAccounts receivableCOA = dddata.getCOAFromMap("1004",session);
		ChartOfAccounts unEarnedCOA = dddata.getCOAFromMap("2002",session);
		ChartOfAccounts receivedMethodCOA = getSpendMethodCOAForByz(transaction, dddata, session);

		// Amount already posted to the payment method's account for this ticket, read in this
		// session.
		double leProductSalesAmount = getLedgerEntryAmount(receivedMethodCOA.getId(), ticket.getId(), session);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticket.getId(), session);
		
		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");
		String groupId = SequenceNumberDAO.getInstance().getNextLedgerRef("TRANS");
		double transactionAmount = transaction.getAmount();
		// Example: transaction 50 with -20 posted as unearned gives 30 to debit the receivable.
		double salesAmountWithoutUnEarnedRevenue = transactionAmount - Math.abs(leUnEarnedRevenueAmount);
		double salesAmountRevenue = leProductSalesAmount - Math.abs(leUnEarnedRevenueAmount);

		int sortOrder = 0;
		// The receivable debit is skipped when either figure is zero.
		if(!NumberUtil.isZero(salesAmountWithoutUnEarnedRevenue) && !NumberUtil.isZero(salesAmountRevenue)) {
			LedgerEntry ledgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, salesAmountWithoutUnEarnedRevenue, "ORDER/" + ticket.getId(), now);
			ledgerEntry.setGroupId(orderGroupId);
			ledgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			ledgerEntry.setSortOrder(sortOrder);
			save(ledgerEntry);
		}
		if(!NumberUtil.isZero(leUnEarnedRevenueAmount)) {
			double unEarnedAmount = Math.abs(leUnEarnedRevenueAmount);
			// The unearned debit never exceeds the transaction amount.
			if(unEarnedAmount > transactionAmount) {
				unEarnedAmount = transactionAmount;
			}
			LedgerEntry unearnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.DEBIT, unEarnedAmount, "ORDER/" + ticket.getId(), now);
			unearnedLedgerEntry.setGroupId(orderGroupId);
			unearnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			unearnedLedgerEntry.setSortOrder(sortOrder);
			save(unearnedLedgerEntry,session);
		}

		// The full transaction amount is credited back to the payment account under its own TRANS
		// group.
		LedgerEntry ledgerEntry = LedgerEntry.createLedgerEntry(ticket, receivedMethodCOA, DirectionType.CREDIT, transactionAmount, "TRANS/" + transaction.getId() + " (Voided)", now);
		ledgerEntry.setTransactionId(transaction.getId());
		ledgerEntry.setGroupId(groupId);
		ledgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
		sortOrder++;
		ledgerEntry.setSortOrder(sortOrder);
		ledgerEntry.setCashDrawerId(transaction.getCashDrawerId());
		save(ledgerEntry);
	}
}
