package com.telvelix.model;

/**
 * A recipe used inside another recipe, with the portion of its yield that the other takes.
 */
public class SubRecipe {
	private Recepie recipe;
	/**
	 * The portion is measured in the recipe's yield units, so the default of 1 takes one unit of
	 * the yield.
	 */
	private double portion = 1;

	public SubRecipe(Recepie recipe) {
		this.recipe = recipe;
	}

	public Recepie getRecipe() {
		return recipe;
	}

	public String getName() {
		return recipe.getName();
	}

	public double getPortion() {
		return portion;
	}

	public void setPortion(double portion) {
		this.portion = portion;
	}

	public Double getYield() {
		return recipe.getYield();
	}

	/**
	 * The cost of the portion: the recipe's ingredient costs for one yield, times portion over
	 * yield.
	 */
	public double getCost() {
		double cost = 0;
		if (recipe.getRecepieItems() != null) {
			for (RecepieItem item : recipe.getRecepieItems()) {
				item.calculatePercentage();
				cost += item.getCost();
			}
		}
		// The yield must be set and non-zero. Example: items costing 40 in all, a yield of 4 and a
		// portion of 2 give 40 * 2 / 4 = 20.
		return cost * portion / recipe.getYield();
	}
}
