/*
 * Opens the stock count explorer in a back-office tab and calls updateView on it each time the
 * action runs, for both a newly added tab and a reused one. The tab title comes from a message
 * key, even when one of the other constructors gives the action its own name or icon.
 */
package com.pelbeno.inventory.action;

import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.StockCountExplorer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class StockCountExplorerAction extends AbstractAction {

	public StockCountExplorerAction() {
		super(InvMessages.getString("IVSCEA.0")); //$NON-NLS-1$
	}

	public StockCountExplorerAction(String name) {
		super(name);
	}

	public StockCountExplorerAction(String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackOfficeWindow boWindow = POSUtil.getBackOfficeWindow();
		try {

			StockCountExplorer stockCountExplorer = null;
			JTabbedPane tabbedPane = boWindow.getTabbedPane();


			int index = tabbedPane.indexOfTab(InvMessages.getString("IVSCEA.0")); //$NON-NLS-1$

			if (index == -1) {
				stockCountExplorer = new StockCountExplorer();
				tabbedPane.addTab(InvMessages.getString("IVSCEA.0"),
						stockCountExplorer); //$NON-NLS-1$

			}
			else {

				// The cast requires the tab with this title to hold a StockCountExplorer; if it
				// holds something else, the ClassCastException is caught below and shown as an
				// error.
				stockCountExplorer = (StockCountExplorer) tabbedPane
						.getComponentAt(index);


			}
			// This is called before selecting, so the explorer's view is updated on every
			// invocation, not just the first.
			stockCountExplorer.updateView();

			tabbedPane.setSelectedComponent(stockCountExplorer);

		} catch (Exception x) {
			POSMessageDialog.showError(boWindow, x.getMessage(), x);
		}
	}

}
