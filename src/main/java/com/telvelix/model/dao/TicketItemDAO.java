package com.telvelix.model.dao;

import java.util.Date;

import org.hibernate.Session;
import org.hibernate.Transaction;

import com.telvelix.model.MenuModifier;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemModifierGroup;

public class TicketItemDAO extends BaseTicketItemDAO {

	public TicketItemDAO() {
	}

	/**
	 * Adds one of the menu modifier to the ticket item, in the item's group for the modifier's
	 * group, and prices the ticket again. False when the item or the modifier is not found.
	 */
	public boolean addModifierToTicketItem(String ticketItemId, String modifierId, String userId) {
		try (Session session = createNewSession()) {
			Transaction tx = session.beginTransaction();
			TicketItem ticketItem = get(ticketItemId, session);
			MenuModifier menuModifier = MenuModifierDAO.getInstance().get(modifierId, session);
			if (ticketItem == null || menuModifier == null) {
				return false;
			}
			String groupId = menuModifier.getModifierGroup() == null ? null : menuModifier.getModifierGroup().getId();
			TicketItemModifierGroup group = ticketItem.findTicketItemModifierGroup(groupId);
			if (group == null) {
				group = new TicketItemModifierGroup();
				group.setModifierGroupId(groupId);
				ticketItem.addTicketItemModifierGroup(group);
			}
			TicketItemModifier modifier = group.findTicketItemModifier(modifierId);
			if (modifier == null) {
				modifier = new TicketItemModifier();
				modifier.setItemId(modifierId);
				modifier.setGroupId(groupId);
				modifier.setName(menuModifier.getName());
				modifier.setUnitPrice(menuModifier.getPrice());
				modifier.setModifierType(TicketItemModifier.NORMAL_MODIFIER);
				modifier.setShouldPrintToKitchen(ticketItem.isShouldPrintToKitchen());
				group.addTicketItemModifier(modifier);
			}
			modifier.setItemCount(modifier.getItemCount() + 1);
			ticketItem.setHasModifiers(true);
			ticketItem.setModifiedTime(new Date());
			Ticket ticket = ticketItem.getTicket();
			ticket.calculatePrice();
			ticket.setModifiedTime(new Date());
			session.saveOrUpdate(ticket);
			tx.commit();
			return true;
		}
	}
}
