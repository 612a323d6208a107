/*
 * Draws a table cell holding a list of colours as a row of filled circles; the renderer stores the
 * cell value, and paintComponent draws it later.
 */
package com.telvelix.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell's list of colours as a row of small filled circles.
 */
public class ColoredCircleRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	private List<Color> colors = new ArrayList<>();

	@SuppressWarnings("unchecked")
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Null is passed as the value so that no text is shown.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		colors = value instanceof List ? (List<Color>) value : new ArrayList<>();
		return this;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Circle size is the cell height less 6, kept between 4 and 12: a 16-pixel row gives 10,
		// so the circles start at x 3, 15 and 27.
		int size = Math.max(4, Math.min(getHeight() - 6, 12));
		int x = 3;
		for (Color color : colors) {
			g2.setColor(color);
			g2.fillOval(x, (getHeight() - size) / 2, size, size);
			x += size + 2;
		}
	}
}
