/*
 * Carries one chart-of-accounts line for the statement table models: account id, name, group,
 * direction and three amounts held as nullable Double. The amount getters turn a null field into
 * 0.0, so models and sums can read them without null checks.
 */
package com.telvelix.report.model;

/**
 * One account's line of a financial statement: its net amount (direction times amount summed
 * over its ledger entries) or its debit and credit totals.
 */
public class BalanceSheetLedgerEntryModel {
	private String coaId;
	private String name;
	private String groupName;
	/**
	 * Unlike the amounts, this stays null when unset and getDirection passes the null through.
	 */
	private Integer direction;
	private Double amount;
	private Double debitAmount;
	private Double creditAmount;

	public String getCoaId() {
		return coaId;
	}

	public void setCoaId(String coaId) {
		this.coaId = coaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Integer getDirection() {
		return direction;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public Double getAmount() {
		// An unset amount reads as 0.0 while the field itself keeps null.
		return amount == null ? 0 : amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Double getDebitAmount() {
		return debitAmount == null ? 0 : debitAmount;
	}

	public void setDebitAmount(Double debitAmount) {
		this.debitAmount = debitAmount;
	}

	public Double getCreditAmount() {
		return creditAmount == null ? 0 : creditAmount;
	}

	public void setCreditAmount(Double creditAmount) {
		this.creditAmount = creditAmount;
	}
}
