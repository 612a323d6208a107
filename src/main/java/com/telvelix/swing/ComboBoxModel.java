package com.telvelix.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model whose choices are a list that may be replaced as a whole.
 */
public class ComboBoxModel<E> extends DefaultComboBoxModel<E> {
	private static final long serialVersionUID = 1L;

	public ComboBoxModel() {
	}

	public ComboBoxModel(List<E> items) {
		setDataList(items);
	}

	/**
	 * Replaces the choices; the first one becomes the selection, as DefaultComboBoxModel selects the
	 * first element added.
	 */
	public void setDataList(List<E> items) {
		// This clears the selection too, so the first item added becomes selected. A null or empty
		// list leaves nothing selected.
		removeAllElements();
		if (items != null) {
			for (E item : items) {
				addElement(item);
			}
		}
	}

	public List<E> getDataList() {
		// A new list: changing it doesn't change the choices.
		List<E> items = new ArrayList<>(getSize());
		for (int i = 0; i < getSize(); i++) {
			items.add(getElementAt(i));
		}
		return items;
	}
}
