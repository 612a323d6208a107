/*
 * Lists the modifiers available for one menu item as a flat JSON array.
 * MenuService.findMenuItemModifierGroups returns the item's modifier groups. Each modifier of each
 * group becomes one MenuModifierResponse carrying its id, name and price.
 */
package com.telvelix.servlet;

import com.telvelix.model.MenuItemModifierGroup;
import com.telvelix.model.MenuModifier;
import com.telvelix.response.MenuModifierResponse;
import com.telvelix.services.MenuService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MenuItemModifiersServlet extends BaseHttpServlet {

	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	System.out.println(getClass().getName());
    	
    	printParameters(request);
    	
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/plain");
		response.setCharacterEncoding("UTF-8");
		
    	String menuItemId = request.getParameter("menuItemId");
    	List<MenuModifierResponse> results = new ArrayList<MenuModifierResponse>();
    	
    	// The returned list is iterated directly, so the service must not return null. An empty
    	// list is written as [].
    	List<MenuItemModifierGroup> menuItemModifiers = new MenuService().findMenuItemModifierGroups(menuItemId);
    	for (MenuItemModifierGroup m : menuItemModifiers) {
          // Groups are flattened without removing repeats: groups with 2 and 3 modifiers give 5
          // entries, and a modifier that belongs to both groups appears twice.
          for (MenuModifier mm : m.getModifierGroup().getModifiers()) {
            MenuModifierResponse modifierGroupResponse = new MenuModifierResponse();
            modifierGroupResponse.id = mm.getId();
            modifierGroupResponse.name = mm.getName();
            modifierGroupResponse.price = mm.getPrice();
            results.add(modifierGroupResponse);
          }
        }
    	
		PrintWriter printWriter = response.getWriter();
    	Gson gson = new Gson();    	
    	String result = gson.toJson(results);
    	printWriter.print(result);
    	printWriter.flush();
    	printWriter.close();    	
    }
}
