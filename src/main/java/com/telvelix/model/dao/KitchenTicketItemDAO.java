/*
 * Adds only an empty constructor; all data access comes from BaseKitchenTicketItemDAO.
 */
package com.telvelix.model.dao;

public class KitchenTicketItemDAO extends BaseKitchenTicketItemDAO {

	public KitchenTicketItemDAO() {
	}
}
