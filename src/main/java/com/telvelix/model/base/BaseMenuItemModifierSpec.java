package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the MENU_ITEM_MODIFIER_SPEC table.
 */
public abstract class BaseMenuItemModifierSpec implements Comparable, Serializable {

	public static String REF = "MenuItemModifierSpec"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$

	public BaseMenuItemModifierSpec() {
		initialize();
	}

	public BaseMenuItemModifierSpec(String id) {
		this.setId(id);
		initialize();
	}

	protected void initialize() {
	}

	public static String PROP_MIN_QUANTITY = "minQuantity"; //$NON-NLS-1$
	public static String PROP_PRICES = "prices"; //$NON-NLS-1$

	private int hashCode = Integer.MIN_VALUE;
	private java.lang.Integer minQuantity;
	private java.lang.String prices;

	private String id;
	private com.telvelix.model.ModifierGroup modifierGroup;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public java.lang.Integer getMinQuantity() {
		return minQuantity == null ? Integer.valueOf(0) : minQuantity;
	}

	public void setMinQuantity(java.lang.Integer minQuantity) {
		this.minQuantity = minQuantity;
	}

	public java.lang.String getPrices() {
		return prices;
	}

	public void setPrices(java.lang.String prices) {
		this.prices = prices;
	}

	public com.telvelix.model.ModifierGroup getModifierGroup() {
		return modifierGroup;
	}

	public void setModifierGroup(com.telvelix.model.ModifierGroup modifierGroup) {
		this.modifierGroup = modifierGroup;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof com.telvelix.model.MenuItemModifierSpec)) {
			return false;
		}
		com.telvelix.model.MenuItemModifierSpec other = (com.telvelix.model.MenuItemModifierSpec) obj;
		if (null == this.getId() || null == other.getId()) {
			return this == obj;
		}
		return this.getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			this.hashCode = (getClass().getName() + ":" + this.getId().hashCode()).hashCode();
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		if (obj.hashCode() > hashCode()) {
			return 1;
		}
		else if (obj.hashCode() < hashCode()) {
			return -1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
