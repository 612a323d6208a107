package com.telvelix.model.dao;

public class MenuPageItemDAO extends BaseMenuPageItemDAO {

	public MenuPageItemDAO() {
	}

	/** The page cells whose item's name holds the text, in any case. */
	@SuppressWarnings("unchecked")
	public java.util.List<com.telvelix.model.MenuPageItem> getMenuPageItemsByMenuItemName(String text) {
		try (org.hibernate.Session session = createNewSession()) {
			// text must be non-null. It is trimmed and lower-cased to meet lower(name); any % or _
			// in it acts as a wildcard.
			return session.createQuery("select pi from MenuPageItem pi join pi.menuItem m where lower(m.name) like :name") //$NON-NLS-1$
					.setParameter("name", "%" + text.trim().toLowerCase() + "%").list(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
}
