/*
 * A plain JTextField subclass whose constructors pass on either a column count or a starting text.
 */
package com.telvelix.swing;

import javax.swing.JTextField;

public class POSTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public POSTextField() {
	}

	public POSTextField(int columns) {
		super(columns);
	}

	public POSTextField(String text) {
		super(text);
	}
}
