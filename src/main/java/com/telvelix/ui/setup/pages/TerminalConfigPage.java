/*
 * Shows the current terminal's form during setup; on Next it writes the form into the terminal and
 * updates it in the database.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.bo.ui.explorer.TerminalForm;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

public class TerminalConfigPage extends PosWizardPage {
	
	/**
	 * The form is built when the page is constructed, so DataProvider must already have a current
	 * terminal at that time.
	 */
	private TerminalForm terminalForm = new TerminalForm(DataProvider.get().getCurrentTerminal());

	public TerminalConfigPage() {
		super(Messages.getString("TerminalConfigPage.0"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		terminalForm.setBorder(null);
		terminalForm.setSetupMode(true);
		// The form is added in the constructor; initialize only has it load its contents.
		add(terminalForm);
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			// A false from updateModel keeps the page and leaves the terminal not updated in the
			// database.
			boolean ok = terminalForm.updateModel();
			if (ok) {
				TerminalDAO.getInstance().update(terminalForm.getTerminal());
				return true;
			}
			return false;
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			return false;
		}
	}

	@Override
	public void initialize() throws Exception {
		terminalForm.initialize();
	}

	@Override
	public void finish() throws Exception {
		
	}

}
