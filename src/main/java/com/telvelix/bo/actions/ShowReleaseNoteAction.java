package com.telvelix.bo.actions;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.Messages;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.POSMessageDialog;

/**
 * Opens the release notes at the store's release note URL (set in the about dialog) in the browser.
 */
public class ShowReleaseNoteAction extends AbstractAction {

	public ShowReleaseNoteAction() {
		super(Messages.getString("ShowReleaseNoteAction.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String url = DataProvider.get().getStore().getReleaseNoteUrl();
		// A null, empty or blank URL gets a message instead of a browser.
		if (StringUtils.isBlank(url)) {
			POSMessageDialog.showMessage(Messages.getString("ShowReleaseNoteAction.1")); //$NON-NLS-1$
			return;
		}
		try {
			// A malformed URL, or a platform without desktop browsing, ends in the error dialog
			// below.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception ex) {
			POSMessageDialog.showError(ex.getMessage(), ex);
		}
	}
}
