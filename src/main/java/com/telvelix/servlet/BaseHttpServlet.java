package com.telvelix.servlet;

import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * Base of the tablet ordering servlets.
 */
public abstract class BaseHttpServlet extends HttpServlet {

	/**
	 * Logs the request's parameters to the console.
	 */
	protected void printParameters(HttpServletRequest request) {
		// For a parameter given several times, only its first value is printed.
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			System.out.println(name + "=" + request.getParameter(name)); //$NON-NLS-1$
		}
	}
}
