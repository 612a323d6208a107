/*
 * Only declares an empty public constructor; all behaviour is inherited from
 * BaseInventoryMetaCodeDAO.
 */
package com.telvelix.model.dao;

public class InventoryMetaCodeDAO extends BaseInventoryMetaCodeDAO {

	public InventoryMetaCodeDAO() {
	}
}
