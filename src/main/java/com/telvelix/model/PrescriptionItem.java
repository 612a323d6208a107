package com.telvelix.model;

import com.telvelix.model.base.BasePrescriptionItem;

public class PrescriptionItem extends BasePrescriptionItem {
	private static final long serialVersionUID = 1L;

	public PrescriptionItem() {
	}

	public PrescriptionItem(String id) {
		super(id);
	}

	public MenuItem getMenuItem() {
		return com.telvelix.model.util.DataProvider.get().getObjectOf(MenuItem.class, getMenuItemId());
	}

	public String getProperty(String key) {
		// Reads with the same rules as a prescription: missing or JSON null gives null, and
		// objects or arrays come back as JSON text.
		return Prescription.readProperty(getProperties(), key);
	}

	/**
	 * Dose, duration and instruction joined with " - ", optionally after the item name; in Bangla
	 * the digits are Bangla digits.
	 */
	public String getInstructionDisplay(boolean withItemName, boolean bangla) {
		return DoctorVisitMedicineItem.instructionDisplay(getName(), getDose(), getDuration(), getInstruction(), withItemName, bangla);
	}
}
