package com.telvelix.util;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;

import com.telvelix.model.Currency;
import com.telvelix.model.util.DataProvider;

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
		// Only commas are stripped, so "1,500.00" becomes 1500.00. Another grouping sign or a
		// currency symbol throws NumberFormatException.
		BigDecimal value = new BigDecimal(amount.replace(",", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
		// capitalize upper-cases the first letter of each word the converter gives.
		return WordUtils.capitalize(MoneyConverters.ENGLISH_BANKING_MONEY_VALUE.asWords(value));
	}

	/**
	 * The main currency's symbol; empty without a main currency.
	 */
	public static String getCurrencySymbol() {
		Currency currency = DataProvider.get().getMainCurrency();
		return currency == null || currency.getSymbol() == null ? "" : currency.getSymbol(); //$NON-NLS-1$
	}

	/**
	 * The main currency's symbol in brackets, as column and series titles show it; empty without one.
	 */
	public static String getCurrencySymbolWithBracket() {
		String symbol = getCurrencySymbol();
		return symbol.isEmpty() ? "" : " (" + symbol + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Every currency the store keeps.
	 */
	public static java.util.List<Currency> getAllCurrency() {
		// Each call reads every currency anew through the DAO; nothing is cached here.
		return com.telvelix.model.dao.CurrencyDAO.getInstance().findAll();
	}

	/**
	 * The main currency's name; empty without a main currency.
	 */
	public static String getCurrencyName() {
		Currency currency = DataProvider.get().getMainCurrency();
		return currency == null || currency.getName() == null ? "" : currency.getName(); //$NON-NLS-1$
	}
}
