package com.telvelix.model.ext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

/**
 * Where a lab test stands; stored by name in the item's kitchen status column.
 */
public enum LabWorkStatus {
	PENDING_SAMPLE, SAMPLE_COLLECTED, RUN_TEST, RESULT_RECORDED, APPROVED, READY, DISPATCHED, DELIVERED, ONGOINING;

	/**
	 * The status of the stored name, or null when none or unknown.
	 */
	public static LabWorkStatus fromString(String name) {
		for (LabWorkStatus status : values()) {
			if (status.name().equalsIgnoreCase(name)) {
				return status;
			}
		}
		// Unlike KitchenStatus, an unknown name gives null, which callers must handle.
		return null;
	}

	@Override
	public String toString() {
		// RESULT_RECORDED shows as "Result Recorded". fromString matches name(), not this text, so
		// store name() to read it back.
		return WordUtils.capitalizeFully(StringUtils.replace(name(), "_", " ")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
