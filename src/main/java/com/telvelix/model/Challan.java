/*
 * Holds a challan record with the TimedModel flags, updateLastUpdateTime true and updateSyncTime
 * false on each new instance. Its delivered items live as one JSON array text that getItems and
 * setItems convert to and from ChallanItemDto lists through GsonUtil. Other extras sit in a JSON
 * object in the properties text, read by getProperty.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseChallan;

public class Challan extends BaseChallan implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public Challan() {
	}

	public Challan(String id) {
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
	 * The items delivered with the challan (kept as JSON beside it).
	 */
	public java.util.List<ChallanItemDto> getItems() {
		return com.telvelix.util.GsonUtil.convertJSONToList(getItemsJson(), ChallanItemDto.class);
	}

	public void setItems(java.util.List<ChallanItemDto> items) {
		// A null list clears the stored text instead of serializing it.
		setItemsJson(items == null ? null : com.telvelix.util.GsonUtil.createGson().toJson(items));
	}

	/**
	 * The value stored under the key in the properties (a JSON object), as text; null without one.
	 */
	public String getProperty(String key) {
		if (org.apache.commons.lang.StringUtils.isBlank(getProperties())) {
			return null;
		}
		org.json.JSONObject properties = new org.json.JSONObject(getProperties());
		// String.valueOf turns any JSON value into text, so a number 3 comes back as "3" and a
		// nested object as its JSON text; blank properties or a missing key give null.
		return properties.has(key) ? String.valueOf(properties.get(key)) : null;
	}
}
