/*
 * Adds a menu item to a ticket for the requesting user and returns the new ticket item as JSON.
 * The TicketItem returned by TicketService.addItemToTicket is copied field by field into a
 * TicketItemResponse. The modifiers of every modifier group are flattened into one
 * ticketItemModifiers list. When the service returns null, a TicketItemResponse with only its
 * default field values is serialized instead. Only POST is overridden here.
 */
package com.telvelix.servlet;

import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemModifierGroup;
import com.telvelix.model.User;
import com.telvelix.response.TicketItemModifierResponse;
import com.telvelix.response.TicketItemResponse;
import com.telvelix.services.LoginService;
import com.telvelix.services.TicketService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AddMenuItemToTicketServlet extends BaseHttpServlet {

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println(getClass().getName());
		request.setCharacterEncoding("UTF-8");
		String ticketId = request.getParameter("ticketId");
		String menuItemId = request.getParameter("menuItemId");
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");

		String userId = request.getParameter("userId");
		printParameters(request);
		User user = LoginService.findUser(userId);

		// The response object is built before the service call, so a body is written even when no
		// item comes back.
		TicketItemResponse tir = new TicketItemResponse();
			TicketService ticketService = new TicketService();
			// This call is not wrapped in a try, so a runtime exception from the service leaves
			// doPost and goes to the container instead of producing a JSON body.
			TicketItem ti = ticketService.addItemToTicket(ticketId, menuItemId, user);
			if (ti != null) {
				tir.id = ti.getId();
				tir.modifiedTime = ti.getModifiedTime();
				tir.itemId = ti.getItemId();
				// The ticket id is read through the item's ticket, so the returned item must
				// already be linked to a ticket.
				tir.ticketId = ti.getTicket().getId();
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

				// Only the group collection is null-checked; each group's modifier list is
				// iterated directly and must be non-null.
				if (ti.getTicketItemModifierGroups() != null) {
					for (TicketItemModifierGroup ticketItemModifierGroup : ti.getTicketItemModifierGroups()) {
						// Modifiers are appended group by group in iteration order; for example,
						// groups holding 2 and 1 modifiers give 3 entries in ticketItemModifiers.
						for (TicketItemModifier tim : ticketItemModifierGroup.getTicketItemModifiers()) {
							TicketItemModifierResponse modifierResponse = new TicketItemModifierResponse();
							modifierResponse.id = tim.getId();
							modifierResponse.extraUnitPrice = tim.getExtraUnitPrice();
							modifierResponse.groupId = tim.getGroupId();
							modifierResponse.itemCount = tim.getItemCount();
							modifierResponse.itemId = tim.getItemId();
							modifierResponse.modifierType = tim.getModifierType();
							modifierResponse.name = tim.getName();
							// The modifier's parent is dereferenced here, so every modifier must
							// have its parent set.
							modifierResponse.parentId = tim.getParent().getId();
							modifierResponse.printedToKitchen = tim.isPrintedToKitchen();
							modifierResponse.subTotalAmount = tim.getSubTotalAmount() ;
							modifierResponse.totalAmount = tim.getTotalAmount();
							modifierResponse.taxRate = tim.getTaxRate();
							modifierResponse.unitPrice = tim.getUnitPrice();
							// The list is used without being created here, so TicketItemResponse
							// must initialize ticketItemModifiers itself.
							tir.ticketItemModifiers.add(modifierResponse);
						}
					}
				}
			}
		// The writer is taken after the content type and charset are set, because the charset must
		// be fixed before getWriter for it to apply.
		PrintWriter printWriter = response.getWriter();

		Gson gson = new Gson();
		String result = gson.toJson(tir);

		printWriter.print(result);
		printWriter.flush();
		printWriter.close();
	}

}
