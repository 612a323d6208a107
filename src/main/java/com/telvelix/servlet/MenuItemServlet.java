/*
 * Looks up one menu item by the menuItemId parameter and returns its id, name, price and buy price
 * as a JSON object.
 */
package com.telvelix.servlet;

import com.telvelix.model.MenuItem;
import com.telvelix.response.MenuItemResponse;
import com.telvelix.services.MenuService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MenuItemServlet extends BaseHttpServlet {

	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	System.out.println(getClass().getName());
		// The encoding is set before the first getParameter call so that form values are decoded
		// as UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
		
    	String menuItemId = request.getParameter("menuItemId");
    	// The response object is created before the lookup, so an unknown id still yields an
    	// object with its fields left at their defaults, not the text null.
    	MenuItemResponse menuItemResponse = new MenuItemResponse();
    	
    	MenuItem menuItem = new MenuService().findMenuItem(menuItemId);
    	if(menuItem != null) {
    		menuItemResponse.id = menuItem.getId();
    		menuItemResponse.name = menuItem.getName();
    		menuItemResponse.price = menuItem.getPrice();
    		menuItemResponse.buyPrice = menuItem.getBuyPrice();
    	}
    	
    	
		PrintWriter printWriter = response.getWriter();
    	Gson gson = new Gson();    	

    	String result = gson.toJson(menuItemResponse);
    	printWriter.print(result);
    	printWriter.flush();
    	printWriter.close();    	
    }

}
