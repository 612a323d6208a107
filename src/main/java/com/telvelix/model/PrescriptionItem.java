package com.telvelix.model;

import com.telvelix.model.base.BasePrescriptionItem;

public class PrescriptionItem extends BasePrescriptionItem {
	private static final long serialVersionUID = 1L;

	public PrescriptionItem() {
	}

	public PrescriptionItem(String id) {
		super(id);
	}
}
