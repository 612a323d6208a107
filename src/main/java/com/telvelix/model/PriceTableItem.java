package com.telvelix.model;

import com.telvelix.model.base.BasePriceTableItem;

public class PriceTableItem extends BasePriceTableItem {
	private static final long serialVersionUID = 1L;

	public PriceTableItem() {
	}

	public PriceTableItem(String id) {
		super(id);
	}

	private transient MenuItem menuItem;

	/** The priced menu item (read by its id when not set). */
	@javax.xml.bind.annotation.XmlTransient // read from the database; the item id is written
	public MenuItem getMenuItem() {
		if (menuItem == null && getMenuItemId() != null) {
			menuItem = com.telvelix.model.dao.MenuItemDAO.getInstance().get(getMenuItemId());
		}
		return menuItem;
	}

	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
		setMenuItemId(menuItem == null ? null : menuItem.getId());
	}

	/** The name of the unit the price is for; empty when the price is for the item's own unit. */
	public String getUnitNameDisplay() {
		if (getUnitId() == null) {
			return ""; //$NON-NLS-1$
		}
		IUnit unit = com.telvelix.model.util.DataProvider.get().getUnitById(getUnitId(), getUnitType());
		return unit == null ? getUnitId() : unit.getName();
	}
}
