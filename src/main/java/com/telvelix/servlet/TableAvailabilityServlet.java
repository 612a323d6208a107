/*
 * Reports whether a table is free by passing the tableNo parameter to
 * TableService.checkTableAvailability and writing the TicketResponse it returns as JSON.
 */
package com.telvelix.servlet;

import com.telvelix.response.TicketResponse;
import com.telvelix.services.TableService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TableAvailabilityServlet extends BaseHttpServlet {

	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	System.out.println(getClass().getName());
    	request.setCharacterEncoding("UTF-8");
    	
    	String tableNo = request.getParameter("tableNo");
    	
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
		
		// The service builds the response object itself. tableNo must parse as an integer, and a
		// null result is written as the text null.
		TicketResponse ticket = new TableService().checkTableAvailability(Integer.valueOf(tableNo));
		
		PrintWriter printWriter = response.getWriter();
    	Gson gson = new Gson();    	
    	String result = gson.toJson(ticket);
    	printWriter.print(result);
    	printWriter.flush();
    	printWriter.close();    	
    }
}
