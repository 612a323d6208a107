/*
 * Kinds of purchase order, each with a display label; fromString maps a stored name back to a
 * constant with SALES as the fallback, and match compares a stored name with a constant.
 */
package com.telvelix.model;

import org.apache.commons.lang.StringUtils;

public enum PurchaseOrderType {
	
	SALES("Sales"),
	RETURN("Return"),
	SERVICE_ORDER("Service order"),
	SERVICE_ORDER_RETURN("Service order return"),
	
	;
	
	private String displayString = "";
	
	PurchaseOrderType(String displayString) {
		this.displayString = displayString;
	}
	
	/**
	 * valueOf needs the exact constant name, so "RETURN" matches while "return", "Return", blank
	 * and null input all give SALES.
	 */
	public static PurchaseOrderType fromString(String s) {
		if (StringUtils.isBlank(s)) {
			return SALES;
		}
		try {
			return PurchaseOrderType.valueOf(s);
		} catch (Exception e) {
			return SALES;
		}
	}
	
	@Override
	public String toString() {
		// SERVICE_ORDER_RETURN becomes "SERVICE ORDER RETURN", which differs from its display
		// label.
		return name().replaceAll("_", " ");
	}
	
	public String getDisplayString() {
		return displayString;
	}
	
	public static boolean match(String srcPOTypeName, PurchaseOrderType trgPOType) {
		PurchaseOrderType srcPOType = PurchaseOrderType.fromString(srcPOTypeName);
		return (trgPOType == srcPOType);
	}

}
