package com.pelbeno.common.ui;

import com.telvelix.swing.PosButton;

/**
 * The button of the shared (plugin and licence) screens: the program's own button.
 */
public class CommonPosButton extends PosButton {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds nothing, so the shared screens get the program's own button as it is.
	 */
	public CommonPosButton(String text) {
		super(text);
	}
}
