/*
 * A machine result entity that adds only two constructors to its base class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseMachineResult;

public class MachineResult extends BaseMachineResult {
	private static final long serialVersionUID = 1L;

	public MachineResult() {
	}

	public MachineResult(String id) {
		super(id);
	}
}
