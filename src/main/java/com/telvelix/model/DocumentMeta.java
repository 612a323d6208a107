package com.telvelix.model;

import com.telvelix.model.base.BaseDocumentMeta;

/**
 * What is known of one document stored in Cloudflare R2: its key, file, type and the entity it belongs to.
 */
public class DocumentMeta extends BaseDocumentMeta implements TimedModel {
	private static final long serialVersionUID = 1L;
	/**
	 * By default the last-update time is marked for updating and the sync time is not, until a
	 * caller changes the flags.
	 */
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public DocumentMeta() {
	}

	/**
	 * Constructor for primary key
	 */
	public DocumentMeta(java.lang.String id) {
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
