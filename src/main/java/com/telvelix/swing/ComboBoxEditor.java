package com.telvelix.swing;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * A table cell edited by picking from (or typing into) a combo box.
 */
public class ComboBoxEditor extends DefaultCellEditor {
	private static final long serialVersionUID = 1L;

	public ComboBoxEditor(JComboBox<?> comboBox) {
		// DefaultCellEditor ends editing when the combo box fires its action, e.g. on a pick.
		super(comboBox);
	}
}
