/*
 * Adds nothing to BaseTicketItemModifierDAO, so every data-access operation here is inherited
 * unchanged.
 */
package com.telvelix.model.dao;

public class TicketItemModifierDAO extends BaseTicketItemModifierDAO {
}
