package com.telvelix.model;

import org.apache.commons.lang.StringUtils;

import com.telvelix.model.base.BaseOnlineStore;
import com.telvelix.model.dao.OutletDAO;

public class OnlineStore extends BaseOnlineStore implements TimedModel {
	private static final long serialVersionUID = 1L;

	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public OnlineStore() {
	}

	/**
	 * Constructor for primary key
	 */
	public OnlineStore(java.lang.String id) {
		super(id);
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/**
	 * The base of the store's friendly URL: its name (or, without one, its store id) in lower
	 * case, each run of other characters than letters and digits made one '-'.
	 */
	public String buildFriendlyUrl() {
		// A blank store name falls back to the store id.
		String name = StringUtils.isNotBlank(getStoreName()) ? getStoreName() : getStoreId();
		if (name == null) {
			return ""; //$NON-NLS-1$
		}
		// Lowercasing comes first, so upper-case letters survive the replace. Non-ASCII letters
		// become '-', and leading and trailing dashes are stripped. For example, "Main St. Grill!"
		// gives "main-st-grill", and a name made only of symbols gives "".
		return StringUtils.strip(name.trim().toLowerCase().replaceAll("[^a-z0-9]+", "-"), "-"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}


	/**
	 * The name of the outlet this online store sells from, or null when it has none.
	 */
	public String getOutletName() {
		if (getOutletId() == null) {
			return null;
		}
		// Each call goes to the DAO. The outlet is not cached.
		Outlet outlet = OutletDAO.getInstance().get(getOutletId());
		return outlet == null ? null : outlet.getName();
	}

	/**
	 * The value stored under the key in the properties (a JSON object), as text; null without one.
	 */
	public String getProperty(String key) {
		if (org.apache.commons.lang.StringUtils.isBlank(getProperties())) {
			return null;
		}
		// Parsed on every call. Malformed text throws JSONException.
		org.json.JSONObject properties = new org.json.JSONObject(getProperties());
		// Numbers and booleans come back as text, and a JSON null comes back as "null".
		return properties.has(key) ? String.valueOf(properties.get(key)) : null;
	}

	public boolean hasProperty(String key) {
		// Blank properties mean no key is present.
		return !org.apache.commons.lang.StringUtils.isBlank(getProperties()) && new org.json.JSONObject(getProperties()).has(key);
	}
}
