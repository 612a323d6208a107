/*
 * Stored visitor log entry; it adds only its two constructors to BaseVisitorLog.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseVisitorLog;

public class VisitorLog extends BaseVisitorLog {
	private static final long serialVersionUID = 1L;

	public VisitorLog() {
	}

	/**
	 * Constructor for primary key
	 */
	public VisitorLog(java.lang.String id) {
		super(id);
	}

}
