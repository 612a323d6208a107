/*
 * Adds nothing to BaseTicketItemSeatDAO, so every data-access operation here is inherited
 * unchanged.
 */
package com.telvelix.model.dao;

public class TicketItemSeatDAO extends BaseTicketItemSeatDAO {
}
