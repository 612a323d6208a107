package com.telvelix.model;

import com.telvelix.model.base.BaseShopSeat;

public class ShopSeat extends BaseShopSeat {
	private static final long serialVersionUID = 1L;

	/** The member sitting at the seat for the ticket being worked on (not stored with the seat). */
	private transient Customer member;

	public Customer getMember() {
		return member;
	}

	public void setMember(Customer member) {
		this.member = member;
	}

	/** A ticket item's seat for this seat: its id and number. */
	public TicketItemSeat convertTicketItemSeat() {
		// Only the seat's id and number are copied; the member is not.
		TicketItemSeat ticketItemSeat = new TicketItemSeat();
		ticketItemSeat.setSeatId(getId());
		ticketItemSeat.setSeatNumber(getSeatNumber());
		return ticketItemSeat;
	}

	/**
	 * The seat's name on a seat row, e.g. "Seat 3 - T5": the seat's table, or for an extra seat
	 * the ticket's first table.
	 */
	public String getSeatNumberWithTableName(Ticket ticket) {
		// The seat's own table comes first, then the ticket's table number. With neither, the name
		// has no table part.
		Integer tableNumber = getShopTable() != null ? getShopTable().getId() : ticket == null ? null : ticket.getTableNumber();
		String name = com.telvelix.Messages.getString("ShopSeat.seat") + " " + getSeatNumber(); //$NON-NLS-1$ //$NON-NLS-2$
		return tableNumber == null ? name : name + " - T" + tableNumber; //$NON-NLS-1$
	}
}
