/*
 * Holds one deposit record as plain mutable fields: who deposited, where the deposit went, the
 * amount and transaction id as text, and a timestamp. A nested enum names the two deposit
 * destinations and gives each a display label. Every field starts null and is read or written only
 * through simple getters and setters, with no validation or cross-field checks.
 */
package com.telvelix.model;

import java.util.Date;

public class DepositInformation {
	private String depositFromId;
	/**
	 * Kept as a free String rather than the nested DepositWhere enum, so nothing ties its value to
	 * one of the enum constants.
	 */
	private String depositWhere;
	private String depositTo;
	private String depositFrom;
	/**
	 * The amount is text, so callers must parse it before doing any arithmetic.
	 */
	private String depositAmount;
	private String depositTransactionId;
	private Date depositTime;

	public String getDepositFromId() {
		return depositFromId;
	}

	public void setDepositFromId(String depositFromId) {
		this.depositFromId = depositFromId;
	}

	public String getDepositWhere() {
		return depositWhere;
	}

	public void setDepositWhere(String depositWhere) {
		this.depositWhere = depositWhere;
	}

	public String getDepositTo() {
		return depositTo;
	}

	public void setDepositTo(String depositTo) {
		this.depositTo = depositTo;
	}

	public String getDepositFrom() {
		return depositFrom;
	}

	public void setDepositFrom(String depositFrom) {
		this.depositFrom = depositFrom;
	}

	public String getDepositAmount() {
		return depositAmount;
	}

	public void setDepositAmount(String depositAmount) {
		this.depositAmount = depositAmount;
	}

	public String getDepositTransactionId() {
		return depositTransactionId;
	}

	public void setDepositTransactionId(String depositTransactionId) {
		this.depositTransactionId = depositTransactionId;
	}

	public Date getDepositTime() {
		return depositTime;
	}

	public void setDepositTime(Date depositTime) {
		this.depositTime = depositTime;
	}

	@Override
	public String toString() {
		// Displays only the amount, so a record with no amount set prints as null.
		return getDepositAmount();
	}

	/**
	 * Each constant prints as its label rather than its name; for example, STORE_ACCOUNT prints as
	 * "Store account".
	 */
	public enum DepositWhere {
		ACCOUNTS_MANAGER("Accounts manager"), STORE_ACCOUNT("Store account"); //$NON-NLS-1$

		private String displayString;

		private DepositWhere(String display) {
			displayString = display;
		}

		@Override
		public String toString() {
			return displayString;
		}
	}
}
