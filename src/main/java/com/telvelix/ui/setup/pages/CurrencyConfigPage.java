/*
 * Wizard page that embeds a simple-mode currency form and fills it with the main currency.
 * initialize uses the first currency flagged main. Failing that, it promotes the first stored one,
 * and failing that, it makes a new US Dollar record. In every case it forces rate 1.0 and
 * tolerance 0.0. onNext delegates to the form's save and keeps the user on the page when the save
 * fails or throws; a thrown error is shown in a dialog.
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

import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class CurrencyConfigPage extends PosWizardPage {
	private CurrencyForm currencyForm;

	public CurrencyConfigPage() {
		super(Messages.getString("CurrencyConfigPage.0"), Messages.getString("CurrencyConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			// The wizard advances only when the form reports a successful save.
			if (currencyForm.save(true)) 
				return true;
			
			return false;
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			return false;
		}
	}
	
	@Override
	public void initialize() throws Exception {
		setLayout(new MigLayout());
		JLabel label = new JLabel(Messages.getString("CurrencyConfigPage.2"));
		
		currencyForm = new CurrencyForm();
		currencyForm.setBorder(null);
		currencyForm.setSimpleMode(true);
		
		add(label);
		add(currencyForm, "newline");
		
		Currency currency = null;
		List<Currency> currencies = CurrencyDAO.getInstance().findAll();
		if (currencies != null && !currencies.isEmpty()) {
			for (Iterator iterator = currencies.iterator(); iterator.hasNext();) {
				Currency c = (Currency) iterator.next();
				if (c.isMain()) {
					currency = c;
					break;
				}
			}
			// Example: EUR and GBP are stored and neither is main, so EUR, being first in the
			// list, is marked main on this object.
			if (currency ==  null) {
				currency = currencies.get(0);
				currency.setMain(true);
			}
		}
		else {
			currency = new Currency();
			currency.setName("US Dollar");
			currency.setCode("USD");
			currency.setSymbol("$");
			currency.setMain(true);
		}
		// Whichever currency was picked, it is treated as the base, so its rate is reset to 1.0
		// and its tolerance to zero.
		currency.setExchangeRate(1.0);
		currency.setTolerance(0.0);
		
		currencyForm.setBean(currency);
	}

	@Override
	public void finish() throws Exception {
		
	}

}
