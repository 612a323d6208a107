package com.telvelix.swing;

import java.util.ArrayList;
import java.util.List;

/**
 * A MultiSelectComboBox whose items come under category headings (a {@link Category} in the list
 * starts one). A heading is shown but never counts as ticked.
 */
public class MultiSelectComboBoxWithCategory extends MultiSelectComboBox<Object> {
	private static final long serialVersionUID = 1L;

	/** A heading in the list, shown by its name. */
	public static class Category {
		private final String name;

		public Category(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return "-- " + name + " --"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public MultiSelectComboBoxWithCategory(String toolTipText) {
		setToolTipText(toolTipText);
	}

	/** The listed items and headings, in the list's order. */
	@SuppressWarnings("unchecked")
	public List<Object> getItems() {
		return ((ComboBoxModel<Object>) getModel()).getDataList();
	}

	public void setItemsAndCategory(List<Object> itemsAndCategories) {
		setItems(itemsAndCategories);
	}

	/** The ticked items, headings left out. */
	@Override
	public List<Object> getSelectedItems() {
		List<Object> selected = new ArrayList<>();
		for (Object item : super.getSelectedItems()) {
			if (!(item instanceof Category)) {
				selected.add(item);
			}
		}
		return selected;
	}
}
