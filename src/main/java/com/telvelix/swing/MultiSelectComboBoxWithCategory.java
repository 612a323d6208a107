package com.telvelix.swing;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-select combo box whose items are listed under category headings; a heading can't be
 * ticked.
 */
public class MultiSelectComboBoxWithCategory extends MultiSelectComboBox<Object> {
	private static final long serialVersionUID = 1L;

	/** A heading the items after it are listed under. */
	public static class Category {
		private final String name;

		public Category(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			// Dashes mark a heading in the list, e.g. "-- Drinks --".
			return "-- " + name + " --"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public MultiSelectComboBoxWithCategory(String title) {
		setToolTipText(title);
	}

	/** The entries listed (headings and items). */
	@SuppressWarnings("unchecked")
	public List<Object> getItems() {
		// A new list: changing it doesn't change the entries.
		return ((ComboBoxModel<Object>) getModel()).getDataList();
	}

	/** Lists the headings as they are and the items as tickable entries, in the order given. */
	@SuppressWarnings("unchecked")
	public void setItemsAndCategory(List<?> itemsAndCategories) {
		List<Object> entries = new ArrayList<>();
		for (Object entry : itemsAndCategories) {
			// Headings stay bare, so the parent's toggle passes them over; only CheckableItems can
			// be ticked.
			entries.add(entry instanceof Category ? entry : new CheckableItem(entry));
		}
		((ComboBoxModel<Object>) getModel()).setDataList(entries);
	}

	@Override
	public List<Object> getSelectedItems() {
		List<Object> selected = new ArrayList<>();
		for (Object entry : getItems()) {
			if (entry instanceof CheckableItem && ((CheckableItem) entry).isSelected()) {
				selected.add(((CheckableItem) entry).getItem());
			}
		}
		return selected;
	}
}
