/*
 * Holds the filter values for a search of account manager transactions as a mutable bean; it does
 * no filtering itself and checks no values, so each field is null or false until set. A caller
 * fills it through the twelve-argument constructor or the setters and hands it to whatever runs
 * the search. The constructor sets only twelve of the seventeen fields: outlet id, balance
 * sub-type, date type, sort order and chart of accounts are reached only through their setters.
 */
package com.telvelix.model.util;

import com.telvelix.model.BalanceSubType;
import com.telvelix.model.BalanceType;
import com.telvelix.model.ChartOfAccounts;
import com.telvelix.model.DateTypeOption;
import com.telvelix.model.SortOrderOption;
import com.telvelix.model.TransactionType;

import java.util.Date;

/**
 * Nothing ties the fields together: a from-date later than the to-date, or a balance sub-type that
 * does not belong to the balance type, is stored as given.
 */
public class AccountManagerTransactionSearchCriteria {
	private Date fromDate;
	private Date toDate;
	private String outletId;
	private String accountNo;
	private TransactionType transactionType;
	private BalanceSubType balanceSubType;
	private BalanceType balanceType;
	/**
	 * Being a primitive, this is false rather than null when never set, so the criteria cannot
	 * hold an "unset" state for it.
	 */
	private boolean isExpenseOnly;
	private String recipientId;
	private String reasonId;
	private String projectId;
	private String subCategoryId;
	private String memoNo;
	private String performByUserId;
	private DateTypeOption dateType;
	private SortOrderOption sortOrder;
	private ChartOfAccounts chartOfAccounts;
	
	/**
	 * Leaves every field at its default, for callers that set only the filters they need.
	 */
	public AccountManagerTransactionSearchCriteria() {
		
	}
	/**
	 * Arguments are stored as given, without copying the Date objects, so a caller that later
	 * mutates a passed Date also changes the stored criteria.
	 */
	public AccountManagerTransactionSearchCriteria(Date fromDate, Date toDate, String accountNo, TransactionType transactionType,
			BalanceType balanceType, boolean isExpenseOnly, String recipientId, String reasonId, String projectId, String subCategoryId, String memoNo, String performByUserId) {
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.accountNo = accountNo;
		this.transactionType = transactionType;
		this.balanceType = balanceType;
		this.isExpenseOnly = isExpenseOnly;
		this.recipientId = recipientId;
		this.reasonId = reasonId;
		this.projectId = projectId;
		this.subCategoryId = subCategoryId;
		this.memoNo = memoNo;
		this.performByUserId = performByUserId;
	}
	public Date getFromDate() {
		return fromDate;
	}
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}
	public Date getToDate() {
		return toDate;
	}
	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
	public String getOutletId() {
		return outletId;
	}
	public void setOutletId(String outletId) {
		this.outletId = outletId;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	public TransactionType getTransactionType() {
		return transactionType;
	}
	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}
	public BalanceType getBalanceType() {
		return balanceType;
	}
	public void setBalanceType(BalanceType balanceType) {
		this.balanceType = balanceType;
	}
	/**
	 * Under JavaBeans naming this getter and its setter form a property called expenseOnly, not
	 * isExpenseOnly.
	 */
	public boolean isExpenseOnly() {
		return isExpenseOnly;
	}
	public void setExpenseOnly(boolean isExpenseOnly) {
		this.isExpenseOnly = isExpenseOnly;
	}
	public String getRecipientId() {
		return recipientId;
	}
	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}
	public String getReasonId() {
		return reasonId;
	}
	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getSubCategoryId() {
		return subCategoryId;
	}
	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}
	public String getMemoNo() {
		return memoNo;
	}
	public void setMemoNo(String memoNo) {
		this.memoNo = memoNo;
	}
	/**
	 * These accessors read and write the performByUserId field, but introspection sees the
	 * property as performById.
	 */
	public String getPerformById() {
		return performByUserId;
	}
	public void setPerformById(String performByUserId) {
		this.performByUserId = performByUserId;
	}
	public BalanceSubType getBalanceSubType() {
		return balanceSubType;
	}
	public void setBalanceSubType(BalanceSubType balanceSubType) {
		this.balanceSubType = balanceSubType;
	}
	public DateTypeOption getDateType() {
		return dateType;
	}
	public void setDateType(DateTypeOption dateType) {
		this.dateType = dateType;
	}
	public SortOrderOption getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(SortOrderOption sortOrder) {
		this.sortOrder = sortOrder;
	}
	public ChartOfAccounts getChartOfAccounts() {
		return chartOfAccounts;
	}
	public void setChartOfAccounts(ChartOfAccounts chartOfAccounts) {
		this.chartOfAccounts = chartOfAccounts;
	}
}
