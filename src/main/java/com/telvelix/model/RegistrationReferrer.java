/*
 * A registration referrer record; both constructors only defer to the base class, the second
 * keying it by its id.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseRegistrationReferrer;

public class RegistrationReferrer extends BaseRegistrationReferrer {
	private static final long serialVersionUID = 1L;

	public RegistrationReferrer() {
	}

	/**
	 * Constructor for primary key
	 */
	public RegistrationReferrer(java.lang.String id) {
		super(id);
	}

}
