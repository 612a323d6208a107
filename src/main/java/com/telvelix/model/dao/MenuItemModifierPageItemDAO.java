/*
 * Looks up the modifier page items that reference a given menu modifier by its id, using a session
 * the caller supplies; the method neither begins a transaction nor closes that session.
 */
package com.telvelix.model.dao;

import com.telvelix.model.MenuItemModifierPageItem;
import com.telvelix.model.MenuModifier;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class MenuItemModifierPageItemDAO extends BaseMenuItemModifierPageItemDAO{

	
	public List<MenuItemModifierPageItem> getPageItemFor(MenuModifier modifier,Session session){
		Criteria criteria = session.createCriteria(getReferenceClass());
		criteria.add(Restrictions.eq(MenuItemModifierPageItem.PROP_MENU_MODIFIER_ID, modifier.getId()));
		return criteria.list();
		
	}
}
