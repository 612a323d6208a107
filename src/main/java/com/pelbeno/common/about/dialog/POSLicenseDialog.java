package com.pelbeno.common.about.dialog;

import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * The licence screens' dialog: canceled until a subclass says otherwise, opened centred on the
 * screen.
 */
public class POSLicenseDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts true so that closing by the window frame counts as cancel; a subclass sets it false
	 * on confirm.
	 */
	private boolean canceled = true;

	public POSLicenseDialog() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public POSLicenseDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public void open() {
		// Reset on each open, so a dialog reopened after a confirm does not report the old result.
		canceled = true;
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * The window that has the focus, or this dialog.
	 */
	protected Window getFocusedWindow() {
		Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
		return window == null ? this : window;
	}
}
