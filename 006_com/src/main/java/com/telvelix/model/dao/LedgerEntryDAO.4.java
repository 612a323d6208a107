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

@SuppressWarnings("unchecked")
public class LedgerEntryDAO extends BaseLedgerEntryDAO {

	/**
	 * Posts the order entries for a ticket's shippable items that still have an inventory-adjust
	 * quantity. Amounts are netted against ORDER_ENTRY totals already posted for the ticket, and
	 * all entries share one group id and a running sort order.
	 */
	public void saveChallanLedgerEntryForByz(Ticket ticket, Session session) {
		Date now = StoreDAO.getServerTimestamp();
		int sortOrder = 0;
		double itemCost = 0.0, itemPrice = 0.0, salesAmount = 0.0, totalTaxAmount = 0.0, totalDiscountAmount = 0.0;
		double earnedAmount = 0.0, earnedTaxAmount = 0.0, earnedItemCostAmount = 0.0, earnedItemDiscountAmount = 0.0;
		List<TicketItem> ticketItems = ticket.getTicketItems();
		for (TicketItem ticketItem : ticketItems) {

			// Items that need no shipping, have no menu item, or are voided or returned count as
			// already earned. They feed only the earned totals that offset earlier postings below.
			if (!ticketItem.isRequiredShipping() || ticketItem.getMenuItemId() == null || ticketItem.isVoided() || ticketItem.isItemReturned()) {
				earnedAmount += ticketItem.getSubtotalAmount();
				earnedItemCostAmount += ticketItem.getTotalCost();
				earnedTaxAmount += ticketItem.getAdjustedTax();
				earnedItemDiscountAmount += ticketItem.getAdjustedDiscount();
				continue;
			}

			boolean shipped = ticketItem.isShipped();
			double quantityToShip = ticketItem.getQuantityToShip();
			double adjustQty = ticketItem.getInventoryAdjustQty();

			// Only the inventory-adjust quantity is costed. Tax and discount are prorated per
			// unit, so tax 6 on quantity 3 with adjustQty 2 adds 4. This assumes a non-zero item
			// quantity.
			itemCost += ((ticketItem.getUnitCost() * adjustQty));
			totalTaxAmount += (ticketItem.getAdjustedTax() / ticketItem.getQuantity()) * adjustQty;
			itemPrice += (ticketItem.getUnitPrice() * adjustQty);
			totalDiscountAmount += (ticketItem.getAdjustedDiscount() / ticketItem.getQuantity()) * adjustQty;

		}

		// With no adjusted cost there is nothing to post, so the method returns before any account
		// lookup or ledger sequence number is used.
		if (NumberUtil.isZero(itemCost)) {
			return;
		}

		DataProvider dataProvider = DataProvider.get();
		ChartOfAccounts unEarnedCOA = dataProvider.getCOAFromMap("2002", session);
		ChartOfAccounts productsSalesCOA = dataProvider.getCOAFromMap("4001", session);
		ChartOfAccounts discountCOA = dataProvider.getCOAFromMap("5016", session);
		ChartOfAccounts taxCOA = dataProvider.getCOAFromMap("2005", session);
		ChartOfAccounts receivableCOA = dataProvider.getCOAFromMap("1004", session);
		ChartOfAccounts cashCOA = dataProvider.getCOAFromMap("2001", session);

		// Each amount is the signed direction*amount sum of this ticket's earlier ORDER_ENTRY rows
		// for that account.
		double leSalesAmount = getLedgerEntryAmount(productsSalesCOA.getId(), ticket.getId(), session);
		double leUnEarnedRevenueAmount = getLedgerEntryAmount(unEarnedCOA.getId(), ticket.getId(), session);
		getLedgerEntryAmountForDebit(unEarnedCOA.getId(), ticket.getId());
		double leDiscountAmount = getLedgerEntryAmount(discountCOA.getId(), ticket.getId(), session);
		double leTaxtAmount = getLedgerEntryAmount(taxCOA.getId(), ticket.getId(), session);
		double leAccountReceivableAmount = getLedgerEntryAmount(receivableCOA.getId(), ticket.getId(), session);

		salesAmount = salesAmount + itemPrice + leSalesAmount + earnedAmount;

		// Discount posted is this batch's discount less what is already recorded beyond earned
		// items, e.g. 10 - (12 - 5) = 3.
		double discountAmount = totalDiscountAmount - (leDiscountAmount - earnedItemDiscountAmount);
		double taxAmount = totalTaxAmount + leTaxtAmount + earnedTaxAmount;
		double totalUnEarnItemPrice = (itemPrice + taxAmount) - discountAmount;
		double unEarnAmount = totalUnEarnItemPrice;
		double unEarnedRevenueAmont = Math.abs(leUnEarnedRevenueAmount);
		// The unearned debit is capped at the absolute unearned balance. With a net price of 100
		// and a balance of -60, it debits 60.
		if (unEarnedRevenueAmont < unEarnAmount) {
			unEarnAmount = unEarnedRevenueAmont;
		}

		// Payment left for shippable items after earned items consumed their net price plus tax,
		// e.g. paid 150, earned 40, discount 5, tax 3 gives 150 - 38 = 112.
		Double paidAmount = ticket.getPaidAmount() - ((earnedAmount - earnedItemDiscountAmount) + earnedTaxAmount);

		// A receivable is debited only for a positive remainder after remaining payment and any
		// receivable already recorded.
		double itemDueAmount = itemPrice - totalDiscountAmount + totalTaxAmount - (paidAmount + leAccountReceivableAmount);
		String orderGroupId = SequenceNumberDAO.getInstance().getNextLedgerRef("ORDER");

		if (!NumberUtil.isZero(unEarnAmount)) {
			LedgerEntry createUnEarnedLedgerEntry = LedgerEntry.createLedgerEntry(ticket, unEarnedCOA, DirectionType.DEBIT, unEarnAmount, "ORDER/" + ticket.getId(), now);
			createUnEarnedLedgerEntry.setGroupId(orderGroupId);
			createUnEarnedLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			// The counter is increased before each save, so entries are numbered 1, 2, ... in
			// posting order.
			sortOrder++;
			createUnEarnedLedgerEntry.setSortOrder(sortOrder);
			save(createUnEarnedLedgerEntry, session);
		}

		if (!NumberUtil.isZero(itemDueAmount) && itemDueAmount > 0) {
			LedgerEntry createCreditLedgerEntry = LedgerEntry.createLedgerEntry(ticket, receivableCOA, DirectionType.DEBIT, itemDueAmount, "ORDER/" + ticket.getId(), now);
			createCreditLedgerEntry.setGroupId(orderGroupId);
			createCreditLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createCreditLedgerEntry.setSortOrder(sortOrder);
			save(createCreditLedgerEntry, session);
		}

		if (!NumberUtil.isZero(discountAmount)) {
			LedgerEntry createDiscountLedgerEntry = LedgerEntry.createLedgerEntry(ticket, discountCOA, DirectionType.DEBIT, discountAmount, "ORDER/" + ticket.getId(), now);
			createDiscountLedgerEntry.setGroupId(orderGroupId);
			createDiscountLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createDiscountLedgerEntry.setSortOrder(sortOrder);
			save(createDiscountLedgerEntry, session);
		}

		if (!NumberUtil.isZero(salesAmount) && salesAmount > 0 && (!NumberUtil.isZero(itemCost))) {

			LedgerEntry createPSLedgerEntry = LedgerEntry.createLedgerEntry(ticket, productsSalesCOA, DirectionType.CREDIT, salesAmount, "ORDER/" + ticket.getId(), now);
			createPSLedgerEntry.setGroupId(orderGroupId);
			createPSLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createPSLedgerEntry.setSortOrder(sortOrder);
			save(createPSLedgerEntry, session);
		}

		if (!NumberUtil.isZero(taxAmount)) {
			// Tax is always credited as a positive amount, even when the netted figure is
			// negative.
			taxAmount = Math.abs(taxAmount);
			LedgerEntry createTaxLedgerEntry = LedgerEntry.createLedgerEntry(ticket, taxCOA, DirectionType.CREDIT, taxAmount, "ORDER/" + ticket.getId(), now);
			createTaxLedgerEntry.setGroupId(orderGroupId);
			createTaxLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createTaxLedgerEntry.setSortOrder(sortOrder);
			save(createTaxLedgerEntry, session);
		}

		// The cost posting continues this group and sort order. Earned item cost goes in as
		// unEarnedItemCost, offsetting the cost of goods sold already recorded.
		saveInventoryAdjLedgerEntryForByz(dataProvider, session, orderGroupId, sortOrder, now, ticket, itemCost, earnedItemCostAmount);
	}

