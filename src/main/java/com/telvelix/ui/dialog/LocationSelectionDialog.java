/*
 * Offers the inventory locations from InventoryLocationDAO.findAll in a combo box inside an
 * OK/Cancel dialog. The list is loaded once, when the dialog is built.
 */
package com.telvelix.ui.dialog;

import java.awt.FlowLayout;

import javax.swing.JComboBox;

import com.telvelix.model.InventoryLocation;
import com.telvelix.model.dao.InventoryLocationDAO;
import com.telvelix.util.POSUtil;

/**
 * Picks one inventory location.
 */
public class LocationSelectionDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final JComboBox<InventoryLocation> cbLocations = new JComboBox<>();

	public LocationSelectionDialog() {
		super(POSUtil.getFocusedWindow());
		for (InventoryLocation location : InventoryLocationDAO.getInstance().findAll()) {
			cbLocations.addItem(location);
		}
		getContentPanel().setLayout(new FlowLayout());
		getContentPanel().add(cbLocations);
	}

	@Override
	public void doOk() {
		// With no locations the combo has no selection, so OK does nothing and only Cancel or the
		// close box can end the dialog.
		if (cbLocations.getSelectedItem() == null) {
			return;
		}
		setCanceled(false);
		dispose();
	}

	public InventoryLocation getInventoryLocation() {
		return (InventoryLocation) cbLocations.getSelectedItem();
	}
}
