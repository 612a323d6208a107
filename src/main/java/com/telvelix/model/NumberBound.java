package com.telvelix.model;

/**
 * The size of a decimal column: precision digits in all, scale of them after the point (as SQL
 * NUMERIC(precision, scale)); NumberBound(6, 4) takes up to 99.9999.
 */
public class NumberBound {
	private final int precision;
	private final int scale;

	public NumberBound(int precision, int scale) {
		// Values are kept as given, with no range checks.
		this.precision = precision;
		this.scale = scale;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}
}
