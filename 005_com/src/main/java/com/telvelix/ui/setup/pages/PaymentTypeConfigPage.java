/*
 * Wizard page for choosing which payment types the terminal offers, with card settings visible
 * only while card payment is ticked. onNext stores the checkbox states as hide flags on a freshly
 * refreshed terminal and updates it. The card configuration view is saved only when card is
 * selected. Any exception shows an error and keeps the wizard on this page.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.ui.CardConfigurationView;
import com.telvelix.main.Application;
import com.telvelix.model.Terminal;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class PaymentTypeConfigPage extends PosWizardPage {
	private CardConfigurationView cardConfigView;
	private JCheckBox cashCheckBox;
	private JCheckBox cardCheckBox;

	public PaymentTypeConfigPage() {
		super(Messages.getString("PaymentTypeConfigPage.0")); //$NON-NLS-1$
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			Terminal terminal = Application.getInstance().refreshAndGetTerminal();
			// Hide flags are the inverse of the checkboxes. With cash ticked and card not,
			// hideCashPayment becomes "false" and hideCardPayment becomes "true".
			terminal.addProperty("hideCashPayment", String.valueOf(!cashCheckBox.isSelected())); //$NON-NLS-1$
			terminal.addProperty("hideCardPayment", String.valueOf(!cardCheckBox.isSelected())); //$NON-NLS-1$

			TerminalDAO.getInstance().update(terminal);

			// The terminal is updated before the card view saves, so an exception from the card
			// save still leaves the new hide flags stored.
			if (cardCheckBox.isSelected()) {
				cardConfigView.save();
			}

			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			return false;
		}
	}

	@Override
	public void initialize() throws Exception {
		// Hidemode 3 makes the hidden card view take no space, so toggling it reflows the layout.
		setLayout(new MigLayout("hidemode 3")); //$NON-NLS-1$
		JLabel infoLabel = new JLabel(Messages.getString("PaymentTypeConfigPage.2")); //$NON-NLS-1$
		add(infoLabel);

		cashCheckBox = new JCheckBox(Messages.getString("PaymentTypeConfigPage.3")); //$NON-NLS-1$
		cardCheckBox = new JCheckBox(Messages.getString("PaymentTypeConfigPage.4")); //$NON-NLS-1$
		// Defaults are cash ticked and card unticked, so the card view starts hidden to match.
		cashCheckBox.setSelected(true);

		cardConfigView = new CardConfigurationView();
		cardConfigView.setBorder(BorderFactory.createTitledBorder(Messages.getString("PaymentTypeConfigPage.5"))); //$NON-NLS-1$
		cardConfigView.setVisible(false);
		cardConfigView.initialize();

		add(cashCheckBox, "newline"); //$NON-NLS-1$
		add(cardCheckBox, "newline"); //$NON-NLS-1$
		add(cardConfigView, "newline, growx"); //$NON-NLS-1$

		cardCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				cardConfigView.setVisible(cardCheckBox.isSelected());
			}

		});
	}

	@Override
	public void finish() throws Exception {
	}
}
