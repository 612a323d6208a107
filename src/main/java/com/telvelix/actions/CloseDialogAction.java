/*
 * On click, a POSDialog is marked canceled and then disposed, so code that reads the dialog after
 * it closes sees a cancel. Any other JDialog is only disposed.
 */
package com.telvelix.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import com.telvelix.ui.dialog.POSDialog;

/**
 * A button action that closes its dialog as canceled.
 */
public class CloseDialogAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private final JDialog dialog;

	public CloseDialogAction(JDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (dialog instanceof POSDialog) {
			((POSDialog) dialog).setCanceled(true);
		}
		dialog.dispose();
	}
}
