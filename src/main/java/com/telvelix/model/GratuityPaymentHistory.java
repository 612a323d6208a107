/*
 * Adds only a no-argument constructor and an id constructor to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseGratuityPaymentHistory;

public class GratuityPaymentHistory extends BaseGratuityPaymentHistory {
	private static final long serialVersionUID = 1L;

	public GratuityPaymentHistory() {
	}

	public GratuityPaymentHistory(String id) {
		super(id);
	}
}
