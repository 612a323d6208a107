package com.telvelix.swing;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The program's touch button: not focusable, so a touch does not take the focus from the field
 * being typed in.
 */
public class PosButton extends JButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor clears focusability, so a touch keeps the focus in the field being typed
	 * in.
	 */
	public PosButton() {
		setFocusable(false);
	}

	public PosButton(String text) {
		super(text);
		setFocusable(false);
	}

	public PosButton(Icon icon) {
		super(icon);
		setFocusable(false);
	}

	/**
	 * The action sets the text, icon and handler; focusability is cleared afterwards as well.
	 */
	public PosButton(Action action) {
		super(action);
		setFocusable(false);
	}
}
