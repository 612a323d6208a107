/*
 * Only declares an empty public constructor; all behaviour is inherited from
 * BaseInventoryStockUnitDAO.
 */
package com.telvelix.model.dao;

public class InventoryStockUnitDAO extends BaseInventoryStockUnitDAO {

	public InventoryStockUnitDAO() {
	}
}
