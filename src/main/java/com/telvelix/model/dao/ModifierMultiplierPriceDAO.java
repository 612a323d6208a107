/*
 * Declares only an empty public constructor, so every operation is inherited from
 * BaseModifierMultiplierPriceDAO.
 */
package com.telvelix.model.dao;

public class ModifierMultiplierPriceDAO extends BaseModifierMultiplierPriceDAO {

	public ModifierMultiplierPriceDAO() {
	}
}
