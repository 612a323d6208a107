package com.telvelix.swing;

import javax.swing.JToggleButton;

/**
 * A touch toggle button (order types, pages, roles); not focusable, as PosButton.
 */
public class POSToggleButton extends JToggleButton {
	private static final long serialVersionUID = 1L;

	public POSToggleButton() {
		// Not focusable, so a touch leaves the focus in the field being typed in.
		setFocusable(false);
	}

	public POSToggleButton(String text) {
		super(text);
		setFocusable(false);
	}
}
