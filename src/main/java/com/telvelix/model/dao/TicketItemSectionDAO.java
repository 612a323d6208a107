/*
 * Concrete DAO for ticket item sections that adds nothing to BaseTicketItemSectionDAO.
 */
package com.telvelix.model.dao;

public class TicketItemSectionDAO extends BaseTicketItemSectionDAO {
    public TicketItemSectionDAO() {
    }

}
