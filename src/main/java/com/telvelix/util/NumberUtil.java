package com.telvelix.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Rounding, zero checks and money formatting of the program's amounts (two decimal places).
 */
public class NumberUtil {
	/**
	 * This is half a cent. Any amount below it in size rounds to 0.00 at two places.
	 */
	private static final double EPSILON = 0.005;

	/**
	 * True for an amount that rounds to zero at two decimal places (and for null).
	 */
	public static boolean isZero(Double value) {
		// For example, 0.004 and -0.004 count as zero, while 0.005 does not.
		return value == null || Math.abs(value) < EPSILON;
	}

	/**
	 * The amount rounded half up to two decimal places.
	 */
	public static double round(double value) {
		// NaN and infinities have no BigDecimal form and would throw, so they are returned
		// unchanged.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// BigDecimal.valueOf works on the double's shortest decimal text, so 1.005 rounds to 1.01.
		// new BigDecimal(1.005) would give 1.00.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public static double roundToTwoDigit(double value) {
		return round(value, 2);
	}

	/**
	 * The value rounded half up to the given number of decimal places.
	 */
	public static double round(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// A negative scale rounds to tens or hundreds, e.g. round(1234, -2) gives 1200.
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The amount with two decimal places and grouping, e.g. 1,234.50; empty for null.
	 */
	public static String format(Double value) {
		// DecimalFormat itself rounds half-even on the exact binary value. Rounding first makes
		// 2.345 print as 2.35, not 2.34. Separators follow the default locale.
		return value == null ? "" : new DecimalFormat("#,##0.00").format(round(value)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Any number as format(Double) prints it.
	 */
	public static String format(Number value) {
		return value == null ? "" : format(value.doubleValue()); //$NON-NLS-1$
	}

	/**
	 * The number as a field shows it: no grouping, no needless decimals (e.g. 7.5, 10).
	 */
	public static String toString(double value) {
		// Decimals beyond six are rounded half-even by DecimalFormat. The separator is the default
		// locale's.
		return new DecimalFormat("0.######").format(value); //$NON-NLS-1$
	}

	/**
	 * The texts a decimal column of that size takes: at most precision - scale digits before the
	 * point and scale after it.
	 */
	public static java.util.regex.Pattern getPattern(com.telvelix.model.NumberBound bound) {
		// For example, precision 10 and scale 2 allow up to 8 digits before the point and 2 after,
		// e.g. "12345678.99". No sign is accepted, and the limits hold only when the whole text
		// must match.
		return java.util.regex.Pattern.compile("\\d{0," + (bound.getPrecision() - bound.getScale()) + "}(\\.\\d{0," + bound.getScale() + "})?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public static String formatNumber(Double value) {
		return formatNumber(value, true);
	}

	/**
	 * The amount with two decimal places, grouped where asked; 0 for null.
	 */
	public static String formatNumber(Double value, boolean grouping) {
		DecimalFormat format = new DecimalFormat(grouping ? "#,##0.00" : "0.00"); //$NON-NLS-1$ //$NON-NLS-2$
		// A null amount prints as 0.00.
		return format.format(value == null ? 0 : round(value));
	}

	/**
	 * The amount with the currency symbol of this machine's locale.
	 */
	public static String getCurrencyFormat(Object value) {
		NumberFormat format = NumberFormat.getCurrencyInstance();
		// Any value that is not a Number, null included, prints as zero, e.g. $0.00 in a US
		// locale.
		return format.format(value instanceof Number ? round(((Number) value).doubleValue()) : 0);
	}

	public static String getCurrencyFormatWithoutSymbol(Object value) {
		return formatNumber(value instanceof Number ? ((Number) value).doubleValue() : 0);
	}

	/**
	 * The amount as accounts show it: a negative amount in brackets, e.g. (1,200.00).
	 */
	public static String formatToAccountingAmount(double value) {
		String text = formatNumber(Math.abs(value));
		// The sign is taken from the rounded value, so -0.004 prints as 0.00, not (0.00).
		return round(value) < 0 ? "(" + text + ")" : text; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The amount with thousands separators and two decimals, e.g. 1,250.50; null prints as 0.00.
	 */
	public static String formatAmount(Double amount) {
		return new DecimalFormat("#,##0.00").format(amount == null ? 0.0 : round(amount)); //$NON-NLS-1$
	}

	/**
	 * The number without needless decimals (2, 2.5, up to four places); grouped where asked. Empty
	 * for null.
	 */
	public static String trimDecilamIfNotNeeded(Double value) {
		return trimDecilamIfNotNeeded(value, false);
	}

	public static String trimDecilamIfNotNeeded(Double value, boolean grouping) {
		if (value == null) {
			return ""; //$NON-NLS-1$
		}
		return new DecimalFormat(grouping ? "#,##0.####" : "0.####").format(value); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The amount with two decimal places and grouping, a negative amount with its minus sign.
	 */
	public static String formatNumberAcceptNegative(Double value) {
		// The second half of the pattern gives negatives an explicit leading minus.
		return value == null ? "" : new DecimalFormat("#,##0.00;-#,##0.00").format(round(value)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The number in the text, or zero where the text is blank or no number.
	 */
	/** Whether the text is a number. */
	public static boolean isValidDouble(String text) {
		if (text == null) {
			return false;
		}
		try {
			Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The number of the text; 0 where it is blank or no number. */
	public static double parseDouble(String text) {
		// Like Double.parseDouble, this also accepts "NaN", "Infinity" and a trailing d or f.
		// Surrounding spaces are trimmed.
		return isValidDouble(text) ? Double.parseDouble(text.trim()) : 0;
	}

	public static Double parseOrGetZero(String text) {
		try {
			return text == null || text.isBlank() ? Double.valueOf(0) : Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return Double.valueOf(0);
		}
	}

	/**
	 * The number with at most six decimal places and no trailing zeros (e.g. 29 for 29.0, 1.25
	 * for 1.25).
	 */
	public static String format6DigitNumber(Double number) {
		// Locale.US fixes the decimal point to '.' whatever the machine's locale.
		return new java.text.DecimalFormat("0.######", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(number == null ? 0 : number); //$NON-NLS-1$
	}

	public static String formatAmount(double amount) {
		return formatAmount(Double.valueOf(amount));
	}

	/**
	 * Whether the number has a fractional part (250.5, not 250.0); false for null.
	 */
	public static boolean isFractional(Double value) {
		// % 1 on a double keeps the fraction with its sign, e.g. -2.5 % 1 is -0.5, so negatives
		// count too.
		return value != null && value % 1 != 0;
	}

	public static String getCurrencyFormatWithoutCurrencySymbol(double amount) {
		return getCurrencyFormatWithoutSymbol(amount);
	}

	/**
	 * The number without needless decimals (2, 2.5), as quantities are shown.
	 */
	public static String formatNumberIfNeeded(Double value) {
		return trimDecilamIfNotNeeded(value == null ? 0 : value, true);
	}

	public static String formatNumberIfNeeded(double value) {
		return formatNumberIfNeeded(Double.valueOf(value));
	}

	/**
	 * The amount with two decimals after the currency symbol, e.g. $12.50.
	 */
	public static String formatCurrencyAmount(String currencySymbol, double amount) {
		return (currencySymbol == null ? "" : currencySymbol) + formatNumber(amount); //$NON-NLS-1$
	}

}
