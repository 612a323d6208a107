/*
 * Lists the enabled vendors in a list that allows several picks; they are loaded once, when the
 * dialog is built. OK is refused until at least one vendor is picked. After that, getVendorItems
 * pairs the menu item given to setMenuItem with each picked vendor.
 */
package com.telvelix.ui.menuitem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.telvelix.model.InventoryVendor;
import com.telvelix.model.InventoryVendorItems;
import com.telvelix.model.MenuItem;
import com.telvelix.model.dao.InventoryVendorDAO;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

/**
 * Picks one or more enabled vendors for a menu item; each pick becomes a vendor item of the item
 * (not saved here).
 */
public class VendorSelectionDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final JList<InventoryVendor> vendorList = new JList<>();
	private MenuItem menuItem;

	public VendorSelectionDialog() {
		super(POSUtil.getFocusedWindow());
		setCaption("Select vendors"); //$NON-NLS-1$
		vendorList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The vendors are read only here, so vendors enabled later do not appear until a new
		// dialog is made.
		vendorList.setListData(new InventoryVendorDAO().findAllEnabled().toArray(new InventoryVendor[0]));
		getContentPanel().setLayout(new java.awt.BorderLayout());
		getContentPanel().add(new JScrollPane(vendorList));
	}

	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public void doOk() {
		// An empty pick keeps the dialog open with a message, so an accepted dialog always has one
		// vendor or more.
		if (vendorList.getSelectedValuesList().isEmpty()) {
			POSMessageDialog.showMessage(this, "Select a vendor."); //$NON-NLS-1$
			return;
		}
		setCanceled(false);
		dispose();
	}

	/** One new vendor item of the menu item per vendor picked. */
	public List<InventoryVendorItems> getVendorItems() {
		// Each call makes fresh objects, so two calls give two separate sets. setMenuItem must
		// come first, or each item holds a null menu item.
		List<InventoryVendorItems> vendorItems = new ArrayList<>();
		for (InventoryVendor vendor : vendorList.getSelectedValuesList()) {
			InventoryVendorItems vendorItem = new InventoryVendorItems();
			vendorItem.setItem(menuItem);
			vendorItem.setVendor(vendor);
			vendorItems.add(vendorItem);
		}
		return vendorItems;
	}
}
