/*
 * Builds the figures for a balance sheet over a date range. The constructor stores the two dates
 * and runs every ledger query at once, so the getters only return results fixed at construction.
 * Each group of ledger entries comes from LedgerEntryDAO and has its amounts rounded. Liability,
 * equity and retained-earning amounts also have their sign flipped. Account names are filled in
 * through a chart-of-accounts lookup that is cached for the run, and a running total of the
 * flipped amounts is kept for the report.
 */
package com.pelbeno.siiopa.accounting.client.service;

import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.dao.LedgerEntryDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.report.model.BalanceSheetLedgerEntryModel;
import com.telvelix.util.NumberUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceSheetService {

	private static final String ASSET = "asset";
	private static final String CURRENT_ASSET = "current_asset";
	private static final String INVENTORY = "inventory";
	private static final String CURRENT_LIABILITY = "current_liability";
	private static final String LIABILITIES = "liabilities";
	private static final String EQUITY = "equity";

	private Date startDate;
	private Date endDate;

	private List<BalanceSheetLedgerEntryModel> currentAssetList;
	private List<BalanceSheetLedgerEntryModel> assetList;
	private List<BalanceSheetLedgerEntryModel> currentLiabilityList;
	private List<BalanceSheetLedgerEntryModel> liabilitiesList;
	private List<BalanceSheetLedgerEntryModel> equityList;
	private double totalExpenseAamount;
	private BalanceSheetLedgerEntryModel retainedEarning;

	public BalanceSheetService(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		// All DAO and DataProvider calls happen here, during construction; to see a different date
		// range, create a new instance.
		searchData();
	}

	private void searchData() {

		// One cache is shared by every group in this call, so an account that appears in several
		// groups is fetched only once. The cache lives only for this call, not across instances.
		Map<String, ChartOfAccounts> accountMap = new HashMap<>();

		// Asset entries get no group name, unlike the current-asset and liability groups below.
		assetList = LedgerEntryDAO.getInstance().getCustomLedgerEntries(startDate, endDate, Arrays.asList(ASSET),
				Arrays.asList(CURRENT_ASSET, INVENTORY), "");

		if (assetList != null) {
			for (BalanceSheetLedgerEntryModel balanceSheetLedgerEntryModel : assetList) {
				// A null list is skipped, so the matching getter then returns null rather than an
				// empty list.
				balanceSheetLedgerEntryModel.setAmount(NumberUtil.round(balanceSheetLedgerEntryModel.getAmount()));
				getCoaName(accountMap, balanceSheetLedgerEntryModel);
			}
		}

		// CURRENT asset
		currentAssetList = LedgerEntryDAO.getInstance()
				.getLedgerEntriesByTypeId(Arrays.asList(CURRENT_ASSET, INVENTORY), startDate, endDate);
		if (currentAssetList != null) {
			for (BalanceSheetLedgerEntryModel balanceSheetLedgerEntryModel : currentAssetList) {
				balanceSheetLedgerEntryModel.setGroupName("Current asset");
				balanceSheetLedgerEntryModel.setAmount(NumberUtil.round(balanceSheetLedgerEntryModel.getAmount()));
				getCoaName(accountMap, balanceSheetLedgerEntryModel);
			}

		}

		currentLiabilityList = LedgerEntryDAO.getInstance().getLedgerEntriesByTypeId(CURRENT_LIABILITY, startDate,
				endDate);
		if (currentLiabilityList != null) {
			for (BalanceSheetLedgerEntryModel balanceSheetLedgerEntryModel : currentLiabilityList) {
				balanceSheetLedgerEntryModel.setGroupName("Current Liability");
				// The sign is flipped before rounding, so a stored amount of -500 becomes 500.
				double amount = -1.0 * balanceSheetLedgerEntryModel.getAmount();
				balanceSheetLedgerEntryModel.setAmount(NumberUtil.round(amount));
				getCoaName(accountMap, balanceSheetLedgerEntryModel);
			}

		}
		// Long-term liabilities
		liabilitiesList = LedgerEntryDAO.getInstance().getCustomLedgerEntries(startDate, endDate,
				Arrays.asList(LIABILITIES), CURRENT_LIABILITY, "");
		if (liabilitiesList != null) {
			for (BalanceSheetLedgerEntryModel balanceSheetLedgerEntryModel : liabilitiesList) {
				balanceSheetLedgerEntryModel.setGroupName("Long-term liabilities");
				double amount = -1.0 * balanceSheetLedgerEntryModel.getAmount();
				balanceSheetLedgerEntryModel.setAmount(NumberUtil.round(amount));
				getCoaName(accountMap, balanceSheetLedgerEntryModel);
			}

		}

		equityList = LedgerEntryDAO.getInstance().getCustomLedgerEntries(startDate, endDate, Arrays.asList(EQUITY),
				CURRENT_LIABILITY, "");
		if (equityList != null) {
			// Equity entries, like plain assets, keep whatever group name the DAO returned.
			for (BalanceSheetLedgerEntryModel balanceSheetLedgerEntryModel : equityList) {
				double amount = -1.0 * balanceSheetLedgerEntryModel.getAmount();
				balanceSheetLedgerEntryModel.setAmount(NumberUtil.round(amount));
				getCoaName(accountMap, balanceSheetLedgerEntryModel);
			}
		}

		// The result is used without a null check, so getRetainedEarning must always return an
		// entry, even when the range has no activity.
		retainedEarning = LedgerEntryDAO.getInstance().getRetainedEarning(startDate, endDate);
		retainedEarning.setAmount(NumberUtil.round(-1.0 * retainedEarning.getAmount()));

		// Sums the already negated and rounded amounts, so this is the total of liabilities,
		// equity and retained earnings, not of expenses. A null list adds nothing to the total,
		// as in the loops above.
		totalExpenseAamount = currentLiabilityList == null ? 0 : currentLiabilityList.stream().mapToDouble(e -> e.getAmount()).sum();
		totalExpenseAamount += liabilitiesList == null ? 0 : liabilitiesList.stream().mapToDouble(e -> e.getAmount()).sum();
		totalExpenseAamount += equityList == null ? 0 : equityList.stream().mapToDouble(e -> e.getAmount()).sum();
		totalExpenseAamount += retainedEarning.getAmount();

	}

	/**
	 * Fills in the entry's display name. It checks the shared map by coaId first and only on a
	 * miss loads the ChartOfAccounts through DataProvider and stores it. Example: three entries
	 * with the same coaId cause one load and two map hits.
	 */
	private void getCoaName(Map<String, ChartOfAccounts> accountMap,
			BalanceSheetLedgerEntryModel balanceSheetLedgerEntryModel) {
		String coaId = balanceSheetLedgerEntryModel.getCoaId();
		ChartOfAccounts chartOfAccounts = accountMap.get(coaId);
		if (chartOfAccounts == null) {
			chartOfAccounts = DataProvider.get()
					.getObjectOf(ChartOfAccounts.class, balanceSheetLedgerEntryModel.getCoaId());
			accountMap.put(coaId, chartOfAccounts);
		}
		balanceSheetLedgerEntryModel.setName(chartOfAccounts.getName());
	}

	/**
	 * Returns the list held by this instance, so changes a caller makes to its entries also show
	 * in the other getters.
	 */
	public List<BalanceSheetLedgerEntryModel> getCurrentAssetList() {
		return currentAssetList;
	}

	public List<BalanceSheetLedgerEntryModel> getCurrentLiabilityList() {
		return currentLiabilityList;
	}

	public List<BalanceSheetLedgerEntryModel> getLiabilitiesList() {
		return liabilitiesList;
	}

	public List<BalanceSheetLedgerEntryModel> getEquityList() {
		return equityList;
	}

	public BalanceSheetLedgerEntryModel getRetainedEarning() {
		return retainedEarning;
	}

	/**
	 * The value is fixed by searchData and, despite the name, holds the liability, equity and
	 * retained-earning sum.
	 */
	public double getTotalExpenseAamount() {
		return totalExpenseAamount;
	}

	public List<BalanceSheetLedgerEntryModel> getAssetList() {
		return assetList;
	}
}
