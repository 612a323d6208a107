package com.telvelix.bo.ui.modifierdesigner;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import com.telvelix.Messages;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.dao.MenuModifierDAO;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Picks modifiers for the modifier page designer: the modifiers of the kind asked (pizza or plain),
 * those handed in ticked at first, found by name as it is typed. With single selection one row is
 * picked (a cell of a page); else each ticked row (the pages to generate).
 */
public class ModifierSelectionDialog extends OkCancelOptionDialog {
	private final List<MenuModifier> allModifiers = new ArrayList<>();
	private final List<MenuModifier> shownModifiers = new ArrayList<>();
	private final List<MenuModifier> selectedModifiers = new ArrayList<>();
	private final ModifierTableModel tableModel = new ModifierTableModel();
	private final JTable table = new JTable(tableModel);
	private final JTextField searchField = new JTextField(20);
	private boolean singleSelection;

	public ModifierSelectionDialog(List<MenuModifier> modifiers, boolean pizzaModifier) {
		this(modifiers, pizzaModifier, false);
	}

	/**
	 * @param modifiers the modifiers ticked at first (with single selection: the ones offered, or
	 *        all of the kind when none are handed in)
	 */
	public ModifierSelectionDialog(List<MenuModifier> modifiers, boolean pizzaModifier, boolean singleSelection) {
		super(POSUtil.getFocusedWindow(), Messages.getString("ModifierSelectionDialog.0")); //$NON-NLS-1$
		this.singleSelection = singleSelection;
		// The modifiers handed in come first and stay ticked. Those of the asked kind follow,
		// skipping any already in the list.
		List<MenuModifier> ofKind = pizzaModifier ? MenuModifierDAO.getInstance().getPizzaModifiers(null) : MenuModifierDAO.getInstance().getMenuModifiers(null);
		if (modifiers != null) {
			for (MenuModifier modifier : modifiers) {
				// Null entries are dropped so that filtering and ticking never meet a null row.
				if (modifier != null) {
					selectedModifiers.add(modifier);
					allModifiers.add(modifier);
				}
			}
		}
		for (MenuModifier modifier : ofKind) {
			// The same object, or an equal non-null id, counts as already listed. Modifiers
			// without an id are matched only by identity.
			if (!containsId(allModifiers, modifier)) {
				allModifiers.add(modifier);
			}
		}
		getContentPanel().setLayout(new MigLayout("fill", "[grow]", "[][grow]")); //$NON-NLS-1$ //$NON-NLS-2$
		getContentPanel().add(searchField, "growx,wrap"); //$NON-NLS-1$
		getContentPanel().add(new JScrollPane(table), "grow"); //$NON-NLS-1$
		searchField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {
			public void insertUpdate(javax.swing.event.DocumentEvent e) {
				filter();
			}

			public void removeUpdate(javax.swing.event.DocumentEvent e) {
				filter();
			}

			public void changedUpdate(javax.swing.event.DocumentEvent e) {
				filter();
			}
		});
		// This must run after the lists are filled: with single selection it narrows the offered
		// rows to the ones handed in, then clears the ticks.
		setSingleSelectionEnable(singleSelection);
		filter();
	}

	private static boolean containsId(List<MenuModifier> list, MenuModifier modifier) {
		for (MenuModifier m : list) {
			if (m == modifier || (m.getId() != null && m.getId().equals(modifier.getId()))) {
				return true;
			}
		}
		return false;
	}

	/** With single selection the modifiers handed in are the ones offered, none ticked. */
	public void setSingleSelectionEnable(Boolean enable) {
		this.singleSelection = Boolean.TRUE.equals(enable);
		table.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// A width of 0 hides the tick column when single selection is on. The minimum of 0 lets it
		// shrink that far and lets it widen again up to 60.
		table.getColumnModel().getColumn(0).setMaxWidth(singleSelection ? 0 : 60);
		table.getColumnModel().getColumn(0).setMinWidth(0);
		if (singleSelection) {
			if (!selectedModifiers.isEmpty()) {
				// When none were handed in, every modifier of the kind stays offered. retainAll
				// matches by equals.
				allModifiers.retainAll(selectedModifiers);
			}
			// With single selection the answer is read from the selected row, so no tick may
			// remain.
			selectedModifiers.clear();
			// The offered list may have shrunk, so the shown rows are rebuilt.
			filter();
		}
	}

	/** Shows the modifiers whose name holds the typed text, ignoring case. */
	public void filter() {
		// Both sides are lowercased for the match. Empty text shows every row; a modifier without
		// a name shows only then.
		String text = searchField.getText().trim().toLowerCase();
		shownModifiers.clear();
		for (MenuModifier modifier : allModifiers) {
			if (text.isEmpty() || (modifier.getName() != null && modifier.getName().toLowerCase().contains(text))) {
				shownModifiers.add(modifier);
			}
		}
		tableModel.fireTableDataChanged();
	}

	public JTextField getSearchField() {
		return searchField;
	}

	public JTable getTable() {
		return table;
	}

	/** Ticks or unticks a shown row. */
	public void setSelected(MenuModifier modifier, boolean selected) {
		// The contains check keeps a modifier from being ticked twice.
		if (selected && !selectedModifiers.contains(modifier)) {
			selectedModifiers.add(modifier);
		}
		else if (!selected) {
			selectedModifiers.remove(modifier);
		}
		tableModel.fireTableDataChanged();
	}

	/**
	 * This is the dialog's own list, not a copy.
	 */
	public List<MenuModifier> getSelectedMenuModifierList() {
		return selectedModifiers;
	}

	/** The row picked with single selection, or null. */
	public MenuModifier getSelectedRowData() {
		int row = table.getSelectedRow();
		// The view row is mapped back to the model row, so shownModifiers is indexed correctly
		// even if the table is sorted.
		return row < 0 ? null : shownModifiers.get(table.convertRowIndexToModel(row));
	}

	@Override
	public void doOk() {
		// With single selection OK needs a selected row; otherwise the dialog stays open. With
		// multiple selection OK is accepted even with nothing ticked.
		if (singleSelection && getSelectedRowData() == null) {
			POSMessageDialog.showMessage(POSUtil.getFocusedWindow(), Messages.getString("ModifierSelectionDialog.1")); //$NON-NLS-1$
			return;
		}
		setCanceled(false);
		dispose();
	}

	private class ModifierTableModel extends AbstractTableModel {
		/**
		 * The first column is the tick box and has no header.
		 */
		private final String[] columns = { "", Messages.getString("ModifierSelectionDialog.2"), Messages.getString("ModifierSelectionDialog.3") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		@Override
		public int getRowCount() {
			return shownModifiers.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == 0 ? Boolean.class : Object.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Ticks can be edited only with multiple selection.
			return column == 0 && !singleSelection;
		}

		@Override
		public Object getValueAt(int row, int column) {
			MenuModifier modifier = shownModifiers.get(row);
			switch (column) {
				case 0:
					return selectedModifiers.contains(modifier);
				case 1:
					return modifier.getName();
				default:
					return modifier.getPrice();
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Edits go through setSelected, so the ticks and selectedModifiers always agree.
			setSelected(shownModifiers.get(row), Boolean.TRUE.equals(value));
		}
	}
}
