/*
 * Holds a permission name and a flag for whether it shows without the permission; the name serves
 * as its identity. equals, hashCode and compareTo all use the name, and equals and hashCode fall
 * back to object identity when a name is null.
 */
package com.telvelix.model.base;

import java.io.Serializable;

/**
 * A right a user type may hold, known by its name. Mapped in hibernate/UserPermission.hbm.xml.
 */
public abstract class BaseUserPermission implements Comparable, Serializable {

	public static String REF = "UserPermission"; //$NON-NLS-1$
	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_VISIBLE_WITHOUT_PERMISSION = "visibleWithoutPermission"; //$NON-NLS-1$

	private String name;
	private Boolean visibleWithoutPermission;

	public BaseUserPermission() {
	}

	public BaseUserPermission(String name) {
		this.setName(name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean isVisibleWithoutPermission() {
		return visibleWithoutPermission == null ? Boolean.FALSE : visibleWithoutPermission;
	}

	public void setVisibleWithoutPermission(Boolean visibleWithoutPermission) {
		this.visibleWithoutPermission = visibleWithoutPermission;
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj || !(obj instanceof BaseUserPermission)) {
			return false;
		}
		BaseUserPermission other = (BaseUserPermission) obj;
		if (null == this.getName() || null == other.getName()) {
			return this == obj;
		}
		return this.getName().equals(other.getName());
	}

	@Override
	public int hashCode() {
		// Not cached, so it always follows the current name; a null name gives the identity hash,
		// matching identity equality.
		return null == getName() ? super.hashCode() : getName().hashCode();
	}

	@Override
	public int compareTo(Object obj) {
		// Plain text order of names, so "A" sorts before "B"; a null name compares as the text
		// "null", and an argument that is not a BaseUserPermission throws ClassCastException.
		return String.valueOf(getName()).compareTo(String.valueOf(((BaseUserPermission) obj).getName()));
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
