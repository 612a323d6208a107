/*
 * Adds only an empty public constructor; its behavior comes from BaseChartOfAccountsDAO.
 */
package com.telvelix.model.dao;

/**
 * DAO of ChartOfAccounts.
 */
public class ChartOfAccountsDAO extends BaseChartOfAccountsDAO {

	public ChartOfAccountsDAO() {
	}
}
