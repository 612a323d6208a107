/*
 * Opens the packaging units browser in the back-office tabbed pane. An existing tab with the same
 * title is reused, so repeated invocations do not stack duplicate tabs. The title comes from the
 * same key as the action name.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.PackagingUnitsBrowser;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTabbedPane;

public class PackagingUnitFormAction extends AbstractAction {

	public PackagingUnitFormAction() {
		super(InvMessages.getString("IVPUFA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow boWindow = POSUtil.getBackOfficeWindow();
		try {
			JTabbedPane tabbedPane = boWindow.getTabbedPane();
			Component content = null;

			// The lookup key must match the addTab title below, or every call would add another
			// browser tab.
			int index = tabbedPane.indexOfTab(InvMessages.getString("IVPUFA.0")); //$NON-NLS-1$

			if (index == -1) {
				PackagingUnitsBrowser packagingUnitsBrowser = new PackagingUnitsBrowser();
				tabbedPane.addTab(InvMessages.getString("IVPUFA.0"),
						packagingUnitsBrowser); //$NON-NLS-1$
				content = packagingUnitsBrowser;

			}
			else {
				// A reused tab keeps its existing browser instance and state.
				content = tabbedPane.getComponentAt(index);

			}

			tabbedPane.setSelectedComponent(content);

		} catch (Exception x) {
			POSMessageDialog.showError(boWindow, x.getMessage(), x);
		}
	}

}
