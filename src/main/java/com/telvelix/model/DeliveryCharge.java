/*
 * Gives the base delivery charge a display text.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseDeliveryCharge;

public class DeliveryCharge extends BaseDeliveryCharge {
	private static final long serialVersionUID = 1L;

	public DeliveryCharge() {
	}

	public DeliveryCharge(String id) {
		super(id);
	}

	@Override
	public String toString() {
		// Shows the name followed by the charge amount, formatted by NumberUtil, in parentheses.
		return getName() + " (" + com.telvelix.util.NumberUtil.formatNumber(getChargeAmount()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
