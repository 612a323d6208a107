/*
 * Only an empty constructor is added, so all data access comes from BaseVoidTransactionDAO.
 */
package com.telvelix.model.dao;

public class VoidTransactionDAO extends BaseVoidTransactionDAO {

	public VoidTransactionDAO() {
	}
}
