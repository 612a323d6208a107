/*
 * Puts the shared kitchen display view into a new dialog over the POS window, refreshes it, and
 * shows the dialog at a fixed size.
 */
package com.telvelix.actions;

import java.awt.BorderLayout;

import javax.swing.JDialog;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.kitchendisplay.KitchenDisplayView;

/**
 * Opens the kitchen display (its ticket list) in a window of its own.
 */
public class ShowKitchenDisplayAction extends PosAction {

	public ShowKitchenDisplayAction() {
		super(Messages.getString("ShowKitchenDisplayAction.0")); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		POSDialog dialog = new POSDialog(Application.getPosWindow(), Messages.getString("ShowKitchenDisplayAction.0"), false); //$NON-NLS-1$
		// The view is a single shared instance. Adding it to a new dialog moves it there, since a
		// Swing component has only one parent.
		KitchenDisplayView view = KitchenDisplayView.getInstance();
		dialog.getContentPane().add(view, BorderLayout.CENTER);
		// Refreshed after it is placed, so the dialog shows current kitchen tickets.
		view.updateView();
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setSize(PosUIManager.getSize(1024, 700));
		dialog.setLocationRelativeTo(Application.getPosWindow());
		dialog.setVisible(true);
	}
}
