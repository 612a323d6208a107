package com.telvelix.model;

import java.util.Map;

import com.telvelix.model.base.BaseRecepie;

/** Read and written as JSON by its stored fields (the menu item JSON export and import). */
@com.fasterxml.jackson.annotation.JsonIgnoreProperties(ignoreUnknown = true)
@com.fasterxml.jackson.annotation.JsonAutoDetect(fieldVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.ANY, getterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, isGetterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE, setterVisibility = com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility.NONE)
public class Recepie extends BaseRecepie {
	private static final long serialVersionUID = 1L;

	public Recepie() {
	}

	public Recepie(String id) {
		super(id);
	}

	@Override
	public Double getPortion() {
		// Without a stored portion, the recipe counts as one portion, so multiplying by it changes
		// nothing.
		return super.getPortion() == null ? Double.valueOf(1) : super.getPortion();
	}

	/**
	 * What one preparation actually gave; until it is set, the recipe's yield.
	 */
	@Override
	public Double getCookingYield() {
		return super.getCookingYield() == null ? getYield() : super.getCookingYield();
	}

	/** Cooking time, in seconds. */
	@Override
	public Integer getCookingTime() {
		return super.getCookingTime() == null ? Integer.valueOf(0) : super.getCookingTime();
	}

	public int getCookingMin() {
		// Integer division keeps whole minutes and drops the rest: 150 seconds gives 2.
		return getCookingTime() / 60;
	}

	@Override
	public Double getLaborCost() {
		// A null reads as 0 here and in the adjustment amount, so cost sums need no null checks.
		return super.getLaborCost() == null ? Double.valueOf(0) : super.getLaborCost();
	}

	@Override
	public Double getAdjustmentAmount() {
		return super.getAdjustmentAmount() == null ? Double.valueOf(0) : super.getAdjustmentAmount();
	}

	public boolean isBatchProcess() {
		// A null flag reads as false.
		return Boolean.TRUE.equals(getBatchProcess());
	}

	public void setBatchProcess(boolean batchProcess) {
		setBatchProcess(Boolean.valueOf(batchProcess));
	}

	/** Whether the recipe is ticked in a selection list (not stored). */
	private transient boolean visible;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Adds this recipe's ingredients, each quantity times the factor, to the map. With summary, the
	 * same inventory item from several recipes adds up in one entry; otherwise each recipe keeps
	 * its own entries, grouped under the recipe's name.
	 */
	public void populateRecipeItems(Map<String, RecepieItem> map, double factor, Recepie recepie, boolean summary) {
		// A recipe with no ingredient list adds nothing and leaves the map as it was.
		if (getRecepieItems() == null) {
			return;
		}
		for (RecepieItem item : getRecepieItems()) {
			MenuItem inventoryItem = item.getInventoryItem();
			// An ingredient without an inventory item is skipped, since it has no id to key the
			// map.
			if (inventoryItem == null) {
				continue;
			}
			// The key, group name and group id come from the recepie argument, not from this
			// recipe. With summary, the key is "item1"; otherwise, for recipe "r1", it is
			// "r1_item1", so the same item in two recipes keeps two entries.
			String key = summary ? inventoryItem.getId() : recepie.getId() + "_" + inventoryItem.getId(); //$NON-NLS-1$
			RecepieItem entry = map.get(key);
			if (entry == null) {
				// A new entry starts at zero and takes the unit code of the ingredient that makes
				// it. Later quantities add to it as they are, whatever their own unit code.
				entry = new RecepieItem();
				entry.setInventoryItem(inventoryItem);
				entry.setRecepie(recepie);
				entry.setUnitCode(item.getUnitCode());
				entry.setQuantity(0.0);
				entry.setGroupName(recepie.getName());
				entry.setGroupId(recepie.getId());
				map.put(key, entry);
			}
			// Example: a quantity of 0.5 with a factor of 4 adds 2 to the entry.
			entry.setQuantity(entry.getQuantity() + item.getQuantity() * factor);
		}
	}

	public void addRecepieItem(RecepieItem recepieItem) {
		if (getRecepieItems() == null) {
			// The list is made on the first add, so a recipe may carry a null list until then.
			setRecepieItems(new java.util.ArrayList<>());
		}
		getRecepieItems().add(recepieItem);
	}

	public String getMenuItemName() {
		// Returns an empty string, not null, when no menu item is linked.
		return getMenuItem() == null ? "" : getMenuItem().getDisplayName(); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return getName();
	}
}
