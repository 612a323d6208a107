package com.telvelix.model.ext;

/**
 * What a table picker opened for a reorder is picking tables for.
 */
public enum ReorderType {
	/**
	 * The only constant, so values() always holds exactly this one.
	 */
	TICKET_REORDER
}
