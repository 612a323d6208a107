package com.pelbeno.siiopa.accounting.client.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.dao.LedgerEntryDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.util.NumberUtil;

/**
 * The income statement over the ledger for a date range (start inclusive, end exclusive), loaded
 * once in the constructor. Every figure is a ledger net (direction times amount: debits positive,
 * credits negative), so sales come out negative and costs positive; the report flips the signs.
 */
public class IncomeStatementService {

	private static final String REVENUE = "revenue"; //$NON-NLS-1$
	private static final String DIRECT_COSTS = "direct_costs"; //$NON-NLS-1$

	private final Date startDate;
	private final Date endDate;

	private double totalSales;
	private double totalDirectCost;
	private List<BalanceSheetLedgerEntryModel> expenseList;
	private double totalExpenseAamount;

	public IncomeStatementService(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		searchData();
	}

	@SuppressWarnings("unchecked")
	private void searchData() {
		LedgerEntryDAO dao = LedgerEntryDAO.getInstance();
		// Only entries of the revenue type count as sales; with none the list is empty and the
		// total is 0. The sum is rounded once, not each entry.
		List<BalanceSheetLedgerEntryModel> sales = dao.getCustomLedgerEntries(startDate, endDate, Arrays.asList(REVENUE), Collections.emptyList(), ""); //$NON-NLS-1$
		totalSales = NumberUtil.round(sales.stream().mapToDouble(BalanceSheetLedgerEntryModel::getAmount).sum());
		// Direct costs arrive from the DAO as one sum for the range, rounded here like the sales.
		totalDirectCost = NumberUtil.round(dao.getLedgerEntriesAmountByTypeId(DIRECT_COSTS, startDate, endDate));

		expenseList = dao.getExpenseLedgerEntries(startDate, endDate);
		// Each amount is rounded in place before the total is taken. An account that cannot be
		// found leaves its coa id as the name.
		for (BalanceSheetLedgerEntryModel expense : expenseList) {
			expense.setAmount(NumberUtil.round(expense.getAmount()));
			ChartOfAccounts account = DataProvider.get().getObjectOf(ChartOfAccounts.class, expense.getCoaId());
			expense.setName(account == null ? expense.getCoaId() : account.getName());
		}
		// Summed from the already rounded amounts, so it equals the sum of the listed lines; it is
		// not rounded again.
		totalExpenseAamount = expenseList.stream().mapToDouble(BalanceSheetLedgerEntryModel::getAmount).sum();
	}

	public double getTotalSales() {
		return totalSales;
	}

	public double getTotalDirectCost() {
		return totalDirectCost;
	}

	/** Sales less direct costs (as a ledger net: a profit is negative). */
	public double getGrossProfit() {
		// Both are ledger nets. For example, sales -1000 and direct costs 400 give -600: a gross
		// profit of 600.
		return totalSales + totalDirectCost;
	}

	public List<BalanceSheetLedgerEntryModel> getExpenseList() {
		return expenseList;
	}

	public double getTotalExpenseAamount() {
		return totalExpenseAamount;
	}

	/** The gross profit less the operating expenses (as a ledger net: a profit is negative). */
	public double getTotalOparatingProfit() {
		// For example, gross -600 and expenses 250 give -350: an operating profit of 350.
		return getGrossProfit() + totalExpenseAamount;
	}
}
