package com.telvelix.swing;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The program's table: rows sortable by a column click; a bean table model's columns keep the
 * alignment they were added with.
 */
public class PosTable extends JTable {
	private static final long serialVersionUID = 1L;

	public PosTable(TableModel model) {
		super(model);
		setAutoCreateRowSorter(true);
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				TableModel tableModel = table.getModel();
				if (tableModel instanceof BeanTableModel) {
					setHorizontalAlignment(((BeanTableModel<?>) tableModel).getColumnAlignment(table.convertColumnIndexToModel(column)));
				}
				return this;
			}
		});
	}
}
