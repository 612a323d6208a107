package com.telvelix.config.ui;

import javax.swing.JCheckBox;

import com.telvelix.Messages;

import net.miginfocom.swing.MigLayout;

/**
 * Card processing settings of the setup: with OroPay chosen, the merchant's quote request (the
 * OroPay quote form), checked on save and mailed when the setup finishes.
 */
public class CardConfigurationView extends ConfigurationView {
	private static final long serialVersionUID = 1L;

	private final JCheckBox chkOroPay = new JCheckBox(Messages.getString("CardConfigurationView.oroPay")); //$NON-NLS-1$
	private final OroPayCardQuoteView quoteView = new OroPayCardQuoteView();

	/**
	 * @param setupMode the setup wizard's form: OroPay offered with its quote request
	 */
	public CardConfigurationView(boolean setupMode) {
		// hidemode 3 lets a hidden quote view take no space.
		setLayout(new MigLayout("hidemode 3, fillx", "[grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		// Outside setup the box stays hidden and unticked, so the quote view stays hidden and save
		// checks nothing.
		chkOroPay.setVisible(setupMode);
		add(chkOroPay, "wrap"); //$NON-NLS-1$
		add(quoteView, "growx"); //$NON-NLS-1$
		chkOroPay.addActionListener(e -> quoteView.setVisible(chkOroPay.isSelected()));
	}

	@Override
	public void initialize() throws Exception {
		// This brings the quote view in line with the box when the view is first shown.
		quoteView.setVisible(chkOroPay.isSelected());
		setInitialized(true);
	}

	/**
	 * Checks the quote request when OroPay is chosen (a PosException names the missing field).
	 */
	@Override
	public boolean save() throws Exception {
		if (isOroPayConfig()) {
			// The returned model is not used here; only a thrown exception, which stops the save,
			// matters.
			quoteView.validateAndGetOroPayModel();
		}
		return true;
	}

	public boolean isOroPayConfig() {
		return chkOroPay.isSelected();
	}

	public void doSendOroPayConversationMail() {
		quoteView.dosendMail();
	}

	@Override
	public String getName() {
		return Messages.getString("CardConfigurationView.title"); //$NON-NLS-1$
	}
}
