package com.telvelix.model;

import java.util.Date;

import com.telvelix.model.base.BaseLedgerEntry;
import com.telvelix.model.util.DataProvider;

public class LedgerEntry extends BaseLedgerEntry implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * These are the TimedModel flags. Last update time is on by default and sync time is off until
	 * set.
	 */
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
		// Returns the same value as getAccountId under this name.
		return getAccountId();
	}

	/**
	 * The entry's account as lists show it: account code and name.
	 */
	public String getChartOfAccountDisplay() {
		// Looks the account up on every call. An unknown or missing account shows as blank.
		ChartOfAccounts account = DataProvider.get().getObjectOf(ChartOfAccounts.class, getAccountId());
		return account == null ? "" : account.getAccountCode() + " - " + account.getName(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A new entry of the amount on one side of the account, stamped with the given time and, for a
	 * ticket's posting, the ticket (and its outlet and customer).
	 */
	public static LedgerEntry createLedgerEntry(Ticket ticket, ChartOfAccounts account, DirectionType direction, Double amount, String description,
			Date createDate) {
		LedgerEntry entry = new LedgerEntry();
		// A posting without a ticket leaves the ticket, outlet and patient unset. The ticket's
		// customer is stored as the patient.
		if (ticket != null) {
			entry.setTicketId(ticket.getId());
			entry.setOutletId(ticket.getOutletId());
			entry.setPatientId(ticket.getCustomerId());
		}
		// A null account leaves the entry with no account id.
		entry.setAccountId(account == null ? null : account.getId());
		// The direction must not be null; its type number is what is stored.
		entry.setDirection(direction.getTypeNo());
		entry.setAmount(amount);
		entry.setDescription(description);
		entry.setCreateDate(createDate);
		return entry;
	}
}
