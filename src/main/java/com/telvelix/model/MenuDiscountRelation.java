/*
 * A menu discount relation entity with only a no-argument constructor over its base.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseMenuDiscountRelation;

public class MenuDiscountRelation extends BaseMenuDiscountRelation {
	private static final long serialVersionUID = 1L;

	public MenuDiscountRelation() {
	}
}
