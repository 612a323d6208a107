package com.telvelix.model;

import com.telvelix.Messages;

/**
 * How often a scheduled report runs, stored by key (the job editor stores "Daily" for DAILY).
 */
public enum ReportFrequency {
	/**
	 * Each key equals its constant's name. The display text is read from the messages bundle when
	 * the enum loads.
	 */
	DAILY("DAILY", Messages.getString("ReportFrequency.0")), //$NON-NLS-1$ //$NON-NLS-2$
	DAILY_PREVIOUS_DAY_REPORT("DAILY_PREVIOUS_DAY_REPORT", Messages.getString("ReportFrequency.1")), //$NON-NLS-1$ //$NON-NLS-2$
	WEEKLY("WEEKLY", Messages.getString("ReportFrequency.2")), //$NON-NLS-1$ //$NON-NLS-2$
	MONTHLY("MONTHLY", Messages.getString("ReportFrequency.3")), //$NON-NLS-1$ //$NON-NLS-2$
	EVERY("EVERY", Messages.getString("ReportFrequency.4")); //$NON-NLS-1$ //$NON-NLS-2$

	private final String key;
	private final String displayString;

	private ReportFrequency(String key, String displayString) {
		this.key = key;
		this.displayString = displayString;
	}

	public String getKey() {
		return key;
	}

	public String getDisplayString() {
		return displayString;
	}

	/**
	 * Matches ignoring case, so a stored "Daily" finds DAILY. Returns null when nothing matches,
	 * which includes a null key.
	 */
	public static ReportFrequency fromKey(String key) {
		for (ReportFrequency frequency : values()) {
			if (frequency.key.equalsIgnoreCase(key)) {
				return frequency;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// Lists show the translated text, which is not the stored key; getKey gives the key.
		return displayString;
	}
}
