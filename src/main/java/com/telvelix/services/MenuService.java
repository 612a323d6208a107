/*
 * Thin facade over DAOs for reading menu categories, groups, items and modifiers, for looking up
 * tickets, and for adding a modifier to a ticket item. The overloads that take an id first load
 * the parent entity by that key and then query under it, so such a lookup makes two DAO calls. No
 * state is kept between calls; each method obtains its DAO afresh and returns the DAO's result
 * unchanged, except getTicket, which turns a missing ticket into an exception.
 */
package com.telvelix.services;

import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.model.MenuCategory;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierGroup;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.Ticket;
import com.telvelix.model.dao.BaseMenuModifierDAO;
import com.telvelix.model.dao.MenuCategoryDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;

import java.util.List;

public class MenuService {

	public List<MenuCategory> findAllMenuCategories() {
		MenuCategoryDAO dao = MenuCategoryDAO.getInstance();
		return dao.findAll();
	}

	public MenuCategory findMenuCategory(String key) {
		MenuCategoryDAO dao = MenuCategoryDAO.getInstance();
		return dao.load(key);
	}

	public List<MenuGroup> findMenuGroups(
			com.telvelix.model.MenuCategory category) {
		MenuGroupDAO dao = MenuGroupDAO.getInstance();
		return dao.findEnabledByParent(category);
	}

	/**
	 * Loads the category by id, then asks for its enabled groups, the same query the overload
	 * above runs on an already loaded category.
	 */
	public List<MenuGroup> findMenuGroups(String categoryId) {
		MenuCategory category = findMenuCategory(categoryId);
		MenuGroupDAO dao = MenuGroupDAO.getInstance();
		return dao.findEnabledByParent(category);
	}

	public MenuGroup findMenuGroup(String key) {
		MenuGroupDAO dao = MenuGroupDAO.getInstance();
		return dao.load(key);
	}

	public List<MenuItem> findMenuItems(
			com.telvelix.model.MenuGroup menuGroup) {
		MenuItemDAO dao = MenuItemDAO.getInstance();
		return dao.findByParent(menuGroup, false);
	}

	/**
	 * Resolves the group by id through findMenuGroup first, then lists its items with the same
	 * false flag as the group-taking overload.
	 */
	public List<MenuItem> findMenuItems(String menuGroupId) {
		MenuGroup menuGroup = findMenuGroup(menuGroupId);
		MenuItemDAO dao = MenuItemDAO.getInstance();
		return dao.findByParent(menuGroup, false);
	}

	public MenuItem findMenuItem(String key) {
		MenuItemDAO dao = MenuItemDAO.getInstance();
		return dao.load(key);
	}
	
	/**
	 * Goes through the DAO's loadMenuItem rather than load, so the result can differ from
	 * findMenuItem for the same key.
	 */
	public MenuItem loadMenuItem(String key){
		MenuItemDAO dao = MenuItemDAO.getInstance();
		return dao.loadMenuItem(key);
	}

	/**
	 * With an Integer argument this overload is chosen over the String one; both query by the same
	 * group.
	 */
	public List<MenuItem> findMenuItems(Integer menuGroupKey) {
		MenuItemDAO dao = MenuItemDAO.getInstance();
		// The key is turned into its decimal string, so a key of 7 looks up group "7" exactly as
		// the String overload would.
		return dao.findByParent(findMenuGroup(String.valueOf(menuGroupKey)), false);
	}

	public List<MenuItem> loadMenuItems(String menuGroupKey) {
		MenuItemDAO dao = MenuItemDAO.getInstance();
		// Uses loadMenuItemsByParent instead of findByParent, so it is a separate query from
		// findMenuItems on the same group.
		return dao.loadMenuItemsByParent(findMenuGroup(menuGroupKey), false);
	}

	public List<MenuItemModifierGroup> findMenuItemModifierGroup(
			com.telvelix.model.MenuItem menuItem) {
		MenuItemDAO dao = MenuItemDAO.getInstance();
		return dao.findModifierGroups(menuItem);
	}

	public List<MenuItemModifierGroup> findMenuItemModifierGroups(
			String menuItemId) {
		MenuItem menuItem = findMenuItem(menuItemId);
		// Prints the loaded item to standard output before its modifier groups are queried.
		System.out.println(menuItem);
		MenuItemDAO dao = MenuItemDAO.getInstance();
		return dao.findModifierGroups(menuItem);
	}

	public MenuModifier findMenuModifier(String key) {
		// The DAO comes from BaseMenuModifierDAO.getInstance() but is held through the
		// MenuModifierDAO type.
		MenuModifierDAO dao = BaseMenuModifierDAO.getInstance();
		return dao.load(key);
	}
	
	public Ticket getTicket(String ticketId) throws PosException {
		TicketDAO dao = TicketDAO.getInstance();
		Ticket ticket = dao.get(ticketId);
		// Unlike the finders above, a missing ticket is not returned as null; the exception
		// message joins the first constant, the id and the second constant, each separated by a
		// space.
		if (ticket == null) {
			throw new PosException(POSConstants.NO_TICKET_WITH_ID + " "+ ticketId + " "+ POSConstants.FOUND);
		}
		return ticket;
	}

	public List<Ticket> findOpenTickets() {
		// Builds a new TicketDAO with its constructor instead of the shared getInstance() that
		// every other method here uses.
		TicketDAO dao = new TicketDAO();
		return dao.findOpenTickets();
	}

	public boolean addModifierToTicketItem(String ticketItemId, String modifierId,	String userId) {
		// Returns the DAO's boolean as is; the user id is passed straight through.
		return TicketItemDAO.getInstance().addModifierToTicketItem(ticketItemId, modifierId, userId);
	}
}
