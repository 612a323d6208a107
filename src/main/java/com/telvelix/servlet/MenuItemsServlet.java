/*
 * Lists the menu items of the group named by groupId as a JSON array. Each item becomes a
 * MenuItemResponse with its id, name and both prices. A hasModifier flag tells the client whether
 * any modifiers can be chosen for that item.
 */
package com.telvelix.servlet;

import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierGroup;
import com.telvelix.response.MenuItemResponse;
import com.telvelix.services.MenuService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MenuItemsServlet extends BaseHttpServlet {

	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	System.out.println(getClass().getName());
    	request.setCharacterEncoding("UTF-8");
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
		
    	String groupId = request.getParameter("groupId");
    	List<MenuItemResponse> list = new ArrayList<MenuItemResponse>();
    	
    	List<MenuItem> menuItems = new MenuService().loadMenuItems(groupId);
    	for (MenuItem menuItem : menuItems) {
        	MenuItemResponse menuItemResponse = new MenuItemResponse();
        	menuItemResponse.id = menuItem.getId();
        	menuItemResponse.name = menuItem.getName();
        	menuItemResponse.buyPrice = menuItem.getBuyPrice();
        	menuItemResponse.price = menuItem.getPrice();
        	
        	// hasModifier becomes true as soon as any attached group has at least one modifier,
        	// and later groups never reset it. Groups with 0 and 2 modifiers give true, while no
        	// groups or only empty groups leave the flag at its default.
        	for (MenuItemModifierGroup mig : menuItem.getMenuItemModiferGroups()) {
				if(mig.getModifierGroup().getModifiers().size() > 0) {
					menuItemResponse.hasModifier = true;
				}
			}
        	
        	list.add(menuItemResponse);
		}
    	
		PrintWriter printWriter = response.getWriter();
    	Gson gson = new Gson();    	
    	String result = gson.toJson(list);
    	printWriter.print(result);
    	printWriter.flush();
    	printWriter.close();    	
    }

}
