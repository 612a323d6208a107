/*
 * Adds no queries of its own; everything comes from the base DAO.
 */
package com.telvelix.model.dao;

public class ModifiableTicketItemDAO extends BaseModifiableTicketItemDAO {

	public ModifiableTicketItemDAO() {
	}
}
