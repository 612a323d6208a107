/*
 * Removes one item from a ticket for the user named by userId and answers with the boolean result
 * as JSON.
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

public class RemoveItemFromTicketServlet extends BaseHttpServlet {

	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	System.out.println(getClass().getName());
    	request.setCharacterEncoding("UTF-8");
    	
    	printParameters(request);
    	
    	String ticketId = request.getParameter("ticketId");
    	String ticketItemId = request.getParameter("ticketItemId");
    	
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
		
		String userId = request.getParameter("userId");
		
		User user = LoginService.findUser(userId);
		
		// Starts as false, so an exception thrown below leaves the answer at false.
		Boolean result = false;
		
		try {
			result = new TicketService().removeItemFromTicker(ticketId, ticketItemId, user);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("response:" + result);
		
		PrintWriter printWriter = response.getWriter();
    	Gson gson = new Gson();    	
    	
    	String str = gson.toJson(result);
    	printWriter.print(str);
    	printWriter.flush();
    	printWriter.close();    	
    }

}
