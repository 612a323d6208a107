/*
 * Opens a new price check dialog, centred on the main POS window, each time execute runs. Its only
 * setting is whether the view's button is visible, which the no-argument constructor sets to true.
 */
package com.telvelix.actions;

import javax.swing.JDialog;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.views.PriceCheckView;
import com.telvelix.versioning.VersionInfo;

public class ShowPriceCheckAction extends PosAction {
	private boolean isVissibleButton;

	public ShowPriceCheckAction() {
		super(Messages.getString("PRICE_CHECK")); //$NON-NLS-1$
		this.isVissibleButton = Boolean.TRUE;
	}

	public ShowPriceCheckAction(boolean isVissibleButton) {
		super(Messages.getString("PRICE_CHECK")); //$NON-NLS-1$
		this.isVissibleButton = isVissibleButton;
	}

	@Override
	public void execute() {
		PriceCheckView dialog = new PriceCheckView(Application.getPosWindow(), isVissibleButton);
		// The title joins the application name and version with a space; the size is scaled by
		// PosUIManager from a base of 500 by 600.
		dialog.setTitle(VersionInfo.getAppName() + " " + VersionInfo.getVersion());
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setLocationRelativeTo(Application.getPosWindow());
		dialog.setSize(PosUIManager.getSize(500, 600));
		dialog.open();
	}
}
