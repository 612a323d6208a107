package com.telvelix.model;

/**
 * The kind of club member, by the record type name Salesforce gives the member's account.
 */
public enum MemberType {
	MEMBER("Member"), //$NON-NLS-1$
	GUEST("Guest"), //$NON-NLS-1$
	RECIPROCAL_CLUB("Reciprocal Club"), //$NON-NLS-1$
	EMPLOYEE("Employee"), //$NON-NLS-1$
	NON_MEMBER("Non Member"), //$NON-NLS-1$
	Prospect("Prospect"); //$NON-NLS-1$

	private final String name;

	MemberType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The member type of the record type name (case, spaces, '-' and '_' aside); null for none or
	 * an unknown name.
	 */
	public static MemberType fromName(String name) {
		if (name == null) {
			return null;
		}
		// Spaces, '_' and '-' are dropped from the input, and spaces from each name. So
		// "NON_MEMBER", "non-member" and "Non Member" all match.
		String key = name.replaceAll("[\\s_-]", ""); //$NON-NLS-1$ //$NON-NLS-2$
		for (MemberType type : values()) {
			// The comparison ignores case, so "guest" matches GUEST.
			if (type.name.replace(" ", "").equalsIgnoreCase(key)) { //$NON-NLS-1$ //$NON-NLS-2$
				return type;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return name;
	}
}
