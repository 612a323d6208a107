/*
 * Makes one table column show its cell values as button labels and runs an action when a button is
 * clicked. The same object is the column's renderer, painting every cell with one shared button,
 * and its editor, whose separate button receives the real click. A click stops editing and passes
 * the model row to the action.
 */
package com.telvelix.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A table column shown as buttons: a click runs the action with the clicked (model) row as its
 * action command. The column's cells must be editable for the clicks to arrive.
 */
public class ButtonColumn extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {
	private static final long serialVersionUID = 1L;

	private final JTable table;
	private final Action action;
	/**
	 * Painted for each cell in turn, never clicked.
	 */
	private final PosButton renderButton = new PosButton();
	private final PosButton editButton = new PosButton();
	private Border unselectedBorder;
	private Border focusBorder;
	private Object editorValue;

	public ButtonColumn(JTable table, Action action, int column) {
		this.table = table;
		this.action = action;
		editButton.setFocusPainted(false);
		editButton.addActionListener(this);
		// By default the button's own border.
		unselectedBorder = editButton.getBorder();
		focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder"); //$NON-NLS-1$
		TableColumnModel columnModel = table.getColumnModel();
		columnModel.getColumn(column).setCellRenderer(this);
		columnModel.getColumn(column).setCellEditor(this);
	}

	public void setUnselectedBorder(Border unselectedBorder) {
		this.unselectedBorder = unselectedBorder;
		editButton.setBorder(unselectedBorder);
	}

	public void setFocusBorder(Border focusBorder) {
		this.focusBorder = focusBorder;
		// Both setters set the edit button's border, so the later call decides which one it shows.
		editButton.setBorder(focusBorder);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		renderButton.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		renderButton.setBackground(isSelected ? table.getSelectionBackground() : UIManager.getColor("Button.background")); //$NON-NLS-1$
		renderButton.setBorder(hasFocus ? focusBorder : unselectedBorder);
		renderButton.setText(value == null ? "" : value.toString()); //$NON-NLS-1$
		return renderButton;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		editButton.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		editButton.setBackground(isSelected ? table.getSelectionBackground() : UIManager.getColor("Button.background")); //$NON-NLS-1$
		editButton.setText(value == null ? "" : value.toString()); //$NON-NLS-1$
		editorValue = value;
		return editButton;
	}

	@Override
	public Object getCellEditorValue() {
		// The cell's value, unchanged; the table writes it back to the model when editing stops.
		return editorValue;
	}

	/**
	 * The button of the row being edited was clicked: editing stops and the action runs for that
	 * row.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Read before fireEditingStopped, because stopping the edit removes the editor and the
		// editing row becomes -1; converting makes sorting irrelevant, so a click on view row 2
		// that shows model row 5 sends "5".
		int row = table.convertRowIndexToModel(table.getEditingRow());
		fireEditingStopped();
		action.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, String.valueOf(row)));
	}
}
