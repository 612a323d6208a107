/*
 * An attendance record whose fields all come from its base class; it adds only constructors.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseAttendenceHistory;

public class AttendenceHistory extends BaseAttendenceHistory {
	private static final long serialVersionUID = 1L;

	public AttendenceHistory() {
	}

	public AttendenceHistory(String id) {
		super(id);
	}
}
