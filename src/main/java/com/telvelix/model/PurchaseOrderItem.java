package com.telvelix.model;

import com.telvelix.model.base.BasePurchaseOrderItem;
import com.telvelix.util.NumberUtil;

public class PurchaseOrderItem extends BasePurchaseOrderItem {
	private static final long serialVersionUID = 1L;

	public PurchaseOrderItem() {
	}

	public PurchaseOrderItem(String id) {
		super(id);
	}

	/**
	 * The subtotal from the ordered quantity and the unit price; discount and tax stay as set.
	 */
	public void calculatePrice() {
		setSubtotalAmount(NumberUtil.round(getItemQuantity() * getUnitPrice()));
	}
}
