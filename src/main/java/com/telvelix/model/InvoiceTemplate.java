/*
 * An invoice template entity on its base class that adds only the TimedModel flags: last-update
 * time starts on and sync time starts off, and each changes only through its setter.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseInvoiceTemplate;

/**
 * A named invoice template whose text holds TemplateVariable placeholders ($customerName ...).
 */
public class InvoiceTemplate extends BaseInvoiceTemplate implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	/**
	 * Stays false until setUpdateSyncTime(true) is called, so a new template reports no sync-time
	 * update.
	 */
	private boolean updateSyncTime = false;

	public InvoiceTemplate() {
	}

	/**
	 * Constructor for primary key
	 */
	public InvoiceTemplate(java.lang.String id) {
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
}
