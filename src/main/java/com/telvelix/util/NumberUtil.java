package com.telvelix.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Money amounts: rounding to cents and formatting for print.
 */
public class NumberUtil {

	/**
	 * The amount rounded half up to two decimals.
	 */
	public static double round(double amount) {
		if (Double.isNaN(amount) || Double.isInfinite(amount)) {
			return amount;
		}
		return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The amount with thousands separators and two decimals, e.g. 1,250.50; null prints as 0.00.
	 */
	public static String formatAmount(Double amount) {
		return new DecimalFormat("#,##0.00").format(amount == null ? 0.0 : round(amount)); //$NON-NLS-1$
	}

	public static String getCurrencyFormatWithoutCurrencySymbol(Object amount) {
		return formatAmount(amount == null ? null : ((Number) amount).doubleValue());
	}

	/**
	 * A number with thousands separators and at most two decimals, e.g. 42 or 1,250.5; null prints
	 * as an empty text.
	 */
	public static String format(Number number) {
		if (number == null) {
			return ""; //$NON-NLS-1$
		}
		return new DecimalFormat("#,##0.##").format(round(number.doubleValue())); //$NON-NLS-1$
	}

	/**
	 * Whether the amount has a part after the decimal point.
	 */
	public static boolean isFractional(Double amount) {
		return amount != null && amount % 1 != 0;
	}
}
