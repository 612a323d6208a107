/*
 * Displays an instruction by its notes text, so the note itself is what gets shown.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseDeliveryInstruction;

public class DeliveryInstruction extends BaseDeliveryInstruction {
	private static final long serialVersionUID = 1L;

	public DeliveryInstruction() {
	}

	public DeliveryInstruction(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return getNotes();
	}
}
