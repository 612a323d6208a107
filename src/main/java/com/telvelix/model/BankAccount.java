/*
 * A bank account entity with the TimedModel flags and a display string; toString returns that
 * string, so a Swing list or combo box shows it directly.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseBankAccount;

public class BankAccount extends BaseBankAccount implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * Unlike the transient flags in Address, these are ordinary fields, so Java serialization
	 * keeps their values.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public BankAccount() {
	}

	public BankAccount(String id) {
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
	 * The account as a list shows it: bank name and account number.
	 */
	public String getDisplayString() {
		String bankName = getBankName() == null ? "" : getBankName(); //$NON-NLS-1$
		// Bank "City Bank" with account "123" gives "City Bank - 123"; a null account gives "City
		// Bank"; a null bank name gives " - 123".
		return getAccountNo() == null ? bankName : bankName + " - " + getAccountNo(); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return getDisplayString();
	}
}
