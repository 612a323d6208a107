package com.telvelix.model;

/**
 * A list filter on whether items are active: all of them (the first, default choice), the active
 * ones or the inactive ones.
 */
public enum ActiveStatus {
	/**
	 * All must stay first, since the first value is the default choice.
	 */
	All, Active, Inactive
}
