/*
 * Moves a ticket to another table and answers with the service's boolean result, written as JSON
 * true or false.
 */
package com.telvelix.servlet;

import com.telvelix.services.TicketService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveTableServlet extends BaseHttpServlet {

	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	System.out.println(getClass().getName());
    	request.setCharacterEncoding("UTF-8");
    	
    	printParameters(request);
    	
    	String ticketId = request.getParameter("ticketId");
    	String tableNo = request.getParameter("tableNo");
    	String userId = request.getParameter("userId");
    	
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
    	
		// tableNo is parsed with Integer.valueOf, so it must be a decimal integer string. ticketId
		// and userId are passed to moveTable as raw strings.
		boolean status = new TicketService().moveTable(ticketId, Integer.valueOf(tableNo), userId);
		
		PrintWriter printWriter = response.getWriter();
    	Gson gson = new Gson();    	
    	String result = gson.toJson(status);
    	printWriter.print(result);
    	printWriter.flush();
    	printWriter.close();
    	// The same result is logged after the response has been closed.
    	System.out.println("response:" + status);
    }
}
