package com.telvelix.model;

import com.telvelix.model.base.BaseMenuPage;

public class MenuPage extends BaseMenuPage {
	private static final long serialVersionUID = 1L;

	public MenuPage() {
	}

	public MenuPage(String id) {
		super(id);
	}
}
