/*
 * Ends the caller's HTTP session and sends no response body.
 */
package com.telvelix.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LogoutServlet extends BaseHttpServlet {

	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	System.out.println(getClass().getName());
    	request.setCharacterEncoding("UTF-8");
    	
        // getSession() creates a session when none exists, so invalidate always has a session to
        // act on, even for a client that never had one.
        HttpSession session = request.getSession();
        session.invalidate();
    }
}
