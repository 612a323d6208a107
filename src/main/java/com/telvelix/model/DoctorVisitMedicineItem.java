package com.telvelix.model;

import com.telvelix.model.base.BaseDoctorVisitMedicineItem;

/**
 * A medicine written on a doctor's visit, with its dose (e.g. 1+0+1), duration and instruction.
 */
public class DoctorVisitMedicineItem extends BaseDoctorVisitMedicineItem {
	private static final long serialVersionUID = 1L;

	public DoctorVisitMedicineItem() {
	}

	/**
	 * Constructor for primary key
	 */
	public DoctorVisitMedicineItem(java.lang.String id) {
		super(id);
	}

	public String getItemNameAsString() {
		// Never null, so callers can concatenate or compare the name without a check.
		return getItemName() == null ? "" : getItemName(); //$NON-NLS-1$
	}

	/**
	 * Dose, duration and instruction joined with " - ", optionally after the item name; in Bangla
	 * the digits are Bangla digits.
	 */
	public String getInstructionDisplay(boolean withItemName, boolean bangla) {
		return instructionDisplay(getItemName(), getDose(), getDuration(), getInstruction(), withItemName, bangla);
	}

	/**
	 * Static and fed plain values, so the joining and digit rules depend on no stored state.
	 */
	static String instructionDisplay(String itemName, String dose, String duration, String instruction, boolean withItemName,
			boolean bangla) {
		StringBuilder display = new StringBuilder();
		// The name slot is null unless asked for, and a null slot is skipped like a blank one.
		for (String part : new String[] { withItemName ? itemName : null, dose, duration, instruction }) {
			if (part != null && !part.trim().isEmpty()) {
				// The separator goes only between kept parts, so blank parts leave no doubled " -
				// ".
				if (display.length() > 0) {
					display.append(" - "); //$NON-NLS-1$
				}
				display.append(part.trim());
			}
		}
		if (!bangla) {
			return display.toString();
		}
		StringBuilder text = new StringBuilder();
		for (char c : display.toString().toCharArray()) {
			// '0' to '9' become U+09E6 to U+09EF, Bangla zero to nine. For example, dose "1+0+1",
			// duration " 7 days " and a blank instruction give "1+0+1 - 7 days", and in Bangla
			// only its four digits change.
			text.append(c >= '0' && c <= '9' ? (char) ('\u09E6' + (c - '0')) : c);
		}
		return text.toString();
	}

	/**
	 * Marks that the doses of this medicine have been put on the medication schedule.
	 */
	public void putMedicationScheduled(boolean medicationScheduled) {
		setMedicationScheduled(medicationScheduled);
	}
}
