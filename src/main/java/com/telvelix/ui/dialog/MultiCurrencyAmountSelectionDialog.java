/*
 * Builds one label and one amount field per given currency, in list order, so amountFields and
 * currencies share indexes. On OK, doOk divides each amount by its currency's exchange rate, adds
 * up the results and rounds the sum to two places. When setReconcile(true) was called beforehand,
 * doOk also writes each raw amount into the drawer's balance for that currency.
 */
package com.telvelix.ui.dialog;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import com.telvelix.model.CashDrawer;
import com.telvelix.model.Currency;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.util.NumberUtil;

/**
 * The cash amount held in each currency; the total is in the main currency, each amount divided by
 * its currency's exchange rate. When reconciling, each amount is kept as the drawer's balance of
 * that currency.
 */
public class MultiCurrencyAmountSelectionDialog extends OkCancelOptionDialog {
	private final CashDrawer cashDrawer;
	private final List<Currency> currencies;
	private final List<DoubleTextField> amountFields = new ArrayList<>();
	private boolean reconcile;
	private double totalAmount;

	public MultiCurrencyAmountSelectionDialog(CashDrawer cashDrawer, double dueAmount, List<Currency> currencies) {
		this.cashDrawer = cashDrawer;
		this.currencies = currencies;
		getContentPanel().setLayout(new GridLayout(0, 2, 10, 5));
		for (Currency currency : currencies) {
			getContentPanel().add(new JLabel(currency.getName()));
			DoubleTextField amountField = new DoubleTextField(10);
			amountFields.add(amountField);
			getContentPanel().add(amountField);
		}
	}

	public void setReconcile(boolean reconcile) {
		this.reconcile = reconcile;
	}

	@Override
	public void doOk() {
		double total = 0;
		for (int i = 0; i < currencies.size(); i++) {
			Currency currency = currencies.get(i);
			double amount = amountFields.get(i).getDouble();
			// A missing or zero rate counts as 1, which avoids dividing by zero. For example, 50
			// at rate 2 adds 25 to the total.
			double rate = currency.getExchangeRate() == null || currency.getExchangeRate() == 0 ? 1 : currency.getExchangeRate();
			total += amount / rate;
			if (reconcile) {
				cashDrawer.getCurrencyBalance(currency).setBalance(amount);
			}
		}
		// Rounded once, after summing. getTotalAmount returns this value, which stays 0 if the
		// dialog was cancelled.
		totalAmount = NumberUtil.roundToTwoDigit(total);
		setCanceled(false);
		dispose();
	}

	public double getTotalAmount() {
		return totalAmount;
	}
}
