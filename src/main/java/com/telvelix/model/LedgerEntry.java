package com.telvelix.model;

import com.telvelix.model.base.BaseLedgerEntry;
import com.telvelix.model.util.DataProvider;

public class LedgerEntry extends BaseLedgerEntry implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public LedgerEntry() {
	}

	public LedgerEntry(String id) {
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

	public String getCoaId() {
		return getAccountId();
	}

	/**
	 * The entry's account as lists show it: account code and name.
	 */
	public String getChartOfAccountDisplay() {
		ChartOfAccounts account = DataProvider.get().getObjectOf(ChartOfAccounts.class, getAccountId());
		return account == null ? "" : account.getAccountCode() + " - " + account.getName(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
