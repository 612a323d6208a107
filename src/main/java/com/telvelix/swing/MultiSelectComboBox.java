/*
 * Wraps each item in a CheckableItem with its own ticked flag, so picking an item flips that flag
 * instead of replacing a single selection. The action listener toggles the picked wrapper and sets
 * keepOpen, and the next request to hide the popup is then swallowed once, so the list stays open
 * for more picks. The renderer draws every row as a check box, and the closed box shows the ticked
 * items' names joined by commas, read through getSelectedItems.
 */
package com.telvelix.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A combo box whose items are ticked on and off: picking an item toggles it, and the box shows the
 * ticked items' names. Its model holds the items wrapped as {@link CheckableItem}s.
 */
public class MultiSelectComboBox<T> extends JComboBox<Object> {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by a toggle and cleared by the hide request it blocks; it blocks one request only, so a
	 * second hide request closes the popup.
	 */
	private boolean keepOpen;

	public static class CheckableItem {
		public final Object item;
		private boolean selected;

		public CheckableItem(Object item) {
			this.item = item;
		}

		public Object getItem() {
			return item;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		@Override
		public String toString() {
			return String.valueOf(item);
		}
	}

	public MultiSelectComboBox() {
		super(new ComboBoxModel<>());
		setRenderer(new CheckBoxRenderer());
		addActionListener(e -> {
			Object selected = getSelectedItem();
			if (selected instanceof CheckableItem) {
				CheckableItem checkable = (CheckableItem) selected;
				checkable.setSelected(!checkable.isSelected());
				keepOpen = true;
				repaint();
			}
		});
	}

	@Override
	public void setPopupVisible(boolean visible) {
		if (!visible && keepOpen) {
			keepOpen = false;
			return;
		}
		super.setPopupVisible(visible);
	}

	public void setItems(List<T> items) {
		List<Object> checkables = new ArrayList<>();
		if (items != null) {
			for (T item : items) {
				checkables.add(new CheckableItem(item));
			}
		}
		// a new model with nothing selected: setting the items ticks none and fires no item event
		ComboBoxModel<Object> model = new ComboBoxModel<>(checkables);
		model.setSelectedItem(null);
		setModel(model);
	}

	public void unselectAllItems() {
		for (Object item : ((ComboBoxModel<Object>) getModel()).getDataList()) {
			if (item instanceof CheckableItem) {
				((CheckableItem) item).setSelected(false);
			}
		}
	}

	/** The items ticked, in list order. */
	@SuppressWarnings("unchecked")
	public List<T> getSelectedItems() {
		List<T> selected = new ArrayList<>();
		for (Object item : ((ComboBoxModel<Object>) getModel()).getDataList()) {
			// Model entries are the wrappers made by setItems, so each is unwrapped back to its T.
			if (((CheckableItem) item).isSelected()) {
				selected.add((T) ((CheckableItem) item).getItem());
			}
		}
		return selected;
	}

	private class CheckBoxRenderer implements ListCellRenderer<Object> {
		/**
		 * One check box is reused for every cell, so each call must set its text and ticked state
		 * again.
		 */
		private final JCheckBox checkBox = new JCheckBox();

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// Index -1 is the closed box's own display rather than a popup row, so it shows the
			// ticked names, e.g. items A and C ticked give "A, C", with the box itself left
			// unticked.
			if (index < 0) {
				List<String> names = new ArrayList<>();
				for (T item : getSelectedItems()) {
					names.add(String.valueOf(item));
				}
				checkBox.setText(String.join(", ", names)); //$NON-NLS-1$
				checkBox.setSelected(false);
				return checkBox;
			}
			checkBox.setText(String.valueOf(value));
			checkBox.setSelected(value instanceof CheckableItem && ((CheckableItem) value).isSelected());
			checkBox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			return checkBox;
		}
	}
}
