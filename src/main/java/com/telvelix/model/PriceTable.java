/*
 * A named price table with a description, the id of its last editor and a deleted flag, shown by
 * its name as text.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePriceTable;

public class PriceTable extends BasePriceTable {
	private static final long serialVersionUID = 1L;

	public PriceTable() {
	}

	public PriceTable(String id) {
		super(id);
	}

	public static String PROP_NAME = "name"; //$NON-NLS-1$
	public static String PROP_DESCRIPTION = "description"; //$NON-NLS-1$
	public static String PROP_LAST_UPDATED_BY = "lastUpdatedBy"; //$NON-NLS-1$
	public static String PROP_DELETED = "deleted"; //$NON-NLS-1$

	private String name;
	private String description;
	private String lastUpdatedBy;
	/**
	 * Null until it is set. isDeleted reports null as false, so a new table counts as not deleted.
	 */
	private Boolean deleted;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The id of the user who saved the table last. */
	public String getLastUpdatedBy() {
		return lastUpdatedBy;
	}

	public void setLastUpdatedBy(String lastUpdatedBy) {
		this.lastUpdatedBy = lastUpdatedBy;
	}

	/**
	 * This returns a Boolean but never null, because Boolean.TRUE.equals maps both null and FALSE
	 * to false.
	 */
	public Boolean isDeleted() {
		return Boolean.TRUE.equals(deleted);
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public String toString() {
		// A table without a name gives null here.
		return name;
	}
}
