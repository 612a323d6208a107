/*
 * Authenticates a client by the secretKey parameter and answers with a JSON LoginResponse.
 * LoginService.doLogin either returns the user or throws UserNotFoundException or ShiftException.
 * On success, status is true, the message is the user's full name and the id is sent as text.
 * Either exception gives status false with the exception's message.
 */
package com.telvelix.servlet;

import com.telvelix.model.User;
import com.telvelix.response.LoginResponse;
import com.telvelix.services.LoginService;
import com.telvelix.util.ShiftException;
import com.telvelix.util.UserNotFoundException;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoginServlet extends BaseHttpServlet {

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println(getClass().getName());
		
		request.setCharacterEncoding("UTF-8");
    	String secretKey = request.getParameter("secretKey");
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
    	
    	LoginResponse loginResponse = new LoginResponse();
    	
		try {
			
			// userId is filled only on the success path, so a failed login sends no user id from
			// this code.
			User user = new LoginService().doLogin(secretKey);
			
			loginResponse.status = true;
			loginResponse.message = user.getFirstName() + " " + user.getLastName();
			// String.valueOf renders the id as text, e.g. id 7 becomes "7".
			loginResponse.userId = String.valueOf(user.getId());
			
		} catch (UserNotFoundException e) {
			e.printStackTrace();
			loginResponse.status = false;
			loginResponse.message = e.getMessage(); 
		} catch (ShiftException e) {
			e.printStackTrace();
			loginResponse.status = false;
			loginResponse.message = e.getMessage();
		}
		
		PrintWriter printWriter = response.getWriter();
    	Gson gson = new Gson();    	
    	String result = gson.toJson(loginResponse);
    	printWriter.print(result);
    	printWriter.flush();
    	printWriter.close();
		
    }

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// GET requests take the same path, so the key may also arrive in the query string.
		doPost(req, resp);
	}
}
