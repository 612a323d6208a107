package com.telvelix.model;

import java.io.Serializable;

/**
 * A result recorded for one test item of a lab test, kept as JSON in the ticket item's property
 * "test_items.results".
 */
public class TestItemResult implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * There are no setters, so the fields are filled only from the stored JSON.
	 */
	private String testItemId;
	private String name;
	private String result;
	private String unit;
	private String normalValue;
	private Integer sortOrder;

	/**
	 * This is null when the stored result has no sort order.
	 */
	public Integer getSortOrder() {
		return sortOrder;
	}
}
