package com.telvelix.model;

import com.telvelix.model.base.BaseMenuGroup;

/** Read and written as JSON by its stored fields (the menu item JSON export and import). */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonAutoDetect(fieldVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY, getterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, isGetterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, setterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE)
public class MenuGroup extends BaseMenuGroup {
	private static final long serialVersionUID = 1L;

	/**
	 * Jackson creates the group through this constructor and then sets the stored fields directly.
	 */
	public MenuGroup() {
	}

	public MenuGroup(java.lang.String id) {
		super(id);
	}

	public MenuGroup(String id, String name) {
		super(id);
		setName(name);
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Id of the menu category the group belongs to, or null when it has none.
	 */
	public String getMenuCategoryId() {
		// The category is the group's parent, so its id is read from the parent and not stored
		// apart.
		return getParent() == null ? null : getParent().getId();
	}

	/** Puts the group under the stored category of the id (under none for null). */
	public void setMenuCategoryId(String menuCategoryId) {
		// Each non-null id is read through the DAO at once. Only what that lookup returns becomes
		// the parent.
		setParent(menuCategoryId == null ? null : com.telvelix.model.dao.MenuCategoryDAO.getInstance().get(menuCategoryId));
	}

	public String getMenuCategoryName() {
		return getParent() == null ? null : getParent().getName();
	}

	public void setMenuCategory(MenuCategory menuCategory) {
		// Same as setParent; the category is not checked or looked up.
		setParent(menuCategory);
	}

	/** Where the group comes among its category's groups. */
	private Integer sortOrder;

	public Integer getSortOrder() {
		// An unset order counts as 0, so every unset group sorts at position 0.
		return sortOrder == null ? 0 : sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
}
