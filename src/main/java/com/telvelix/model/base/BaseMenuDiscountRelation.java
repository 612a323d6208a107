/*
 * Keeps a discount id alongside the menu item, group, category and order type ids it is tied to,
 * all as plain strings, under a numeric Integer id. Equality, hashing and ordering all derive from
 * that id.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * This is an object that contains data related to the MENU_DISCOUNT_RELATION table: one discount's
 * link to a menu item, menu group, menu category or order type.
 */
public abstract class BaseMenuDiscountRelation implements Comparable, Serializable {

	public static String REF = "MenuDiscountRelation"; //$NON-NLS-1$
	public static String PROP_ID = "id"; //$NON-NLS-1$
	public static String PROP_DISCOUNT_ID = "discountId"; //$NON-NLS-1$
	public static String PROP_MENUITEM_ID = "menuitemId"; //$NON-NLS-1$
	public static String PROP_MENUGROUP_ID = "menugroupId"; //$NON-NLS-1$
	public static String PROP_MENUCATEGORY_ID = "menucategoryId"; //$NON-NLS-1$
	public static String PROP_ORDER_TYPE_ID = "orderTypeId"; //$NON-NLS-1$

	/**
	 * No constructor takes the id; callers set it through setId.
	 */
	public BaseMenuDiscountRelation() {
	}

	private int hashCode = Integer.MIN_VALUE;

	private Integer id;
	private String discountId;
	private String menuitemId;
	private String menugroupId;
	private String menucategoryId;
	private String orderTypeId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
		this.hashCode = Integer.MIN_VALUE;
	}

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public String getMenuitemId() {
		return menuitemId;
	}

	public void setMenuitemId(String menuitemId) {
		this.menuitemId = menuitemId;
	}

	public String getMenugroupId() {
		return menugroupId;
	}

	public void setMenugroupId(String menugroupId) {
		this.menugroupId = menugroupId;
	}

	public String getMenucategoryId() {
		return menucategoryId;
	}

	public void setMenucategoryId(String menucategoryId) {
		this.menucategoryId = menucategoryId;
	}

	public String getOrderTypeId() {
		return orderTypeId;
	}

	public void setOrderTypeId(String orderTypeId) {
		this.orderTypeId = orderTypeId;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so no separate null check is needed here. Any subclass of
		// this base qualifies.
		if (!(obj instanceof BaseMenuDiscountRelation)) {
			return false;
		}
		BaseMenuDiscountRelation other = (BaseMenuDiscountRelation) obj;
		// If either id is null, the result is identity. Otherwise Integer.equals compares values,
		// so ids 7 and 7 match even as distinct Integer objects.
		return null == getId() || null == other.getId() ? this == obj : getId().equals(other.getId());
	}

	@Override
	public int hashCode() {
		if (Integer.MIN_VALUE == this.hashCode) {
			if (null == this.getId()) {
				return super.hashCode();
			}
			// For id 7 the hashed text is the runtime class name followed by ":7", since an
			// Integer's hash is its value.
			this.hashCode = (this.getClass().getName() + ":" + this.getId().hashCode()).hashCode(); //$NON-NLS-1$
		}
		return this.hashCode;
	}

	@Override
	public int compareTo(Object obj) {
		// Sorts by hash code in descending order and returns 0 for equal hashes, so the result
		// does not follow id order.
		return obj.hashCode() > hashCode() ? 1 : obj.hashCode() < hashCode() ? -1 : 0;
	}
}
