/*
 * Offers only the no-argument and id constructors on top of the base class's fields.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseDeletedData;

public class DeletedData extends BaseDeletedData {
	private static final long serialVersionUID = 1L;

	public DeletedData() {
	}

	public DeletedData(String id) {
		super(id);
	}
}
