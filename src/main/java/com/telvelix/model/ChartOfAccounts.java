package com.telvelix.model;

import com.telvelix.model.base.BaseChartOfAccounts;

/**
 * One ledger account of the chart of accounts: a code, a name and the account type it belongs to.
 */
public class ChartOfAccounts extends BaseChartOfAccounts implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * A new account asks for its last-update time to be refreshed but not its sync time.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public ChartOfAccounts() {
	}

	/**
	 * Constructor for primary key
	 */
	public ChartOfAccounts(java.lang.String id) {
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
	 * Marks an account that the program seeds by default (DefaultCOADataInserter), kept in the properties.
	 */
	public void putDefaultCoa(boolean defaultCoa) {
		// The existing properties are parsed first so other keys are kept. Null or empty
		// properties start a new object.
		com.google.gson.JsonObject json = getProperties() == null || getProperties().isEmpty() ? new com.google.gson.JsonObject()
				: com.google.gson.JsonParser.parseString(getProperties()).getAsJsonObject();
		json.addProperty("defaultCoa", defaultCoa); //$NON-NLS-1$
		setProperties(json.toString());
	}

	public boolean isDefaultCoa() {
		if (getProperties() == null || getProperties().isEmpty()) {
			return false;
		}
		com.google.gson.JsonElement value = com.google.gson.JsonParser.parseString(getProperties()).getAsJsonObject().get("defaultCoa"); //$NON-NLS-1$
		// An account without the key counts as not seeded by default.
		return value != null && value.getAsBoolean();
	}

	@Override
	public String toString() {
		// The account shows as its name, which is null when no name is set.
		return getName();
	}
}
