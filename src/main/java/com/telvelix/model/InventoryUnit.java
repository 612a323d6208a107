package com.telvelix.model;

import java.util.HashMap;

import com.telvelix.model.base.BaseInventoryUnit;
import com.telvelix.model.dao.InventoryUnitGroupDAO;

/** Read and written as JSON by its stored fields (the menu item JSON export and import). */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonAutoDetect(fieldVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY, getterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, isGetterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, setterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE)
public class InventoryUnit extends BaseInventoryUnit implements IUnit {
	private static final long serialVersionUID = 1L;

	/**
	 * Jackson creates the unit through this constructor and then fills the fields directly,
	 * because setters are hidden from it.
	 */
	public InventoryUnit() {
	}

	public InventoryUnit(String id) {
		super(id);
	}

	/**
	 * The unit's group, read by its stored group id; null for a unit in no group. Not written out
	 * (the group id is).
	 */
	@javax.xml.bind.annotation.XmlTransient
	public InventoryUnitGroup getUnitGroup() {
		String unitGroupId = getUnitGroupId();
		// No group id means no lookup. Otherwise each call reads the group through the DAO, and no
		// copy is kept on the unit.
		return unitGroupId == null ? null : InventoryUnitGroupDAO.getInstance().get(unitGroupId);
	}

	public void setUnitGroup(InventoryUnitGroup unitGroup) {
		// Only the group's id is stored; null takes the unit out of its group.
		setUnitGroupId(unitGroup == null ? null : unitGroup.getId());
	}

	public String getProperty(String key, String defaultValue) {
		// A unit with no property map gives the default instead of throwing. A key stored with
		// null also gives the default.
		String value = getProperties() == null ? null : getProperties().get(key);
		return value == null ? defaultValue : value;
	}

	public void addProperty(String key, String value) {
		// The map is created on the first write, so a unit nobody has written to keeps no map.
		if (getProperties() == null) {
			setProperties(new HashMap<>());
		}
		getProperties().put(key, value);
	}

	@Override
	public String getUniqueCode() {
		// The code is the unique code, which a ticket item keeps as its unit name.
		return getCode();
	}

	/** The kind of unit stored with a price or a stock row: an inventory unit is a plain unit. */
	public String getUnitType() {
		return "UNIT"; //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return getName();
	}
}
