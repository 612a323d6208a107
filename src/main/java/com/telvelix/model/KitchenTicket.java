package com.telvelix.model;

import com.telvelix.model.base.BaseKitchenTicket;

public class KitchenTicket extends BaseKitchenTicket {
	private static final long serialVersionUID = 1L;

	public KitchenTicket() {
	}

	public KitchenTicket(String id) {
		super(id);
	}

	/**
	 * These fields are transient, so they are not serialized and are null or zero until set after
	 * building or reading.
	 */
	private transient Ticket parentTicket;
	private transient Printer printer;
	/** The ticket's slot on the kitchen display page it is shown on. */
	private transient int sortOrder;

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * The ticket the kitchen ticket was made from, while it is at hand (not stored here).
	 */
	public Ticket getParentTicket() {
		return parentTicket;
	}

	public void setParentTicket(Ticket parentTicket) {
		this.parentTicket = parentTicket;
	}

	/**
	 * The printer or display the kitchen ticket goes to (not stored here).
	 */
	public Printer getPrinter() {
		return printer;
	}

	public void setPrinter(Printer printer) {
		this.printer = printer;
	}

	/**
	 * The ticket's items that go to the kitchen, as one kitchen ticket: each item, then its
	 * modifiers and cooking instructions. Items already sent are left out unless includePrinted.
	 * No such item gives an empty list.
	 */
	public static java.util.List<KitchenTicket> fromTicket(Ticket ticket, boolean includePrinted) {
		// The ticket and its item list must not be null, since both are read without a check.
		KitchenTicket kitchenTicket = new KitchenTicket();
		kitchenTicket.setTicketId(ticket.getId());
		kitchenTicket.setOrderTypeId(ticket.getOrderTypeId());
		// The create date is when the kitchen ticket is built, not when the ticket was.
		kitchenTicket.setCreateDate(new java.util.Date());
		kitchenTicket.setParentTicket(ticket);
		kitchenTicket.setTicketItems(new java.util.ArrayList<>());
		for (TicketItem ticketItem : ticket.getTicketItems()) {
			// Items not meant for the kitchen are always skipped. Items already sent are skipped
			// only when includePrinted is false.
			if (!ticketItem.isShouldPrintToKitchen() || (ticketItem.isPrintedToKitchen() && !includePrinted)) {
				continue;
			}
			// The item line goes first so its modifiers and instructions follow it. All of them
			// share its ticket item id.
			kitchenTicket.addItem(ticketItem.getId(), ticketItem.getName(), ticketItem.getQuantity(), false, false);
			if (ticketItem.getTicketItemModifiers() != null) {
				for (TicketItemModifier modifier : ticketItem.getTicketItemModifiers()) {
					kitchenTicket.addItem(ticketItem.getId(), modifier.getName(), modifier.getItemQuantity(), true, false);
				}
			}
			if (ticketItem.getCookingInstructions() != null) {
				for (TicketItemCookingInstruction instruction : ticketItem.getCookingInstructions()) {
					// An instruction has no quantity, so its line shows without a count.
					kitchenTicket.addItem(ticketItem.getId(), instruction.getDescription(), null, false, true);
				}
			}
		}
		java.util.List<KitchenTicket> kitchenTickets = new java.util.ArrayList<>();
		// A ticket with nothing for the kitchen gives an empty list, never a kitchen ticket
		// without lines.
		if (!kitchenTicket.getTicketItems().isEmpty()) {
			// Everything goes on one kitchen ticket, so its sequence number is always 1.
			kitchenTicket.setSequenceNumber(1);
			kitchenTickets.add(kitchenTicket);
		}
		return kitchenTickets;
	}

	/**
	 * Each line points back at this kitchen ticket, so the line and its ticket stay linked both
	 * ways.
	 */
	private void addItem(String ticketItemId, String name, Double quantity, boolean modifierItem, boolean cookingInstruction) {
		KitchenTicketItem item = new KitchenTicketItem();
		item.setTicketItemId(ticketItemId);
		item.setName(name);
		item.setQuantity(quantity);
		item.setModifierItem(modifierItem);
		item.setCookingInstruction(cookingInstruction);
		item.setKitchenTicket(this);
		getTicketItems().add(item);
	}

	public com.telvelix.model.ext.KitchenStatus getKitchenStatusValue() {
		return com.telvelix.model.ext.KitchenStatus.fromString(getStatus());
	}
}
