/*
 * Seeds the default chart of accounts: five account type groups with their account types are built
 * in code, and the accounts themselves are read from a bundled JSON resource chosen by data mode.
 * insert() writes every group, type and account in one session and transaction, while
 * getChartOfAccountsByCode reloads the JSON, picks one account by code and stores only that
 * account plus its own group and type where they are absent. That second path links an account to
 * its group only through its coaAccountTypeId matching a type id built in createDefaultCOAType.
 * Failures in both paths are logged, not thrown.
 */
package com.telvelix.util;

import com.telvelix.PosLog;
import com.telvelix.model.COAAccountType;
import com.telvelix.model.COAAccountTypeGroup;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DirectionType;
import com.telvelix.model.dao.COAAccountTypeDAO;
import com.telvelix.model.dao.COAAccountTypeGroupDAO;
import com.telvelix.model.dao.ChartOfAccountsDAO;
import com.telvelix.model.dao.GenericDAO;
import com.telvelix.model.util.DataProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class DefaultCOADataInserter {


	private String defaultOutletId;

	/**
	 * Static, so one value is shared by every instance; the two-argument constructor overwrites it
	 * for all of them. It starts as MEDLOGICS.
	 */
	private static AtomicReference<DataMode> dataMode = new AtomicReference<>(DataMode.MEDLOGICS);

	public DefaultCOADataInserter() {
	}

	/**
	 * Stores the outlet id on this instance only, but sets the shared static mode.
	 */
	public DefaultCOADataInserter(String defaultOutletId, DataMode dataMode) {
		this.defaultOutletId = defaultOutletId;
		DefaultCOADataInserter.dataMode.set(dataMode);
	}

	/**
	 * Everything is written in a single transaction. On any exception the error is logged and the
	 * commit is skipped, and try-with-resources still closes the session.
	 */
	public void insert() {
  	    Transaction txn = null;
        try (Session session = GenericDAO.getInstance().createNewSession()) {
            txn = session.beginTransaction();

            Map<COAAccountTypeGroup, List<COAAccountType>> defaultCOAType = createDefaultCOAType();
            for (Map.Entry<COAAccountTypeGroup, List<COAAccountType>> accountTypes : defaultCOAType.entrySet()) {

                COAAccountTypeGroup group = accountTypes.getKey();
                List<COAAccountType> coaAccountTypes = accountTypes.getValue();

                // Each group is saved before the types whose coaAccountTypeGroupId names it,
                // within the same session.
                COAAccountTypeGroupDAO.getInstance().save(group, session);
                for (COAAccountType coaAccountType : coaAccountTypes) {
                    COAAccountTypeDAO.getInstance().save(coaAccountType, session);
                }
            }

            List<ChartOfAccounts> chartOfAccounts = defaultCOAData();
            for (ChartOfAccounts chartOfAccount : chartOfAccounts) {
            	// Every account loaded from JSON is flagged as a default account before it is
            	// saved.
            	chartOfAccount.putDefaultCoa(true);
                ChartOfAccountsDAO.getInstance().save(chartOfAccount, session);
            }

            txn.commit();

        } catch (Exception e) {
            PosLog.error(getClass(), e);
        }
    }
	/**
	 * Builds five groups: asset and expense with debit direction, and equity, liabilities and
	 * revenue with credit direction. Each maps to its types, for example "sales" belongs to group
	 * "revenue". A HashMap is used, so the order groups are visited in is not fixed. Group and
	 * type ids such as "equity" repeat across the two entity classes, but the seventeen type ids
	 * are distinct from one another.
	 */
	private static Map<COAAccountTypeGroup, List<COAAccountType>> createDefaultCOAType() {

	    Map<COAAccountTypeGroup, List<COAAccountType>> coaMap = new HashMap<>();

	    COAAccountTypeGroup assetGroup = new COAAccountTypeGroup("asset", "Asset");
	    assetGroup.setAccountDirection(DirectionType.DEBIT.getTypeNo());

	    COAAccountType currentAsset = new COAAccountType("current_asset", "Current asset");
	    currentAsset.setCoaAccountTypeGroupId("asset");

	    COAAccountType fixedAsset = new COAAccountType("fixed_asset", "Fixed asset");
	    fixedAsset.setCoaAccountTypeGroupId("asset");

	    COAAccountType inventory = new COAAccountType("inventory", "Inventory");
	    inventory.setCoaAccountTypeGroupId("asset");

	    COAAccountType nonCurrentAsset = new COAAccountType("non_current_asset", "Non-current asset");
	    nonCurrentAsset.setCoaAccountTypeGroupId("asset");

	    COAAccountType prepayment = new COAAccountType("prepayment", "Prepayment");
	    prepayment.setCoaAccountTypeGroupId("asset");

	    coaMap.put(assetGroup, Arrays.asList(currentAsset, fixedAsset, inventory, nonCurrentAsset, prepayment));


	    COAAccountTypeGroup equityGroup = new COAAccountTypeGroup("equity", "Equity");
	    equityGroup.setAccountDirection(DirectionType.CREDIT.getTypeNo());

	    COAAccountType equity = new COAAccountType("equity", "Equity");
	    equity.setCoaAccountTypeGroupId("equity");

	    coaMap.put(equityGroup, Arrays.asList(equity));


	    COAAccountTypeGroup expenseGroup = new COAAccountTypeGroup("expense", "Expense");
	    expenseGroup.setAccountDirection(DirectionType.DEBIT.getTypeNo());

	    COAAccountType depreciation = new COAAccountType("depreciation", "Depreciation");
	    depreciation.setCoaAccountTypeGroupId("expense");

	    COAAccountType directCosts = new COAAccountType("direct_costs", "Direct costs");
	    directCosts.setCoaAccountTypeGroupId("expense");

	    COAAccountType expense = new COAAccountType("expense", "Expense");
	    expense.setCoaAccountTypeGroupId("expense");

	    COAAccountType overhead = new COAAccountType("overhead", "Overhead");
	    overhead.setCoaAccountTypeGroupId("expense");

	    coaMap.put(expenseGroup, Arrays.asList(depreciation, directCosts, expense, overhead));


	    COAAccountTypeGroup liabilitiesGroup = new COAAccountTypeGroup("liabilities", "Liabilities");
	    liabilitiesGroup.setAccountDirection(DirectionType.CREDIT.getTypeNo());

	    COAAccountType currentLiability = new COAAccountType("current_liability", "Current liability");
	    currentLiability.setCoaAccountTypeGroupId("liabilities");

	    COAAccountType liability = new COAAccountType("liability", "Liability");
	    liability.setCoaAccountTypeGroupId("liabilities");

	    COAAccountType nonCurrentLiability = new COAAccountType("non_current_liability", "Non-current liability");
	    nonCurrentLiability.setCoaAccountTypeGroupId("liabilities");

	    coaMap.put(liabilitiesGroup, Arrays.asList(currentLiability, liability, nonCurrentLiability));


	    COAAccountTypeGroup revenueGroup = new COAAccountTypeGroup("revenue", "Revenue");
	    revenueGroup.setAccountDirection(DirectionType.CREDIT.getTypeNo());

	    COAAccountType otherIncome = new COAAccountType("other_income", "Other income");
	    otherIncome.setCoaAccountTypeGroupId("revenue");

	    COAAccountType revenue = new COAAccountType("revenue", "Revenue");
	    revenue.setCoaAccountTypeGroupId("revenue");

	    COAAccountType sales = new COAAccountType("sales", "Sales");
	    sales.setCoaAccountTypeGroupId("revenue");

	    COAAccountType contraAccount = new COAAccountType("contra_account", "Contra account");
	    contraAccount.setCoaAccountTypeGroupId("revenue");

	    coaMap.put(revenueGroup, Arrays.asList(otherIncome, revenue, sales, contraAccount));

	    return coaMap;
	}

	/**
	 * The mode comes from DataProvider, not from this class's static field. BIZLOGICS and
	 * BIZLOGICS_COA_V2 pick the biz file and every other mode the med file. A missing resource or
	 * an IOException yields an empty immutable list. A JSON parse error is not an IOException, so
	 * it is thrown to the caller.
	 */
	private static List<ChartOfAccounts> defaultCOAData() {
	    List<ChartOfAccounts> chartOfAccounts = Collections.emptyList();
        DataMode dataMode = DataProvider.get().getDataMode();
        String fileName = "/ChartOfAccounts_v2_med.json";
        if (dataMode == DataMode.BIZLOGICS || dataMode == DataMode.BIZLOGICS_COA_V2) {
            fileName = "/ChartOfAccounts_v2_biz.json";
        }
	    try (InputStream resourceAsStream = DefaultCOADataInserter.class.getResourceAsStream(fileName) ) {
	        if (resourceAsStream != null) {
	            Type listType = new TypeToken<ArrayList<ChartOfAccounts>>() {}.getType();
	            chartOfAccounts = new Gson().fromJson(IOUtils.toString(resourceAsStream), listType);
	        }
	    } catch (IOException e) {
	        PosLog.error(DefaultCOADataInserter.class, e);
	    }

	    return chartOfAccounts;
	}

	/**
	 * Parses the JSON resource again on each call and returns the first entry whose code equals
	 * the argument, or null. A null code therefore matches nothing, and null is passed through
	 * saveChartOfAccounts, which ignores it. When an account with that code is already stored, the
	 * returned object carries the stored id.
	 */
	public static ChartOfAccounts getChartOfAccountsByCode(String code) {
	    List<ChartOfAccounts> chartOfAccounts = defaultCOAData();

	    ChartOfAccounts chartOfAccount = chartOfAccounts.stream()
	                                                    .filter(coa -> coa.getAccountCode().equals(code))
	                                                    .findFirst()
	                                                    .orElse(null);
	    saveChartOfAccounts(chartOfAccount);

	    return chartOfAccount;
	}

    /**
     * Saves the account's own group and type only if they are not already stored, then inserts the
     * account only when no account with its code is stored yet, else hands back the stored id.
     * This means repeat calls do not insert a second copy of the account.
     */
    private static void saveChartOfAccounts(ChartOfAccounts chartOfAccount) {
        // A null account, meaning no code matched, leads to no session and no writes.
        if (chartOfAccount != null) {
        	chartOfAccount.putDefaultCoa(true);
            Map<COAAccountTypeGroup, List<COAAccountType>> defaultCOAType = createDefaultCOAType();
            Transaction txn = null;
            try (Session session = GenericDAO.getInstance().createNewSession()) {
                txn = session.beginTransaction();
                defaultCOAType.forEach((group, coaAccountTypes) -> {
                    for (COAAccountType coaAccountType : coaAccountTypes) {
                        // The group and type are found by the account's type id. If that id
                        // matches none of the built types, no group or type is saved, but the
                        // account is still looked up and saved below.
                        if (coaAccountType.getId().equals(chartOfAccount.getCoaAccountTypeId())) {
                            if (session.get(COAAccountTypeGroup.class, group.getId()) == null) {
                                COAAccountTypeGroupDAO.getInstance().save(group, session);
                            }
                            if (session.get(COAAccountType.class, coaAccountType.getId()) == null) {
                                COAAccountTypeDAO.getInstance().save(coaAccountType, session);
                            }
                            // Only the inner loop is left; forEach still visits the remaining
                            // groups. Because type ids are distinct across groups, no second match
                            // can occur.
                            break;
                        }
                    }
                });
                
                // The database is checked for an account with the same code. Accounts that are
                // already stored are left untouched, and the returned account gets the stored id.
                ChartOfAccounts storedAccount = (ChartOfAccounts) session.createCriteria(ChartOfAccounts.class)
                        .add(Restrictions.eq("accountCode", chartOfAccount.getAccountCode()))
                        .setMaxResults(1).uniqueResult();
                if (storedAccount == null) {
                    ChartOfAccountsDAO.getInstance().save(chartOfAccount, session);
                }
                else {
                    chartOfAccount.setId(storedAccount.getId());
                }
                
                txn.commit();
            } catch (Exception e) {
                // Rolling back undoes any group, type or account written by this call. The error
                // is only logged, so the caller still receives the account object.
                if (txn != null) {
                    txn.rollback();
                }
                PosLog.error(DefaultCOADataInserter.class, e);
            }
        }
    }

    /**
     * MEDLOGICS selects the med JSON file; both BIZLOGICS values select the same biz file.
     */
    public enum DataMode {
        MEDLOGICS,
        BIZLOGICS,
        BIZLOGICS_COA_V2;
    }

}
