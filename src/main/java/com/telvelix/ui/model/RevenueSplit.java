package com.telvelix.ui.model;

import javax.json.JsonObject;

import com.telvelix.util.JsonUtil;

/**
 * One share of an item's price booked to its own Salesforce charge type, as the item sync
 * receives it in the item's "splits" array.
 */
public class RevenueSplit {
	private String id;
	private String name;
	private String type;
	private String subType;
	private double amount;

	/**
	 * Leaves every field null and the amount 0.
	 */
	public RevenueSplit() {
	}

	/** The split as one element of the "splits" array: Id, name, type, subType, amount. */
	public RevenueSplit(JsonObject split) {
		// Keys are case-sensitive: the id arrives as "Id", while the other keys are lower camel
		// case.
		id = JsonUtil.getStringValue(split.get("Id")); //$NON-NLS-1$
		name = JsonUtil.getStringValue(split.get("name")); //$NON-NLS-1$
		type = JsonUtil.getStringValue(split.get("type")); //$NON-NLS-1$
		subType = JsonUtil.getStringValue(split.get("subType")); //$NON-NLS-1$
		amount = JsonUtil.getDoubleValue(split.get("amount")); //$NON-NLS-1$
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getSubType() {
		return subType;
	}

	public double getAmount() {
		return amount;
	}
}
