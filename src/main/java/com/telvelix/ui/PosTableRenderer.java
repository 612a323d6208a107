package com.telvelix.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The back office tables' cell renderer: an empty cell for no value, yes/no for flags.
 */
public class PosTableRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Booleans show as Yes or No. These words are not taken from Messages.
		if (value instanceof Boolean) {
			value = ((Boolean) value) ? "Yes" : "No"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return super.getTableCellRendererComponent(table, value == null ? "" : value, isSelected, hasFocus, row, column); //$NON-NLS-1$
	}
}
