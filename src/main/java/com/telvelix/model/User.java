package com.telvelix.model;

import com.telvelix.model.base.BaseUser;

public class User extends BaseUser {
	private static final long serialVersionUID = 1L;

	public User() {
	}

	public User(java.lang.String id) {
		super(id);
	}
}
