package com.telvelix.model;

import com.telvelix.model.base.BaseTestItem;

/**
 * One test of a lab investigation; its result is entered per ticket item.
 */
public class TestItem extends BaseTestItem implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public TestItem() {
	}

	public TestItem(String id) {
		super(id);
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/**
	 * Whether the item is printed on a three-column report; shown unless turned off.
	 */
	public boolean isShowTestItem() {
		// A null flag counts as shown, so only an explicit false hides the item.
		return getShowTestItem() == null || getShowTestItem();
	}

	/**
	 * The value stored under the key in the properties (a JSON object), as text; null without one.
	 */
	public String getProperty(String key) {
		// Blank properties mean there are none. Otherwise the JSON is parsed again on each call,
		// and malformed JSON makes JSONObject throw.
		if (org.apache.commons.lang.StringUtils.isBlank(getProperties())) {
			return null;
		}
		org.json.JSONObject properties = new org.json.JSONObject(getProperties());
		// String.valueOf turns numbers and booleans into text; a JSON null comes back as the text
		// "null".
		return properties.has(key) ? String.valueOf(properties.get(key)) : null;
	}

	public boolean hasProperty(String key) {
		// This is true for a key that holds a JSON null as well.
		return !org.apache.commons.lang.StringUtils.isBlank(getProperties()) && new org.json.JSONObject(getProperties()).has(key);
	}
}
