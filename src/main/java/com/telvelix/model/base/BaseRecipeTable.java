/*
 * Holds a stored link between a menu item and a recipe, with a portion amount. Identity rests on
 * id: equals and hashCode read it, and setId clears the cached hash. compareTo orders by hashCode.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * Persistent fields of RecipeTable, as stored by its mapping RecipeTable.hbm.xml.
 */
public abstract class BaseRecipeTable implements Comparable, Serializable {

	public static String REF = "RecipeTable"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_MENU_ITEM = "menuItem"; //$NON-NLS-1$
	public static String PROP_RECEPIE = "recepie"; //$NON-NLS-1$
	public static String PROP_PORTION = "portion"; //$NON-NLS-1$

	public BaseRecipeTable() {
	}

	public BaseRecipeTable(String id) {
		this.setId(id);
	}

	private int hashCode = Integer.MIN_VALUE;

	private String id;
	private com.telvelix.model.MenuItem menuItem;
	private com.telvelix.model.Recepie recepie;
	private Double portion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public com.telvelix.model.MenuItem getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(com.telvelix.model.MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public com.telvelix.model.Recepie getRecepie() {
		return recepie;
	}

	public void setRecepie(com.telvelix.model.Recepie recepie) {
		this.recepie = recepie;
	}

	public Double getPortion() {
		return portion;
	}

	public void setPortion(Double portion) {
		this.portion = portion;
	}

	@Override
	public boolean equals(Object obj) {
		// An instance of any subclass of this base can match. When either id is null, only the
		// same instance is equal.
		if (null == obj || !(obj instanceof BaseRecipeTable)) {
			return false;
		}
		BaseRecipeTable other = (BaseRecipeTable) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		// Computed once per id from the runtime class name and the id's hash. With no id, the
		// identity hash is returned and not cached.
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// The larger hash sorts first, and equal hashes compare as 0 even for different ids.
		return Integer.compare(obj.hashCode(), hashCode());
	}
}
