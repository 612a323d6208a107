/*
 * Stores two currencies that are both marked main, with rates 0.9 and 110.0, then runs the
 * currency page's Next. Afterwards exactly one currency may be main, with exchange rate 1.0 and
 * tolerance 0.0.
 */
package com.telvelix.ui.setup.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Currency;
import com.telvelix.model.dao.CurrencyDAO;

/**
 * The setup wizard's currency page: the main currency is stored with rate 1 and no tolerance, and
 * it is the only main currency afterwards.
 */
class CurrencyConfigPageTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void mainCurrencyIsStoredAsTheOnlyMainOne() throws Exception {
		// Both are saved as main, so the page must clear the extra main flag rather than only add
		// one.
		CurrencyDAO.getInstance().saveOrUpdate(currency("Euro", "EUR", 0.9)); //$NON-NLS-1$ //$NON-NLS-2$
		CurrencyDAO.getInstance().saveOrUpdate(currency("Taka", "BDT", 110.0)); //$NON-NLS-1$ //$NON-NLS-2$

		CurrencyConfigPage page = new CurrencyConfigPage();
		page.initialize();
		assertTrue(page.onNext(null));

		// The cast is needed because the list comes back untyped.
		List<Currency> mainCurrencies = ((List<Currency>) CurrencyDAO.getInstance().findAll()).stream().filter(Currency::isMain)
				.collect(Collectors.toList());
		assertEquals(1, mainCurrencies.size());
		assertEquals(1.0, mainCurrencies.get(0).getExchangeRate());
		assertEquals(0.0, mainCurrencies.get(0).getTolerance());
	}

	/**
	 * Builds an unsaved currency flagged as main with the given rate.
	 */
	private static Currency currency(String name, String code, double rate) {
		Currency currency = new Currency();
		currency.setName(name);
		currency.setCode(code);
		currency.setMain(true);
		currency.setExchangeRate(rate);
		return currency;
	}
}
