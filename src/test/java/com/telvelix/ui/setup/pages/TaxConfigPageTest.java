package com.telvelix.ui.setup.pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.TaxDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.swing.DoubleTextField;

/**
 * The setup wizard's tax page: the default tax and the tax group holding it are made on the first
 * run and changed, not doubled, on the next.
 */
class TaxConfigPageTest {

	@BeforeAll
	static void openDatabase() {
		TestDatabase.open();
	}

	@Test
	void defaultTaxAndGroupAreMadeThenChanged() throws Exception {
		runPage("7.5"); //$NON-NLS-1$
		// The default tax is read back by the fixed id used throughout this test.
		assertEquals(7.5, TaxDAO.getInstance().get("2718").getRate()); //$NON-NLS-1$

		TaxConfigPage shown = new TaxConfigPage();
		shown.initialize();
		// A fresh page shows the stored rate, 7.5, in its rate field.
		assertEquals("7.5", rateField(shown).getText()); //$NON-NLS-1$

		// The second run must change the same tax: the group still holds exactly one tax, with the
		// new rate of 5.
		runPage("5"); //$NON-NLS-1$
		assertEquals(5.0, TaxDAO.getInstance().get("2718").getRate()); //$NON-NLS-1$
		TaxGroup group = TaxGroupDAO.getInstance().get("taxgroup1"); //$NON-NLS-1$
		assertEquals(1, group.getTaxes().size());
		assertEquals("2718", group.getTaxes().get(0).getId()); //$NON-NLS-1$
		assertEquals(5.0, group.getTaxes().get(0).getRate());
	}

	private static TaxConfigPage runPage(String rate) throws Exception {
		TaxConfigPage page = new TaxConfigPage();
		page.initialize();
		rateField(page).setText(rate);
		assertTrue(page.onNext(null));
		return page;
	}

	private static DoubleTextField rateField(TaxConfigPage page) {
		// Only the page's direct children are searched, so a rate field nested inside a panel
		// would not be found.
		for (Component component : page.getComponents()) {
			if (component instanceof DoubleTextField) {
				return (DoubleTextField) component;
			}
		}
		throw new AssertionError("no rate field"); //$NON-NLS-1$
	}
}
