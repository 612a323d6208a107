package com.telvelix.swing;

/**
 * The overflow combo box sized for touch use: rows as tall as the program's buttons.
 */
public class PosOverflowCombobox<E> extends OverflowCombobox<E> {
	private static final long serialVersionUID = 1L;

	public PosOverflowCombobox() {
		super();
		// The font follows the label font size, for example 16 points when labels are 16.
		setFont(getFont().deriveFont((float) PosUIManager.getDefaultFontSize()));
	}
}
