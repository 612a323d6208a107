/*
 * Turns each dispatch table value into display text before the default label renderer paints it:
 * Date and Double values go through the shared date and number formatters, and anything else
 * passes through unchanged.
 */
package com.pelbeno.orocust.ui;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import com.telvelix.model.util.DateUtil;
import com.telvelix.util.NumberUtil;

/**
 * Cells of the delivery dispatch list: dates with their time, amounts as money (right aligned),
 * the rest as text.
 */
public class DispatchTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Object text = value;
		// The renderer is one label reused for every cell, so alignment is reset each time;
		// otherwise text cells drawn after an amount would stay right aligned.
		setHorizontalAlignment(SwingConstants.LEFT);
		if (value instanceof Date) {
			text = DateUtil.formatDateWithTime((Date) value);
		}
		else if (value instanceof Double) {
			text = NumberUtil.formatNumber((Double) value);
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
		// The formatted text goes to the superclass, which applies the selection and focus colors.
		return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
	}
}
