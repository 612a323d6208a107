/*
 * Back-office action that opens the customer group explorer in a tab, or selects it if a tab with
 * the same title already exists.
 */
package com.pelbeno.orocust.actions;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.orocust.OroCustMessages;
import com.pelbeno.orocust.ui.view.CustomerGroupExplorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class ShowCustomerGroupBrowseAction extends AbstractAction {
	/**
	 * Resolved once at class load and shared by the action name, the tab lookup and the tab title,
	 * so all three always match.
	 */
	private final static String title = OroCustMessages.getString("ShowCustomerGroupBrowseAction.0"); //$NON-NLS-1$
	
	public ShowCustomerGroupBrowseAction() {
		super(title);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow backOfficeWindow = POSUtil.getBackOfficeWindow();
		try {
			CustomerGroupExplorer explorer = null;
			JTabbedPane tabbedPane = backOfficeWindow.getTabbedPane();
			int indexOfComponent = tabbedPane.indexOfTab(title);
			if (indexOfComponent == -1) {
				explorer = new CustomerGroupExplorer();
				tabbedPane.addTab(title, explorer);
			}
			else {
				// A different component type under this title makes the cast throw, which is shown
				// as an error dialog.
				explorer = (CustomerGroupExplorer) tabbedPane.getComponentAt(indexOfComponent);
			}
			tabbedPane.setSelectedComponent(explorer);
		}
		catch (Exception e2) {
			POSMessageDialog.showError(backOfficeWindow, e2.getMessage(), e2);
		}
	}
	
}
