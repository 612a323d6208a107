/*
 * Displays an address by its stored address text alone; every other field comes from the base
 * class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseDeliveryAddress;

public class DeliveryAddress extends BaseDeliveryAddress {
	private static final long serialVersionUID = 1L;

	public DeliveryAddress() {
	}

	public DeliveryAddress(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return getAddress();
	}
}
