package com.telvelix.model;

import com.telvelix.util.NumberUtil;

/**
 * A tip the receipt suggests: a percentage of the total, listed by its sort order. Stored with the
 * receipt settings as JSON ({"percentage":15,"sortOrder":4}).
 */
public class TipSuggestion {
	/**
	 * The percentage is in percent (15 means 15%), not a fraction.
	 */
	private double percentage;
	private int sortOrder;

	public TipSuggestion() {
	}

	public TipSuggestion(double percentage, int sortOrder) {
		this.percentage = percentage;
		this.sortOrder = sortOrder;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public String toString() {
		// The percentage with a % sign after it; NumberUtil decides how the number is formatted.
		return NumberUtil.trimDecilamIfNotNeeded(percentage) + "%"; //$NON-NLS-1$
	}
}
