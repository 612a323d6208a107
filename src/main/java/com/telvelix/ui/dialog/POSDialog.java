/*
 * Serves as the base of the program's dialogs: each constructor turns a modal flag into
 * application-wide modality or none, and sets the window to be disposed when it is closed. open()
 * sizes the dialog if needed, centres it on its owner and shows it, and the full-screen variants
 * cover the whole screen instead. Every open resets canceled to true, so a subclass marks
 * acceptance by setting it false before closing, and the caller reads isCanceled afterwards.
 */
package com.telvelix.ui.dialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * The program's dialogs: modal where asked, centred on their owner; canceled until a subclass says
 * otherwise.
 */
public class POSDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts true and is reset to true by each open, so closing the window in any way other than
	 * an accepting action reads as canceled.
	 */
	protected boolean canceled = true;

	public POSDialog() {
		this((Window) null, true);
	}

	public POSDialog(Window owner) {
		this(owner, true);
	}

	public POSDialog(Window owner, boolean modal) {
		super(owner, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public POSDialog(Window owner, String title) {
		this(owner, title, true);
	}

	public POSDialog(Window owner, String title, boolean modal) {
		this(owner, modal);
		setTitle(title);
	}

	public POSDialog(Window owner, Dialog.ModalityType modalityType) {
		super(owner, modalityType);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	public void open() {
		canceled = true;
		// Packs only while the dialog has no size yet, so a size set earlier by the caller or by
		// the subclass's own pack is kept.
		if (getWidth() == 0 || getHeight() == 0) {
			pack();
		}
		setLocationRelativeTo(getOwner());
		// For a modal dialog Swing's setVisible blocks until the dialog closes, which is why
		// callers can check isCanceled right after open returns.
		setVisible(true);
	}

	/**
	 * Fills the screen from its top-left corner without packing, so the content has to fit the
	 * screen size.
	 */
	public void openFullScreen() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize);
		setLocation(0, 0);
		canceled = true;
		setVisible(true);
	}

	/** Full screen, without the window's title bar and borders. */
	public void openUndecoratedFullScreen() {
		// Swing allows decoration to change only while the dialog is not displayable; once it has
		// been shown, the existing decoration stays.
		if (!isDisplayable()) {
			setUndecorated(true);
		}
		openFullScreen();
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
}
