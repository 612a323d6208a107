/*
 * Menu action that opens a fresh closing-balance dialog at 500 by 380 on each use.
 */
package com.pelbeno.inventory.action;

import com.pelbeno.inventory.InvMessages;
import com.pelbeno.inventory.ui.InventoryClosingBalanceDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class InventoryClosingBalanceAction extends AbstractAction {

	public InventoryClosingBalanceAction() {
		super(InvMessages.getString("IVCBA.0")); //$NON-NLS-1$
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		InventoryClosingBalanceDialog dialog = new InventoryClosingBalanceDialog();
		// The size is set before open(), so the dialog is first shown at that size.
		dialog.setSize(500, 380);
		dialog.open();
	}
}
