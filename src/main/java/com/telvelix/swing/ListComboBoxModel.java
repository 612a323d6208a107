package com.telvelix.swing;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model over a list of choices.
 */
public class ListComboBoxModel<E> extends DefaultComboBoxModel<E> {
	private static final long serialVersionUID = 1L;

	public ListComboBoxModel() {
	}

	public ListComboBoxModel(List<E> items) {
		// A null list is not accepted. The first item added becomes the selection.
		for (E item : items) {
			addElement(item);
		}
	}
}