	private ChartOfAccounts getSpendMethodCOA(PaymentType paymentType, DataProvider dataProvider, Session session) {
		ChartOfAccounts spendAccount = null;
		// Payment types not listed here fall through to the cash account.
		if (PaymentType.BANK_ACCOUNT == paymentType || PaymentType.DEBIT_CARD == paymentType || PaymentType.CREDIT_CARD == paymentType) {
			spendAccount = dataProvider.getCOAFromMap("10200", session); // Bank COA
		}
		else if (PaymentType.CUSTOM_PAYMENT == paymentType) {
			spendAccount = dataProvider.getCOAFromMap("10500", session);
		}
		else if (PaymentType.MEMBER_ACCOUNT == paymentType || PaymentType.ADVANCE_ADJUSTMENT == paymentType) {
			spendAccount = dataProvider.getCOAFromMap("2100", session); // Advanced
		}
		else {
			spendAccount = dataProvider.getCOAFromMap("10100", session); // Cash COA
		}
		return spendAccount;
	}

	private ChartOfAccounts getSpendMethodCOAForByz(PosTransaction transaction, DataProvider dataProvider, Session session) {
		return getSpendMethodCOAForByz(transaction, dataProvider, session, null, "");
	}

	/**
	 * A transaction takes precedence over balanceUpdateTransaction. Its linked bank id is used
	 * unless blank, then the parameter is used, and any non-blank id routes to the bank account
	 * whatever the payment type.
	 */
	private ChartOfAccounts getSpendMethodCOAForByz(PosTransaction transaction, DataProvider dataProvider, Session session, BalanceUpdateTransaction balanceUpdateTransaction,
			String linkeBankAccountId) {
		PaymentType paymentType = null;
		String linkedWithBankAccountId = "";
		if (transaction != null) {
			paymentType = transaction.getPaymentType();
			linkedWithBankAccountId = transaction.getLinkedBankAccountId();
		}
		else if (balanceUpdateTransaction != null) {
			paymentType = balanceUpdateTransaction.getPaymentType();
		}
		if (StringUtils.isBlank(linkedWithBankAccountId)) {
			linkedWithBankAccountId = linkeBankAccountId;
		}

		ChartOfAccounts spendAccount = null;
		if (PaymentType.BANK_ACCOUNT == paymentType || PaymentType.DEBIT_CARD == paymentType || PaymentType.CREDIT_CARD == paymentType || StringUtils.isNotBlank(linkedWithBankAccountId)) {
			spendAccount = dataProvider.getCOAFromMap("1002", session); // 1002 = Bank Account No
		}
		else if (PaymentType.MEMBER_ACCOUNT == paymentType || PaymentType.ADVANCE_ADJUSTMENT == paymentType) {
			spendAccount = dataProvider.getCOAFromMap("2100", session); // 2100 = Customer advance
		}
		else {
			spendAccount = dataProvider.getCOAFromMap("1001", session); // 1001 = Cash A/c
		}
		return spendAccount;
	}

