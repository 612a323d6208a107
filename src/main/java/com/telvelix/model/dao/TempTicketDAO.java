/*
 * DAO for TempTicket rows; it adds nothing to BaseTempTicketDAO.
 */
package com.telvelix.model.dao;

public class TempTicketDAO extends BaseTempTicketDAO {
}
