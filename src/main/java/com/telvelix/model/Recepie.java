package com.telvelix.model;

import com.telvelix.model.base.BaseRecepie;

public class Recepie extends BaseRecepie {
	private static final long serialVersionUID = 1L;

	public Recepie() {
	}

	public Recepie(String id) {
		super(id);
	}
}
