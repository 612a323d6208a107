/*
 * Wizard page that has the user confirm the main currency before moving on. initialize builds the
 * form in simple mode, chooses or creates a currency and binds it to the form. onNext saves the
 * form and only advances when that save succeeds.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.Currency;
import com.telvelix.model.dao.CurrencyDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.model.CurrencyForm;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import java.util.List;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class CurrencyConfigPage extends PosWizardPage {
	private CurrencyForm currencyForm;

	public CurrencyConfigPage() {
		super(Messages.getString("CurrencyConfigPage.0"), Messages.getString("CurrencyConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void finish() throws Exception {

	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			// The save result decides whether the wizard may advance; a false result or an
			// exception keeps the user on this page.
			if (currencyForm.save(true)) {
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			return false;
		}
	}

	@Override
	public void initialize() throws Exception {
		setLayout(new MigLayout());
		JLabel infoLabel = new JLabel(Messages.getString("CurrencyConfigPage.2")); //$NON-NLS-1$

		currencyForm = new CurrencyForm();
		currencyForm.setBorder(null);
		currencyForm.setSimpleMode(true);
		add(infoLabel);
		add(currencyForm, "newline"); //$NON-NLS-1$

		// Choosing the currency: with no stored currencies a new USD record is built and marked
		// main. Otherwise the first one flagged main is used, and if none is flagged the first in
		// the list is promoted to main.
		Currency currency = null;

		List<Currency> existingCurrencies = CurrencyDAO.getInstance().findAll();
		if (existingCurrencies == null || existingCurrencies.isEmpty()) {
			currency = new Currency();
			currency.setName("US Dollar");
			currency.setCode("USD");
			currency.setSymbol("$");
			currency.setMain(true);
		}
		else {
			for (Currency curr : existingCurrencies) {
				if (curr.isMain()) {
					currency = curr;
					break;
				}
			}
			if (currency == null) {
				currency = existingCurrencies.get(0);
				currency.setMain(true);
			}
		}

		// Whichever currency was chosen, its stored rate and tolerance are overwritten with 1.0
		// and 0 before the form shows them.
		currency.setExchangeRate(1.0);
		currency.setTolerance(0d);
		currencyForm.setBean(currency);
	}

}
