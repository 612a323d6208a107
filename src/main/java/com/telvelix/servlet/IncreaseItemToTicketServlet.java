/*
 * Handles a request to raise the quantity of one item on a ticket and returns the resulting ticket
 * as JSON. The user named by the userId parameter is looked up first and passed, with the ticket
 * and item ids, to TicketService.increaseItemQty. If that call yields a ticket, its fields are
 * copied into a TicketResponse and each ticket item into a TicketItemResponse. The modifiers of
 * every modifier group of an item are gathered into that item's single modifier list. If the call
 * yields null, the body is the JSON literal null.
 */
package com.telvelix.servlet;

import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemModifierGroup;
import com.telvelix.model.User;
import com.telvelix.response.TicketItemModifierResponse;
import com.telvelix.response.TicketItemResponse;
import com.telvelix.response.TicketResponse;
import com.telvelix.services.LoginService;
import com.telvelix.services.TicketService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IncreaseItemToTicketServlet extends BaseHttpServlet {

	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	System.out.println(getClass().getName());
    	
    	printParameters(request);
    	
		request.setCharacterEncoding("UTF-8");
    	String ticketId = request.getParameter("ticketId");
    	String ticketItemId = request.getParameter("ticketItemId");
    	
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
		
		String userId = request.getParameter("userId");
		
		// The found user is passed to the service as is; this servlet makes no check on what the
		// lookup returned.
		User user = LoginService.findUser(userId);
		
		// Stays null unless the service returns a ticket, so a failed increase is written as the
		// text null.
		TicketResponse ticketResponse  = null;
		
		Ticket ticket = new TicketService().increaseItemQty(ticketId, ticketItemId, user);
		if(ticket != null) {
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
			ticketResponse.wasted = ticket.isWasted();
			ticketResponse.drawerResetted = ticket.isDrawerResetted();
			ticketResponse.taxExempt = ticket.isTaxExempt();
			// Owner id and name are read from ticket.getOwner(), so the ticket is expected to have
			// an owner. The name joins first and last name with one space: first name A and last
			// name B give "A B".
			ticketResponse.ownerId = ticket.getOwner().getId();
			ticketResponse.ownerName = ticket.getOwner().getFirstName() + " " + ticket.getOwner().getLastName();
			
			// An empty item list skips the loop and leaves ticketItems as the new TicketResponse
			// created it.
			if (!ticket.getTicketItems().isEmpty()){
				for (TicketItem ti : ticket.getTicketItems()) {
					
					TicketItemResponse tir = new TicketItemResponse();
					tir.id = ti.getId();
					tir.itemId = ti.getItemId();
					tir.ticketId = ti.getTicket().getId();
					tir.modifiedTime = ti.getModifiedTime();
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
					
					// A null group list sends the item with no modifiers. When the list is
					// present, every group in it must return a non-null modifier list.
					if(ti.getTicketItemModifierGroups() != null) {
						// Groups are flattened in group order: two groups holding 2 and 1
						// modifiers give one list of 3 entries, each keeping its groupId so the
						// client can tell the groups apart.
						for (TicketItemModifierGroup ticketItemModifierGroup : ti.getTicketItemModifierGroups()) {
							
							for(TicketItemModifier tim : ticketItemModifierGroup.getTicketItemModifiers()){
								TicketItemModifierResponse z = new TicketItemModifierResponse();
								z.id = tim.getId();
								z.extraUnitPrice = tim.getExtraUnitPrice();
								z.groupId = tim.getGroupId();
								z.itemCount = tim.getItemCount();
								z.itemId = tim.getItemId();
								z.modifierType = tim.getModifierType();
								z.name = tim.getName();
								// parentId is read from the modifier's parent object, so every
								// modifier must have a parent set.
								z.parentId = tim.getParent().getId();
								z.printedToKitchen = tim.isPrintedToKitchen();
								z.subTotalAmount = tim.getSubTotalAmount();
								z.totalAmount = tim.getTotalAmount();
								z.taxRate = tim.getTaxRate();
								z.unitPrice = tim.getUnitPrice();
								// ticketItemModifiers is added to directly, so TicketItemResponse
								// must create that list on construction; the same holds for
								// ticketResponse.ticketItems.
								tir.ticketItemModifiers.add(z);
							}
							
						}
					}
					ticketResponse.ticketItems.add(tir);

				}
			}

		}
		
		PrintWriter printWriter = response.getWriter();
    	Gson gson = new Gson();    	

    	// Gson writes the nested item and modifier lists as JSON arrays inside the one ticket
    	// object.
    	String result = gson.toJson(ticketResponse);
    	printWriter.print(result);
    	printWriter.flush();
    	printWriter.close();    	
    }

}
