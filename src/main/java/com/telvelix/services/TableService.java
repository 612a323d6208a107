/*
 * Looks up the ticket tied to a table number and, if one exists, reloads it in full by id. It then
 * copies its header fields, each ticket item and each item's modifiers into a TicketResponse tree.
 * A null return means either the number was -1 or no ticket was found for that table.
 */
package com.telvelix.services;

import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemModifierGroup;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.response.TicketItemModifierResponse;
import com.telvelix.response.TicketItemResponse;
import com.telvelix.response.TicketResponse;

public class TableService {

	public TicketResponse checkTableAvailability(int tableNumber) {
		// Stays null unless a ticket is found, so callers read null as a free table.
		TicketResponse ticketResponse = null;
		// -1 skips the DAO lookup entirely and the method returns null.
		if (tableNumber != -1) {
			TicketDAO dao = TicketDAO.getInstance();
			// The ticket found by table is reloaded by id through loadFullTicket, and only that
			// reloaded ticket is copied below.
			Ticket t = dao.findTicketByTableNumber(tableNumber);
			// a table without a ticket is free
			Ticket ticket = t == null ? null : dao.loadFullTicket(t.getId());
			if (ticket != null && ticket != null) {
				// Header fields are copied one by one, so any field added to TicketResponse must
				// also be set here to be filled.
				ticketResponse = new TicketResponse();
				ticketResponse.id = ticket.getId();
				ticketResponse.activeDate = ticket.getActiveDate();
				ticketResponse.closed = ticket.isClosed();
				ticketResponse.closingDate = ticket.getClosingDate();
				ticketResponse.createDate = ticket.getCreateDate();
				ticketResponse.creationHour = ticket.getCreationHour();
				ticketResponse.discountAmount = ticket.getDiscountAmount();
				ticketResponse.dueAmount = ticket.getDueAmount();
				ticketResponse.modifiedTime = ticket.getModifiedTime();
				ticketResponse.paid = ticket.isPaid();
				ticketResponse.reOpened = ticket.isReOpened();
				ticketResponse.paidAmount = ticket.getPaidAmount();
				ticketResponse.dueAmount = ticket.getDueAmount();
				ticketResponse.discountAmount = ticket.getDiscountAmount();
				ticketResponse.serviceCharge = ticket.getServiceCharge();
				ticketResponse.subtotalAmount = ticket.getSubtotalAmount();
				ticketResponse.totalAmount = ticket.getTotalAmount();
				ticketResponse.taxAmount = ticket.getTaxAmount();
				ticketResponse.tableNumber = ticket.getTableNumber();
				ticketResponse.title = ticket.getTitle();
				ticketResponse.paid = ticket.isPaid();
				ticketResponse.voided = ticket.isVoided();
				ticketResponse.taxExempt = ticket.isTaxExempt();
				// getOwner() is used without a null check, so the ticket must have an owner or a
				// NullPointerException is thrown.
				ticketResponse.ownerId = ticket.getOwner().getId();
				// First and last name are joined by one space, e.g. first name X and last name Y
				// give "X Y"; a null part appears as "null".
				ticketResponse.ownerName = ticket.getOwner().getFirstName()+" "+ticket.getOwner().getLastName();
				// getTicketItems() is used without a null check, so it must return a collection;
				// when it is empty, ticketItems stays an empty list.
				if(!ticket.getTicketItems().isEmpty()){
					for (TicketItem ti : ticket.getTicketItems()) {
						TicketItemResponse tir = new TicketItemResponse();
						tir.id = ti.getId();
						tir.modifiedTime = ti.getModifiedTime();
						tir.itemId = ti.getItemId();
						tir.itemCount = ti.getItemCount();
						tir.name = ti.getName();
						tir.groupName = ti.getGroupName();
						tir.categoryName = ti.getCategoryName();
						tir.unitPrice = ti.getUnitPrice();
						tir.discountRate = ti.getDiscountRate();
						tir.taxRate = ti.getTaxRate();
						tir.subtotalAmount = ti.getSubtotalAmount();
						tir.subtotalAmountWithoutModifiers = ti.getSubtotalAmountWithoutModifiers();
						tir.discountAmount = ti.getDiscountAmount();
						tir.taxAmount = ti.getTaxAmount();
						tir.taxAmountWithoutModifiers = ti.getTaxAmountWithoutModifiers();
						tir.totalAmount = ti.getTotalAmount();
						tir.totalAmountWithoutModifiers = ti.getTotalAmountWithoutModifiers();
						tir.beverage = ti.isBeverage();
						tir.shouldPrintToKitchen = ti.isShouldPrintToKitchen();
						tir.hasModifiers = ti.isHasModifiers();
						tir.printedToKitchen = ti.isPrintedToKitchen();
						tir.canAddCookingInstruction = ti.canAddCookingInstruction();
						// A null group collection is skipped, but each group's modifier list is
						// iterated with no null check.
						if(ti.getTicketItemModifierGroups()!=null){
							for (TicketItemModifierGroup ticketItemModifierGroup : ti.getTicketItemModifierGroups()) {
								// Modifiers of all groups go into one flat list in group order,
								// e.g. groups holding 2 and 3 modifiers give 5 entries, and group
								// boundaries are not kept.
								for (TicketItemModifier tim : ticketItemModifierGroup.getTicketItemModifiers()) {
									TicketItemModifierResponse z = new TicketItemModifierResponse();
									z.id = tim.getId();
									z.extraUnitPrice = tim.getExtraUnitPrice();
									z.groupId = tim.getGroupId();
									z.itemCount = tim.getItemCount();
									z.itemId = tim.getItemId();
									z.modifierType = tim.getModifierType();
									z.name = tim.getName();
									// getParent() must be non-null for every modifier, or the copy
									// throws a NullPointerException.
									z.parentId = tim.getParent().getId();
									z.printedToKitchen = tim.isPrintedToKitchen();
									z.subTotalAmount = tim.getSubTotalAmount();
									z.totalAmount = tim.getTotalAmount();
									z.taxRate = tim.getTaxRate();
									z.unitPrice = tim.getUnitPrice();
									tir.ticketItemModifiers.add(z);
								}
							}
						}
						// Items are added in the order the ticket's item collection iterates them.
						ticketResponse.ticketItems.add(tir);
					}
				}
			}
		}
		return ticketResponse;
	}
}
