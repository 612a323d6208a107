/*
 * Wizard page with cash and card payment check boxes and a card configuration view that is visible
 * only while card is checked. onNext writes the inverse of each box as a hide flag on the current
 * terminal and saves it. When isOroPay() is true, it also saves the card view. A PosException
 * shows its own message, while other exceptions show a generic error; either keeps the user on the
 * page. isOroPay and doSendMail let other code query the card setup and trigger its mail.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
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
	private JCheckBox cashPaymentCheckBox;
	private JCheckBox cardPaymentCheckBox;

	public PaymentTypeConfigPage() {
		super(Messages.getString("PaymentTypeConfigPage.0")); //$NON-NLS-1$
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			// Gets a freshly refreshed terminal before adding properties, so the update works on
			// current data.
			Terminal terminal = Application.getInstance().refreshAndGetTerminal();
			// Example: cash checked and card unchecked store hideCashPayment as "false" and
			// hideCardPayment as "true".
			terminal.addProperty("hideCashPayment", String.valueOf(!cashPaymentCheckBox.isSelected())); //$NON-NLS-1$
			terminal.addProperty("hideCardPayment", String.valueOf(!cardPaymentCheckBox.isSelected())); //$NON-NLS-1$
			TerminalDAO.getInstance().update(terminal);

			// The card view is saved only after the terminal update. A failure here leaves the
			// hide flags saved even though the page does not advance.
			if (isOroPay()) {
				cardConfigView.save();
			}

			return true;
		} catch (PosException e) {
			POSMessageDialog.showError(e.getMessage());
			return false;
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			return false;
		}
	}

	@Override
	public void initialize() throws Exception {
		// hidemode 3 makes the hidden card view take no space, so the layout closes up when it is
		// hidden.
		setLayout(new MigLayout("hidemode 3")); //$NON-NLS-1$

		add(new JLabel(Messages.getString("PaymentTypeConfigPage.2"))); //$NON-NLS-1$

		cashPaymentCheckBox = new JCheckBox(Messages.getString("PaymentTypeConfigPage.3")); //$NON-NLS-1$
		cardPaymentCheckBox = new JCheckBox(Messages.getString("PaymentTypeConfigPage.4")); //$NON-NLS-1$
		// Cash starts checked and card unchecked, which is why the card view starts hidden just
		// below.
		cashPaymentCheckBox.setSelected(true);
		cardConfigView = new CardConfigurationView(true);
		cardConfigView.setBorder(BorderFactory.createTitledBorder(Messages.getString("PaymentTypeConfigPage.5"))); //$NON-NLS-1$
		cardConfigView.setVisible(false);
		cardConfigView.initialize();

		add(cashPaymentCheckBox, "newline"); //$NON-NLS-1$
		add(cardPaymentCheckBox, "newline"); //$NON-NLS-1$

		add(cardConfigView, "newline, growx"); //$NON-NLS-1$

		cardPaymentCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Shows or hides the card view to match the check box on each click.
				cardConfigView.setVisible(cardPaymentCheckBox.isSelected());
			}

		});
	}

	@Override
	public void finish() throws Exception {

	}

	public boolean isOroPay() {
		// Before initialize the view does not exist, so the answer is false.
		if (cardConfigView == null) {
			return false;
		}

		return cardConfigView.isOroPayConfig();
	}

	public void doSendMail() {
		// Needs initialize to have run, since it uses the card view without a null check.
		cardConfigView.doSendOroPayConversationMail();
	}
}
