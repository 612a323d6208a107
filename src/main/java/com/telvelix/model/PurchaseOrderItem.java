package com.telvelix.model;

import com.telvelix.model.base.BasePurchaseOrderItem;
import com.telvelix.util.NumberUtil;

public class PurchaseOrderItem extends BasePurchaseOrderItem {
	private static final long serialVersionUID = 1L;

	public PurchaseOrderItem() {
	}

	public PurchaseOrderItem(String id) {
		super(id);
	}

	/**
	 * The subtotal from the ordered quantity and the unit price; discount and tax stay as set.
	 */
	public void calculatePrice() {
		setSubtotalAmount(NumberUtil.round(getItemQuantity() * getUnitPrice()));
	}

	public String getMenuItemId() {
		return getMenuItem() == null ? null : getMenuItem().getId();
	}

	public boolean isFixedAsset() {
		return getFixedAsset();
	}

	/**
	 * Adds one receipt to the item's receiving history (kept as a JSON list).
	 */
	public void addReceivedHistory(PoItemReceivedHistory history) {
		com.google.gson.JsonArray list = org.apache.commons.lang.StringUtils.isBlank(getReceivedHistory()) ? new com.google.gson.JsonArray()
				: com.google.gson.JsonParser.parseString(getReceivedHistory()).getAsJsonArray();
		list.add(history.toJson());
		setReceivedHistory(list.toString());
	}

	/**
	 * One receipt of the item: when it was recorded, the order's receiving date, who received it,
	 * the quantity received then and what had been received before.
	 */
	public class PoItemReceivedHistory {
		private final java.util.Date time;
		private final java.util.Date receivingDate;
		private final String receivedByUserId;
		private final Double quantity;
		private final Double receivedBefore;

		public PoItemReceivedHistory(java.util.Date time, java.util.Date receivingDate, String receivedByUserId, Double quantity, Double receivedBefore) {
			this.time = time;
			this.receivingDate = receivingDate;
			this.receivedByUserId = receivedByUserId;
			this.quantity = quantity;
			this.receivedBefore = receivedBefore;
		}

		com.google.gson.JsonObject toJson() {
			com.google.gson.JsonObject json = new com.google.gson.JsonObject();
			json.addProperty("time", time == null ? null : time.getTime()); //$NON-NLS-1$
			json.addProperty("receivingDate", receivingDate == null ? null : receivingDate.getTime()); //$NON-NLS-1$
			json.addProperty("receivedBy", receivedByUserId); //$NON-NLS-1$
			json.addProperty("quantity", quantity); //$NON-NLS-1$
			json.addProperty("receivedBefore", receivedBefore); //$NON-NLS-1$
			return json;
		}
	}
}
