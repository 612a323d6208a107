package com.telvelix.util;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

import pl.allegro.finance.tradukisto.MoneyConverters;

/**
 * Money amounts in words, as receipts and payment slips print them.
 */
public class CurrencyUtil {

	/**
	 * The amount (as formatted, thousands separators allowed) in words, e.g. "1,500.00" reads
	 * "One Thousand Five Hundred" with the cents as a fraction; empty for a blank amount.
	 */
	public static String getMoneyIntoWords(String amount) {
		if (StringUtils.isBlank(amount)) {
			return ""; //$NON-NLS-1$
		}
		BigDecimal value = new BigDecimal(amount.replace(",", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		return WordUtils.capitalize(MoneyConverters.ENGLISH_BANKING_MONEY_VALUE.asWords(value));
	}
}
