package com.telvelix.model;

import com.telvelix.model.base.BaseComboGroup;

public class ComboGroup extends BaseComboGroup {
	private static final long serialVersionUID = 1L;

	public ComboGroup() {
	}

	public ComboGroup(String id) {
		super(id);
	}

	/**
	 * Sets the price of the group's item in the combo: an amount ("2.50") or a share of the item's
	 * price ("10%"); kept in the group's properties under the item's id.
	 */
	public void addItemPrice(String itemId, String price) {
		org.json.JSONObject properties = getPropertiesJson();
		// Prices sit in one nested object keyed by item id, so setting one item's price leaves the
		// others in place.
		org.json.JSONObject prices = properties.optJSONObject("itemPrices"); //$NON-NLS-1$
		if (prices == null) {
			prices = new org.json.JSONObject();
		}
		// Setting the same item again replaces its earlier price.
		prices.put(itemId, price);
		properties.put("itemPrices", prices); //$NON-NLS-1$
		setProperties(properties.toString());
	}

	/** The item's price in the combo as it was set ("10%" or an amount); "" when none is set. */
	public String getItemPriceDisplay(String itemId) {
		org.json.JSONObject prices = getPropertiesJson().optJSONObject("itemPrices"); //$NON-NLS-1$
		// An item without a price gives "" rather than null.
		return prices == null ? "" : prices.optString(itemId, ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The group's position among the combo's groups. */
	public void putSortOrder(int sortOrder) {
		org.json.JSONObject properties = getPropertiesJson();
		properties.put("sortOrder", sortOrder); //$NON-NLS-1$
		setProperties(properties.toString());
	}

	public int getSortOrder() {
		// Gives 0 when no order has been set.
		return getPropertiesJson().optInt("sortOrder"); //$NON-NLS-1$
	}

	/** The item's position within the group. */
	public void putChildItemSortOrder(String itemId, int sortOrder) {
		org.json.JSONObject properties = getPropertiesJson();
		org.json.JSONObject orders = properties.optJSONObject("itemSortOrders"); //$NON-NLS-1$
		if (orders == null) {
			orders = new org.json.JSONObject();
		}
		// Item orders sit in their own nested object, apart from the group's own sortOrder, and a
		// repeated id replaces the earlier order.
		orders.put(itemId, sortOrder);
		properties.put("itemSortOrders", orders); //$NON-NLS-1$
		setProperties(properties.toString());
	}

	private org.json.JSONObject getPropertiesJson() {
		return org.apache.commons.lang.StringUtils.isBlank(getProperties()) ? new org.json.JSONObject() : new org.json.JSONObject(getProperties());
	}

	@Override
	public String toString() {
		return getName();
	}
}
