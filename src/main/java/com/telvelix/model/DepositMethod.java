/*
 * Lists the deposit methods, and each one's toString returns a readable label instead of the
 * constant name.
 */
package com.telvelix.model;

public enum DepositMethod {
	STORE("Store"), //$NON-NLS-1$
	ACCOUNTS_MANAGER("Accounts Manager"), //$NON-NLS-1$
	;

	private String displayString;

	private DepositMethod(String displayString) {
		this.displayString = displayString;
	}

	@Override
	public String toString() {
		return displayString;
	}

}