	public void saveInventoryAdjLedgerEntry(DataProvider dataProvider, Session session, String groupId, int sortOrder, Date now, Ticket ticket, double totalCost) {
		ChartOfAccounts costOfGoodsSoldCOA = dataProvider.getCOAFromMap("310", session); // Cost of goods sold
		ChartOfAccounts inventoryCOA = dataProvider.getCOAFromMap("630", session); // Inventory (Asset)

		// This reads through a separate new session, so entries not yet flushed in the caller's
		// session are not counted.
		double leCostOfGoodsSoldAmount = getLedgerEntryAmount(costOfGoodsSoldCOA.getId(), ticket.getId());

		// Only the difference from what is already recorded is posted, so repeating the call with
		// an unchanged cost posts nothing.
		double remainCostOfGoodsSoldAmount = totalCost - leCostOfGoodsSoldAmount;

		if (!NumberUtil.isZero(remainCostOfGoodsSoldAmount)) {
			LedgerEntry createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount, "ORDER/" + ticket.getId(), now);
			createInventoryLedgerEntry.setGroupId(groupId);
			createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createInventoryLedgerEntry.setSortOrder(sortOrder);
			save(createInventoryLedgerEntry);

			LedgerEntry createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
					"ORDER/" + ticket.getId(), now);
			createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
			createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
			sortOrder++;
			createCostOfGoodsSoldLedgerEntry.setSortOrder(sortOrder);
			save(createCostOfGoodsSoldLedgerEntry);
		}
	}

	/**
	 * Same as the full form with no unearned cost offset.
	 */
	public void saveInventoryAdjLedgerEntryForByz(DataProvider dataProvider, Session session, String groupId, int sortOrder, Date now, Ticket ticket, double totalCost) {
		saveInventoryAdjLedgerEntryForByz(dataProvider, session, groupId, sortOrder, now, ticket, totalCost, 0.0);
	}

	/**
	 * Same as the full form with no wasted amount and no transaction.
	 */
	public void saveInventoryAdjLedgerEntryForByz(DataProvider dataProvider, Session session, String groupId, int sortOrder, Date now, Ticket ticket, double totalCost, double unEarnedItemCost) {
		saveInventoryAdjLedgerEntryForByz(dataProvider, session, groupId, sortOrder, now, ticket, totalCost, unEarnedItemCost, 0.0, null);
	}

	public void saveInventoryAdjLedgerEntryForByz(DataProvider dataProvider, Session session, String groupId, int sortOrder, Date now, Ticket ticket, double totalCost,
			double unEarnedItemCost, double itemWastedAmount, PosTransaction transaction) {
		ChartOfAccounts costOfGoodsSoldCOA = dataProvider.getCOAFromMap("310", session); // Cost of goods sold
		ChartOfAccounts inventoryCOA = dataProvider.getCOAFromMap("1005", session); // Inventory (Byz Account)

		double leCostOfGoodsSoldAmount = getLedgerEntryAmount(costOfGoodsSoldCOA.getId(), ticket.getId());
		// Example: totalCost 50, recorded 70 and unEarnedItemCost 30 give 50 - (70 - 30) = 10,
		// debited to cost of goods sold and credited to inventory.
		double remainCostOfGoodsSoldAmount = totalCost - (leCostOfGoodsSoldAmount - unEarnedItemCost);

		if (!NumberUtil.isZero(remainCostOfGoodsSoldAmount)) {
			// A negative remainder is posted as a negative amount with the inventory entry first.
			// A positive one puts the cost of goods sold entry first, which sets their sort order.
			if (remainCostOfGoodsSoldAmount < 0) {
				LedgerEntry createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount, "ORDER/" + ticket.getId(),
						now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createInventoryLedgerEntry.setSortOrder(sortOrder);
				save(createInventoryLedgerEntry, session);

				LedgerEntry createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createCostOfGoodsSoldLedgerEntry.setSortOrder(sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);

			}
			else {
				LedgerEntry createCostOfGoodsSoldLedgerEntry = LedgerEntry.createLedgerEntry(ticket, costOfGoodsSoldCOA, DirectionType.DEBIT, remainCostOfGoodsSoldAmount,
						"ORDER/" + ticket.getId(), now);
				createCostOfGoodsSoldLedgerEntry.setGroupId(groupId);
				createCostOfGoodsSoldLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createCostOfGoodsSoldLedgerEntry.setSortOrder(sortOrder);
				save(createCostOfGoodsSoldLedgerEntry, session);

				LedgerEntry createInventoryLedgerEntry = LedgerEntry.createLedgerEntry(ticket, inventoryCOA, DirectionType.CREDIT, remainCostOfGoodsSoldAmount, "ORDER/" + ticket.getId(),
						now);
				createInventoryLedgerEntry.setGroupId(groupId);
				createInventoryLedgerEntry.setLedgerEntryType(LedgerEntryType.ORDER_ENTRY.name());
				sortOrder++;
				createInventoryLedgerEntry.setSortOrder(sortOrder);
				save(createInventoryLedgerEntry, session);

			}
		}
	}

	/**
	 * Opens and closes its own session for a single lookup.
	 */
	public double getLedgerEntryAmount(String accountId, String ticketId) {
		try (Session session = createNewSession()) {
			return getLedgerEntryAmount(accountId, ticketId, session);
		}
	}

	public double getLedgerEntryAmount(String accountId, String ticketId, Session session) {

		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));

		// A blank ticket id drops the ticket filter and sums the account across all tickets.
		if (StringUtils.isNotBlank(ticketId)) {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_TICKET_ID, ticketId));
		}
		criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.ORDER_ENTRY.name()));

		ProjectionList projectionList = Projections.projectionList();
		// A signed sum, so debits and credits cancel. With no matching rows the sum is null and 0
		// is returned.
		projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { new DoubleType() }));
		criteria.setProjection(projectionList);

		Number number = (Number) criteria.uniqueResult();

		if (number != null) {
			return number.doubleValue();
		}
		return 0;
	}

	public double getLedgerEntryAmountByOrderId(String accountId, String purchaseOrderId, Session session) {
		return getLedgerEntryAmountByOrderId(accountId, purchaseOrderId, session, false);
	}

	/**
	 * Only SERVICE_ORDER or PURCHASE rows are summed, so order entries for the same account are
	 * never included.
	 */
	public double getLedgerEntryAmountByOrderId(String accountId, String purchaseOrderId, Session session, boolean isServiceOrder) {
		Criteria criteria = session.createCriteria(LedgerEntry.class);
		criteria.add(Restrictions.eq(LedgerEntry.PROP_ACCOUNT_ID, accountId));
		criteria.add(Restrictions.eq(LedgerEntry.PROP_PURCHASE_ORDER_ID, purchaseOrderId));
		if (isServiceOrder) {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.SERVICE_ORDER.name()));
		}
		else {
			criteria.add(Restrictions.eq(LedgerEntry.PROP_LEDGER_ENTRY_TYPE, LedgerEntryType.PURCHASE.name()));
		}
		ProjectionList projectionList = Projections.projectionList();
		projectionList.add(Projections.sqlProjection("sum(direction*amount) AS " + LedgerEntry.PROP_AMOUNT, new String[] { LedgerEntry.PROP_AMOUNT }, new Type[] { new DoubleType() }));
		criteria.setProjection(projectionList);

		Number number = (Number) criteria.uniqueResult();
		if (number != null) {
			return number.doubleValue();
		}
		return 0;
	}

}
