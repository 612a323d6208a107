package com.telvelix.swing;

/**
 * A smaller touch button, for dialog actions beside forms.
 */
public class PosSmallButton extends PosButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Non-focusable, as every PosButton is made.
	 */
	public PosSmallButton() {
	}

	public PosSmallButton(String text) {
		super(text);
	}
}
