package com.telvelix.model;

/**
 * Unit of a duration, e.g. of a revisit window; stored by name.
 */
public enum DurationType {
	HOUR, DAY;
}
