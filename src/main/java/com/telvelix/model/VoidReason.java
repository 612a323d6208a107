/*
 * A stored reason for voiding, shown by its reason text wherever toString is used.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseVoidReason;

public class VoidReason extends BaseVoidReason {
	private static final long serialVersionUID = 1L;

	public VoidReason() {
	}

	public VoidReason(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return getReasonText();
	}
}
