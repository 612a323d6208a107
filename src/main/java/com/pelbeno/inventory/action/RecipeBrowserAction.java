/*
 * Shows the recipe tab explorer in the back-office window. It adds the explorer once and
 * afterwards selects the open tab whose title matches the action's message key.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.recepie.RecipeTabExplorer;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class RecipeBrowserAction extends AbstractAction{

	public RecipeBrowserAction() {
		super(InvMessages.getString("IVRBA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow boWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = boWindow.getTabbedPane();
			Component content = null;

			// A result of -1 means no recipe tab is open yet; otherwise the existing one is reused
			// as is.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVRBA.0")); //$NON-NLS-1$

			if (index == -1) {
				RecipeTabExplorer tabExplorer = new RecipeTabExplorer();
				tabbedPane.addTab(InvMessages.getString("IVRBA.0"), tabExplorer); //$NON-NLS-1$
				content = tabExplorer;

			} else {

				content = tabbedPane.getComponentAt(index);

			}

			tabbedPane.setSelectedComponent(content);

		} catch (Exception x) {
			// Construction or selection failures are reported in a dialog attached to the
			// back-office window.
			POSMessageDialog.showError(boWindow, x.getMessage(), x);
		}
	}

}
