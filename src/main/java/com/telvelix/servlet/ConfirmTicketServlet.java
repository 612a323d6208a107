/*
 * Confirms a ticket by calling TicketService.printTicketToKitchen for the given ticket id and
 * returns the boolean result as JSON. Only ticketId is read; no user is involved.
 */
package com.telvelix.servlet;

import com.telvelix.services.TicketService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConfirmTicketServlet extends BaseHttpServlet {

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println(getClass().getName());
		request.setCharacterEncoding("UTF-8");
		String ticketId = request.getParameter("ticketId");
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");

		boolean result = false;
		TicketService ticketService = new TicketService();
		// False comes only from the service itself; an exception escapes doPost rather than being
		// turned into false.
		result = ticketService.printTicketToKitchen(ticketId);
		PrintWriter printWriter = response.getWriter();
		Gson gson = new Gson();
		String json = gson.toJson(result);
		printWriter.print(json);
		printWriter.flush();
		printWriter.close();

	}

}
