package com.telvelix.model;

import com.telvelix.model.base.BaseRecipeTable;

/**
 * Links a menu item to the recipe its sale uses, with the portion of the recipe one item takes.
 */
public class RecipeTable extends BaseRecipeTable {
	private static final long serialVersionUID = 1L;

	public RecipeTable() {
	}

	public RecipeTable(String id) {
		super(id);
	}

	@Override
	public Double getPortion() {
		// A null portion reads as 0 here, while a recipe's own null portion reads as 1.
		return super.getPortion() == null ? Double.valueOf(0) : super.getPortion();
	}

	public void setPortion(double portion) {
		setPortion(Double.valueOf(portion));
	}

	/** The recipe's name, as the recipe tables list shows it. */
	public String getRecipeList() {
		// Returns an empty string, not null, when no recipe is linked.
		return getRecepie() == null ? "" : getRecepie().getName(); //$NON-NLS-1$
	}
}
