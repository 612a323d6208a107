package com.telvelix.model;

import com.telvelix.model.base.BaseTestItemGroup;

/**
 * A named group of lab test items.
 */
public class TestItemGroup extends BaseTestItemGroup {
	private static final long serialVersionUID = 1L;

	public TestItemGroup() {
	}

	/**
	 * This makes a group with a known id, which its base class stores.
	 */
	public TestItemGroup(String id) {
		super(id);
	}
}
