package com.telvelix.model;

import java.util.Date;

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
		// For example, quantity 3 at 12.5 gives 37.5 before rounding. Call this again after either
		// value changes.
		setSubtotalAmount(NumberUtil.round(getItemQuantity() * getUnitPrice()));
	}

	/**
	 * The line's amount: its subtotal less its discount, plus its tax.
	 */
	public Double getTotalAmount() {
		// Tax is added after the discount and is not worked out here. For example, 37.5 − 2.5 +
		// 1.75 = 36.75.
		return NumberUtil.round(getSubtotalAmount() - getDiscountAmount() + getTaxAmount());
	}

	public boolean isFixedAsset() {
		return Boolean.TRUE.equals(getFixedAsset());
	}

	@javax.xml.bind.annotation.XmlTransient // read from the database; the item id is written
	public MenuItem getMenuItem() {
		return getMenuItemId() == null ? null : com.telvelix.model.dao.MenuItemDAO.getInstance().get(getMenuItemId());
	}

	public void setMenuItem(MenuItem menuItem) {
		setMenuItemId(menuItem == null ? null : menuItem.getId());
	}

	/**
	 * The receipts of the item so far, oldest first (kept as a JSON list).
	 */
	public java.util.List<PoItemReceivedHistory> getReceivedHistories() {
		java.util.List<PoItemReceivedHistory> histories = new java.util.ArrayList<>();
		// No stored JSON gives an empty list.
		if (getReceivedHistoriesJson() != null) {
			PoItemReceivedHistory[] stored = new com.google.gson.Gson().fromJson(getReceivedHistoriesJson(), PoItemReceivedHistory[].class);
			java.util.Collections.addAll(histories, stored);
		}
		return histories;
	}

	/**
	 * Rewrites the whole list each time. The new receipt goes last, which keeps the list oldest
	 * first.
	 */
	public void addReceivedHistory(PoItemReceivedHistory history) {
		java.util.List<PoItemReceivedHistory> histories = getReceivedHistories();
		histories.add(history);
		setReceivedHistoriesJson(new com.google.gson.Gson().toJson(histories));
	}

	/**
	 * One receipt of the item: when it was recorded, the receiving date, who received it, the
	 * quantity received then and the quantity received before it.
	 */
	public class PoItemReceivedHistory {
		private Date time;
		private Date receivingDate;
		private String receivedByUserId;
		private double receivedQty;
		private double previousReceivedQty;

		/**
		 * The previous quantity plus this receipt's quantity gives the total received after it,
		 * e.g. 4 + 6 = 10.
		 */
		public PoItemReceivedHistory(Date time, Date receivingDate, String receivedByUserId, double receivedQty, double previousReceivedQty) {
			this.time = time;
			this.receivingDate = receivingDate;
			this.receivedByUserId = receivedByUserId;
			this.receivedQty = receivedQty;
			this.previousReceivedQty = previousReceivedQty;
		}

		public double getPreviousReceivedQty() {
			return previousReceivedQty;
		}
	}
}
