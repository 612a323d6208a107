package com.telvelix.model;

import com.telvelix.model.base.BaseTestItem;

public class TestItem extends BaseTestItem {
	private static final long serialVersionUID = 1L;

	public TestItem() {
	}

	public TestItem(String id) {
		super(id);
	}
}
