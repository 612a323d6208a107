package com.telvelix.swing;

import javax.swing.JComboBox;

/**
 * The program's combo box (touch screen sized by its users' layouts).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class POSComboBox extends JComboBox {
	private static final long serialVersionUID = 1L;

	public POSComboBox() {
	}

	// The items are shown in array order, and the first one starts selected.
	public POSComboBox(Object[] items) {
		super(items);
	}
}
