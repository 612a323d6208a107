package com.telvelix.ui.dialog;

import java.awt.Window;

import javax.swing.JComboBox;

import com.telvelix.model.IUnit;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuItem;
import com.telvelix.util.POSUtil;

/**
 * Asks for a quantity; opened for a unit conversion, it also asks for the item's unit to convert to
 * (any unit of its unit's group, else any of its units, but the stock's own), which OK copies into
 * the unit handed in.
 */
public class WeightSelectionDialog extends NumberSelectionDialog2 {
	private static final long serialVersionUID = 1L;
	private InventoryUnit targetUnit;
	private JComboBox<IUnit> cbUnit;

	public WeightSelectionDialog(Window owner) {
		super(owner);
	}

	public WeightSelectionDialog(InventoryUnit targetUnit, String fromUnitCode, MenuItem menuItem) {
		super(POSUtil.getFocusedWindow());
		this.targetUnit = targetUnit;
		cbUnit = new JComboBox<>();
		// The item's unit group supplies the choices when its unit has one; otherwise the item's
		// own units are offered.
		java.util.List<? extends IUnit> units = menuItem.getUnit() != null && menuItem.getUnit().getUnitGroup() != null
				? menuItem.getUnit().getUnitGroup().getUnits() : menuItem.getUnits();
		for (IUnit unit : units) {
			// The unit being converted from is left out, so the chosen unit differs from it by
			// unique code.
			if (!unit.getUniqueCode().equals(fromUnitCode)) {
				cbUnit.addItem(unit);
			}
		}
		getContentPanel().add(cbUnit);
	}

	@Override
	public void doOk() {
		// cbUnit is null only when the Window constructor was used; that dialog asks just for a
		// number.
		if (cbUnit != null) {
			IUnit unit = (IUnit) cbUnit.getSelectedItem();
			// An empty unit list gives no selection, and OK then keeps the dialog open.
			if (unit == null) {
				return;
			}
			// Written into the object the caller passed in, so the caller reads the chosen unit
			// through its own reference.
			targetUnit.setId(unit.getId());
			targetUnit.setCode(unit.getUniqueCode());
			targetUnit.setName(unit.getName());
			targetUnit.setConversionRate(unit.getConversionRate());
		}
		super.doOk();
	}
}
