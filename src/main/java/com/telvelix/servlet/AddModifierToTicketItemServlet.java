/*
 * Adds a modifier to a ticket item through MenuService.addModifierToTicketItem and replies with
 * its boolean outcome as JSON text. The user id is passed on as the raw parameter string, not
 * resolved to a User here. GET requests are handled exactly like POST.
 */
package com.telvelix.servlet;

import com.telvelix.services.MenuService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AddModifierToTicketItemServlet extends BaseHttpServlet {

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println(getClass().getName());
		printParameters(request);
		// In this servlet printParameters runs before the request encoding is set; if it reads
		// parameters, the encoding set here no longer affects how they are decoded.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
		String ticketItemId = request.getParameter("ticketItemId");
		String modifierId = request.getParameter("modifierId");
		String userId = request.getParameter("userId");
		// No try surrounds the service call, so an exception goes to the container and does not
		// fall back to writing false.
		boolean result = false;
		MenuService menuService = new MenuService();
		result = menuService.addModifierToTicketItem(ticketItemId, modifierId, userId);
		PrintWriter printWriter = response.getWriter();
		Gson gson = new Gson();
		String json = gson.toJson(result);
		printWriter.print(json);
		printWriter.flush();
		printWriter.close();
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doPost(req, resp);
	}
}
