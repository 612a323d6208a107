/*
 * Clocks out the requesting user at the current moment, against the shift the user object reports
 * as current. The boolean result is returned as JSON.
 */
package com.telvelix.servlet;

import com.telvelix.model.User;
import com.telvelix.services.LoginService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClockOutServlet extends BaseHttpServlet {

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println(getClass().getName());

		request.setCharacterEncoding("UTF-8");

		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");

		String userId = request.getParameter("userId");
		// The id must resolve to a user, because getCurrentShift is called on the result without a
		// null check.
		User user = LoginService.findUser(userId);
		boolean succeed = false;
		LoginService loginService = new LoginService();
		// Calendar.getInstance() gives the current time in the server's default time zone and
		// locale.
		succeed = loginService.clockOut(Calendar.getInstance(), user, user.getCurrentShift());

		PrintWriter printWriter = response.getWriter();
		Gson gson = new Gson();
		String result = gson.toJson(succeed);
		printWriter.print(result);
		printWriter.flush();
		printWriter.close();
	}

}
