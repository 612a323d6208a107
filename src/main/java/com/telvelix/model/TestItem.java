package com.telvelix.model;

import com.telvelix.model.base.BaseTestItem;

/**
 * One test of a lab investigation; its result is entered per ticket item.
 */
public class TestItem extends BaseTestItem {
	private static final long serialVersionUID = 1L;

	public TestItem() {
	}

	public TestItem(String id) {
		super(id);
	}
}
