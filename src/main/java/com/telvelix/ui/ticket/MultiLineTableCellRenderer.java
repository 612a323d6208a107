/*
 * One text area is reused to paint every cell of the column, restyled on each call from the
 * table's font and colors.
 */
package com.telvelix.ui.ticket;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a cell's text over as many lines as it needs, wrapped at words.
 */
public class MultiLineTableCellRenderer extends JTextArea implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	public MultiLineTableCellRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Every property is reset on each call, because the same component paints all cells; a
		// value from a selected or focused cell would otherwise carry over.
		setFont(table.getFont());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null); //$NON-NLS-1$
		// A null value is painted as an empty cell.
		setText(value == null ? "" : value.toString()); //$NON-NLS-1$
		return this;
	}
}
