/*
 * A plain JPasswordField subclass whose constructors only pass the column count on.
 */
package com.telvelix.swing;

import javax.swing.JPasswordField;

public class POSPasswordField extends JPasswordField {
	private static final long serialVersionUID = 1L;

	public POSPasswordField() {
	}

	public POSPasswordField(int columns) {
		super(columns);
	}
}
