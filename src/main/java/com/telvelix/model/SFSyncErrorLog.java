package com.telvelix.model;

import com.telvelix.model.base.BaseSFSyncErrorLog;

/**
 * Only the default constructor exists; no id constructor is declared.
 */
public class SFSyncErrorLog extends BaseSFSyncErrorLog {
	private static final long serialVersionUID = 1L;

	/** The reason, as the sync error tables show it. */
	@Override
	public String toString() {
		return getErrorReason();
	}
}
