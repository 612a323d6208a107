/*
 * Attaches a cooking instruction to one item of a ticket on behalf of a user. The user is resolved
 * with LoginService.findUser, and TicketService.addCookingInstruction does the work. The body is
 * the boolean outcome written by Gson as a bare true or false, sent as UTF-8 text. GET requests
 * take the same path as POST.
 */
package com.telvelix.servlet;

import com.telvelix.model.User;
import com.telvelix.services.LoginService;
import com.telvelix.services.TicketService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AddCookingInstructionToTicketItemServlet extends BaseHttpServlet {

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println(getClass().getName());
		// The request encoding must be set before the first getParameter call, or it no longer
		// applies, and non-ASCII instruction text would be decoded with the container's default
		// charset.
		request.setCharacterEncoding("UTF-8");
		String ticketId = request.getParameter("ticketId");
		String ticketItemId = request.getParameter("ticketItemId");
		String instruction = request.getParameter("instruction");
		printParameters(request);
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");

		String userId = request.getParameter("userId");
		User user = LoginService.findUser(userId);
		// The result starts as false, so an exception thrown inside the try still produces a false
		// body instead of an error page.
		Boolean result = false;
		try {
			TicketService ticketService = new TicketService();
			 result = ticketService.addCookingInstruction(ticketId, ticketItemId, instruction, user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("response:" + result);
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
