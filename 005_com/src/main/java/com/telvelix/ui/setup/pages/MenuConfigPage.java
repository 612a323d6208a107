/*
 * Wizard page for entering the first menu items through a quick-entry explorer. onNext saves the
 * items, generates automatic menu pages, informs the user and restarts the application; a failed
 * save keeps the user here. refreshData reaches into the explorer, so it needs initialize to have
 * run first.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.bo.actions.DataImportAction;
import com.telvelix.bo.ui.explorer.QuickMenuItemEntryExplorer;
import com.telvelix.main.Main;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import java.awt.BorderLayout;

public class MenuConfigPage extends PosWizardPage {
	private QuickMenuItemEntryExplorer menuItemExplorer;

	public MenuConfigPage() {
		super(Messages.getString("MenuConfigPage.0"), Messages.getString("MenuConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void initialize() throws Exception {
		setLayout(new BorderLayout());

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("MenuConfigPage.2")); //$NON-NLS-1$
		add(titlePanel, BorderLayout.NORTH);

		menuItemExplorer = new QuickMenuItemEntryExplorer();
		add(menuItemExplorer);
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			if (!menuItemExplorer.doSaveMenuItems())
				return false;

			// Pages are generated only after the items are saved. The restart is the last step,
			// after the message is shown.
			DataImportAction.generateAutoMenuPages();

			StringBuffer buffer = new StringBuffer();
			buffer.append(Messages.getString("MenuConfigPage.20"));  //$NON-NLS-1$
			buffer.append(Messages.getString("MenuConfigPage.21"));  //$NON-NLS-1$
			buffer.append(Messages.getString("MenuConfigPage.22"));  //$NON-NLS-1$
			POSMessageDialog.showMessage(buffer.toString());
			Main.restart();
			return true;
		} catch (Exception e) {
			// The exception's own message is used as the error text here.
			POSMessageDialog.showError(e.getMessage(), e);
			return false;
		}
	}

	@Override
	public void finish() throws Exception {
	}

	public void refreshData() {
		menuItemExplorer.getQuickMenuItemEntryView().refreshTaxGroup();
	}
}
