package com.telvelix.model;

import java.util.Objects;

import com.telvelix.model.base.BaseMenuItemInventoryStatus;

public class MenuItemInventoryStatus extends BaseMenuItemInventoryStatus {
	private static final long serialVersionUID = 1L;

	public MenuItemInventoryStatus() {
	}

	public MenuItemInventoryStatus(String id) {
		super(id);
	}

	/**
	 * A status not saved yet is the same as another one for the same item, outlet and unit (the
	 * database update sums stock rows by it).
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MenuItemInventoryStatus)) {
			return false;
		}
		MenuItemInventoryStatus other = (MenuItemInventoryStatus) obj;
		// Two saved statuses compare by id alone; if either has no id yet, the item, outlet and
		// unit decide.
		if (getId() != null && other.getId() != null) {
			return getId().equals(other.getId());
		}
		return Objects.equals(getMenuItemId(), other.getMenuItemId()) && Objects.equals(getOutletId(), other.getOutletId())
				&& Objects.equals(getUnitCode(), other.getUnitCode());
	}

	@Override
	public int hashCode() {
		// The id is left out, so a status keeps the same hash when it gets its id on saving.
		return Objects.hash(getMenuItemId(), getOutletId(), getUnitCode());
	}
}
