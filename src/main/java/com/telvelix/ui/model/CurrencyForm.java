/*
 * Binds a Currency bean to five fields. updateView copies the bean into them, updateModel checks
 * them and copies them back, and save stores the bean through CurrencyDAO. setSimpleMode hides the
 * exchange rate and tolerance rows. A hidden rate field also stops updateModel from writing those
 * two values, so in simple mode the bean keeps the ones it had. save(true) also clears the main
 * flag on the other stored currencies.
 */
package com.telvelix.ui.model;

import java.util.List;

import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.Messages;
import com.telvelix.model.Currency;
import com.telvelix.model.dao.CurrencyDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.BeanEditor;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a currency: name, code, symbol, and, but in simple mode, its exchange rate to the main
 * currency and the tolerance of payments in it.
 */
public class CurrencyForm extends BeanEditor<Currency> {
	private static final long serialVersionUID = 1L;

	private final FixedLengthTextField nameField = new FixedLengthTextField(30);
	private final FixedLengthTextField codeField = new FixedLengthTextField(10);
	private final FixedLengthTextField symbolField = new FixedLengthTextField(10);
	private final DoubleTextField exchangeRateField = new DoubleTextField(10, 10, 6);
	private final DoubleTextField toleranceField = new DoubleTextField(10, 10, 6);
	private final JLabel exchangeRateLabel = new JLabel(Messages.getString("CurrencyForm.exchangeRate") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
	private final JLabel toleranceLabel = new JLabel(Messages.getString("CurrencyForm.tolerance") + ":"); //$NON-NLS-1$ //$NON-NLS-2$

	public CurrencyForm() {
		// hidemode 3 lets hidden rows take no space, so simple mode leaves no gap.
		setLayout(new MigLayout("hidemode 3", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		add(new JLabel(Messages.getString("CurrencyForm.name") + ":")); //$NON-NLS-1$ //$NON-NLS-2$
		add(nameField, "growx, wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("CurrencyForm.code") + ":")); //$NON-NLS-1$ //$NON-NLS-2$
		add(codeField, "wrap"); //$NON-NLS-1$
		add(new JLabel(Messages.getString("CurrencyForm.symbol") + ":")); //$NON-NLS-1$ //$NON-NLS-2$
		add(symbolField, "wrap"); //$NON-NLS-1$
		add(exchangeRateLabel);
		add(exchangeRateField, "wrap"); //$NON-NLS-1$
		add(toleranceLabel);
		add(toleranceField, "wrap"); //$NON-NLS-1$
	}

	/**
	 * Simple mode shows the name, code and symbol only (the main currency's rate is always 1).
	 */
	public void setSimpleMode(boolean simpleMode) {
		exchangeRateLabel.setVisible(!simpleMode);
		exchangeRateField.setVisible(!simpleMode);
		toleranceLabel.setVisible(!simpleMode);
		toleranceField.setVisible(!simpleMode);
	}

	@Override
	protected void updateView() {
		Currency currency = getBean();
		if (currency == null) {
			return;
		}
		nameField.setText(currency.getName());
		codeField.setText(currency.getCode());
		symbolField.setText(currency.getSymbol());
		exchangeRateField.setText(String.valueOf(currency.getExchangeRate()));
		toleranceField.setText(String.valueOf(currency.getTolerance()));
	}

	@Override
	protected boolean updateModel() {
		Currency currency = getBean();
		if (currency == null) {
			return false;
		}
		// Name and code must hold more than whitespace, but the symbol may be blank. On failure
		// the bean is left unchanged, since no setter has run yet.
		if (StringUtils.isBlank(nameField.getText()) || StringUtils.isBlank(codeField.getText())) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("CurrencyForm.nameAndCodeRequired")); //$NON-NLS-1$
			return false;
		}
		currency.setName(nameField.getText().trim());
		currency.setCode(codeField.getText().trim());
		currency.setSymbol(symbolField.getText().trim());
		// The rate field's visibility stands for simple mode here: while it is hidden, the bean's
		// rate and tolerance stay as they were.
		if (exchangeRateField.isVisible()) {
			currency.setExchangeRate(exchangeRateField.getDoubleOrZero());
			currency.setTolerance(toleranceField.getDoubleOrZero());
		}
		return true;
	}

	@Override
	public boolean save() {
		return save(false);
	}

	/**
	 * Stores the currency; as the main currency, the others stop being main.
	 */
	public boolean save(boolean mainCurrency) {
		// A refused form saves nothing, neither this currency nor the others.
		if (!updateModel()) {
			return false;
		}
		Currency currency = getBean();
		if (mainCurrency) {
			currency.setMain(true);
			// Every stored currency marked main whose id differs loses the flag and is saved
			// before this one. A currency not yet saved has a null id here, which equals no stored
			// id, so every other main currency loses the flag.
			List<Currency> currencies = CurrencyDAO.getInstance().findAll();
			for (Currency other : currencies) {
				if (other.isMain() && !other.getId().equals(currency.getId())) {
					other.setMain(false);
					CurrencyDAO.getInstance().saveOrUpdate(other);
				}
			}
		}
		CurrencyDAO.getInstance().saveOrUpdate(currency);
		return true;
	}

	@Override
	public String getDisplayText() {
		return Messages.getString("CurrencyForm.title"); //$NON-NLS-1$
	}
}
