package com.telvelix.model.dao;

/**
 * DAO of StoreBalance.
 */
public class StoreBalanceDAO extends BaseStoreBalanceDAO {

	/**
	 * DAO of StoreBalance; adds nothing to BaseStoreBalanceDAO.
	 */
	public StoreBalanceDAO() {
	}
}
