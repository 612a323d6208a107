/*
 * A user type whose permission collection decides what its users may do; User.hasPermission asks
 * this class.
 */
package com.telvelix.model;

import com.telvelix.model.base.BaseUserType;

public class UserType extends BaseUserType {
	private static final long serialVersionUID = 1L;

	public UserType() {
	}

	public UserType(String id) {
		super(id);
	}

	/**
	 * A null collection counts as granting nothing, so this returns false instead of failing.
	 */
	public boolean hasPermission(UserPermission permission) {
		return getPermissions() != null && getPermissions().contains(permission);
	}

	@Override
	public String toString() {
		return getName();
	}
}
