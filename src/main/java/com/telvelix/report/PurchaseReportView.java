package com.telvelix.report;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import com.telvelix.PosLog;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PurchaseOrder;
import com.telvelix.model.PurchaseOrderItem;

/**
 * The purchase report of the items: the purchase order print of a line per item, its replenish
 * level (1 when none) at its cost, shown in a report viewer.
 */
public class PurchaseReportView extends JPanel {

	public PurchaseReportView(List<MenuItem> menuItems) {
		setLayout(new BorderLayout());
		PurchaseOrder order = new PurchaseOrder();
		for (MenuItem menuItem : menuItems) {
			PurchaseOrderItem orderItem = new PurchaseOrderItem();
			orderItem.setMenuItemId(menuItem.getId());
			orderItem.setSku(menuItem.getSku());
			orderItem.setName(menuItem.getDisplayName());
			orderItem.setItemUnitName(menuItem.getUnit() == null ? null : menuItem.getUnit().getCode());
			// A replenish level of 0 orders 1, so no line has a zero quantity.
			orderItem.setItemQuantity(menuItem.getReplenishLevel() == 0 ? 1 : menuItem.getReplenishLevel());
			orderItem.setUnitPrice(menuItem.getCost());
			order.addToorderItems(orderItem);
		}
		// This must run before the print, which reads the order's subtotal, tax and total.
		order.calculatePrice();
		try {
			add(ReportUtil.getCustomJRViewer(ReceiptPrintService.createPurchaseOrderPrint(order)));
		} catch (Exception e) {
			PosLog.error(PurchaseReportView.class, e.getMessage(), e);
		}
	}
}
