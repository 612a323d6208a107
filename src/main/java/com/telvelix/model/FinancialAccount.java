/*
 * Adds constructors to its base class and a toString that returns the account's name, so
 * converting an account to text shows its name.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseFinancialAccount;

public class FinancialAccount extends BaseFinancialAccount {
	private static final long serialVersionUID = 1L;

	public FinancialAccount() {
	}

	public FinancialAccount(String id) {
		super(id);
	}

	/**
	 * Returns null when no name is set, so string concatenation then shows "null".
	 */
	@Override
	public String toString() {
		return getName();
	}
}
