/*
 * Price history record that adds a display string for its modification time, formatted from
 * modifiedDate on first read and kept until replaced.
 */
package com.telvelix.model;

import com.telvelix.model.base.BasePriceHistory;
import com.telvelix.model.util.DateUtil;

import org.apache.commons.lang.StringUtils;

public class PriceHistory extends BasePriceHistory {
	private static final long serialVersionUID = 1L;
	
	public static final String PROP_MODIFIED_TIME = "modifiedTime";
	
	private String modifiedTime;
	
	/**
	 * Numeric type codes: 0 for a unit price, 1 for a packaging-unit price.
	 */
	public static int TYPE_UNIT = 0;
	public static int TYPE_PACKAGING_UNIT = 1;

	public PriceHistory() {
		
	}

	/**
	 * Constructor for primary key
	 */
	public PriceHistory(java.lang.String id) {
		super(id);
	}

	public String getModifiedTime() {
		// A string that is set or already formatted is returned as is, even if modifiedDate
		// changes later. Setting it to null or blank makes the next call format again; with no
		// date either, the result is null.
		if(StringUtils.isNotBlank(modifiedTime)) {
			return modifiedTime;
		}
		if(super.getModifiedDate() != null) {
			return modifiedTime = DateUtil.formatDate(super.getModifiedDate());
		}
		return modifiedTime;
	}

	public void setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	
	
}
