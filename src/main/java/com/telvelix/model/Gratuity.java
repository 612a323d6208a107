package com.telvelix.model;

import com.telvelix.model.base.BaseGratuity;

public class Gratuity extends BaseGratuity implements TimedModel {
	private static final long serialVersionUID = 1L;

	public Gratuity() {
	}

	public Gratuity(String id) {
		super(id);
	}

	/** Whether the amount is worked out from the ticket (a rate) rather than entered. */
	private Boolean autoCalculated;

	public boolean isAutoCalculated() {
		return Boolean.TRUE.equals(autoCalculated);
	}

	public void setAutoCalculated(boolean autoCalculated) {
		this.autoCalculated = autoCalculated;
	}

	private transient boolean updateSyncTime;
	private transient boolean updateLastUpdateTime = true;

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	@javax.xml.bind.annotation.XmlTransient
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/** Salesforce sync: sent, refused by Salesforce, and edited after a refusal. */
	private Boolean cloudSynced;
	private Boolean hasSyncError;
	private Boolean syncEdited;

	public Boolean isCloudSynced() {
		return cloudSynced == null ? Boolean.FALSE : cloudSynced;
	}

	public void setCloudSynced(Boolean cloudSynced) {
		this.cloudSynced = cloudSynced;
	}

	public Boolean isHasSyncError() {
		return hasSyncError == null ? Boolean.FALSE : hasSyncError;
	}

	public void setHasSyncError(Boolean hasSyncError) {
		this.hasSyncError = hasSyncError;
	}

	public Boolean isSyncEdited() {
		return syncEdited == null ? Boolean.FALSE : syncEdited;
	}

	public void setSyncEdited(Boolean syncEdited) {
		this.syncEdited = syncEdited;
	}

	private Boolean refunded;

	public Boolean isRefunded() {
		return refunded == null ? Boolean.FALSE : refunded;
	}

	public void setRefunded(Boolean refunded) {
		this.refunded = refunded;
	}

	public static String PROP_PAID = "paid"; //$NON-NLS-1$

	/** Whether the tips management has paid the gratuity out of a cash drawer. */
	private Boolean paid;

	public Boolean isPaid() {
		return paid == null ? Boolean.FALSE : paid;
	}

	public void setPaid(Boolean paid) {
		this.paid = paid;
	}

	/** A ticket that is not stored, set on a gratuity built from a sync error. */
	private transient Ticket ticket;

	/** The ticket the gratuity was given on: the one set, else the stored one. */
	@javax.xml.bind.annotation.XmlTransient // read from the database; the ticket id is written
	public Ticket getTicket() {
		if (ticket != null) {
			return ticket;
		}
		return getTicketId() == null ? null : com.telvelix.model.dao.TicketDAO.getInstance().get(getTicketId());
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}
}
