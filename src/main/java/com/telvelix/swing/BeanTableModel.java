/*
 * Shows a list of beans in a Swing table, one column per bean property, with values read and
 * written by reflection. Columns are added into five parallel lists of equal length, so one column
 * index selects a column's name, property, alignment, data type and edit mode alike. The renderers
 * use each column's type and alignment. The paging fields only describe where the shown rows sit
 * in a longer list; the caller loads each page and sets numRows.
 */
package com.telvelix.swing;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.util.NumberUtil;

/**
 * A table of beans: each column shows one bean property (read by its getter, getX or isX). The
 * rows may be one page of a longer list (current row index, page size, number of rows).
 */
public class BeanTableModel<E> extends AbstractTableModel implements PaginationSupport {
	private static final long serialVersionUID = 1L;

	/** How a column's values are shown. */
	public enum DataType {
		TEXT, NUMBER, INTEGER, MONEY
	}

	/** Whether a column's cells may be edited in the table (the bean's property is then set). */
	public enum EditMode {
		EDITABLE, NON_EDITABLE
	}

	private final Class<E> beanClass;
	/**
	 * Indexed by model column; every addColumn appends to all five lists, so they must only grow
	 * together.
	 */
	private final List<String> columnNames = new ArrayList<>();
	private final List<String> properties = new ArrayList<>();
	private final List<Integer> alignments = new ArrayList<>();
	private final List<DataType> dataTypes = new ArrayList<>();
	private final List<EditMode> editModes = new ArrayList<>();
	private final List<E> rows = new ArrayList<>();

	/**
	 * Paging values are stored and reported here; nothing in this class loads a page.
	 */
	private int pageSize = 50;
	private int currentRowIndex;
	private int numRows;

	public BeanTableModel(Class<E> beanClass) {
		this.beanClass = beanClass;
	}

	public BeanTableModel(Class<E> beanClass, int pageSize) {
		this.beanClass = beanClass;
		this.pageSize = pageSize;
	}

	public void addColumn(String columnName, String property) {
		addColumn(columnName, property, SwingConstants.LEADING, DataType.TEXT);
	}

	public void addColumn(String columnName, String property, EditMode editMode) {
		addColumn(columnName, property, editMode, SwingConstants.LEADING, DataType.TEXT);
	}

	public void addColumn(String columnName, String property, EditMode editMode, int alignment, DataType dataType) {
		editModes.add(editMode);
		columnNames.add(columnName);
		properties.add(property);
		alignments.add(alignment);
		dataTypes.add(dataType);
		// With a JTable's default settings the table's columns are rebuilt on a structure change
		// and renderers set earlier are lost, so initTableRenderer belongs after the last
		// addColumn.
		fireTableStructureChanged();
	}

	public void addColumn(String columnName, String property, int alignment, DataType dataType) {
		editModes.add(EditMode.NON_EDITABLE);
		columnNames.add(columnName);
		properties.add(property);
		alignments.add(alignment);
		dataTypes.add(dataType);
		fireTableStructureChanged();
	}

	public Class<E> getBeanClass() {
		return beanClass;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	@Override
	public String getColumnName(int column) {
		return columnNames.get(column);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		E bean = rows.get(rowIndex);
		// The first letter is upper-cased to form the method name: amount looks for getAmount,
		// then isAmount.
		String property = StringUtils.capitalize(properties.get(columnIndex));
		try {
			Method getter;
			try {
				// Looked up on the row's own class, so a getter that only a subclass of beanClass
				// has is still found.
				getter = bean.getClass().getMethod("get" + property); //$NON-NLS-1$
			} catch (NoSuchMethodException e) {
				getter = bean.getClass().getMethod("is" + property); //$NON-NLS-1$
			}
			return getter.invoke(bean);
		} catch (Exception e) {
			// A missing getter and a getter that throws both end here, with the capitalized
			// property as the message.
			throw new IllegalStateException(property, e);
		}
	}

	/**
	 * Shows a bean table's cells as its columns were added: aligned, numbers without needless
	 * decimals, money with two.
	 */
	public static class BeanTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			DataType dataType = DataType.TEXT;
			int alignment = SwingConstants.LEADING;
			// Only a BeanTableModel holds the settings; any other model keeps text and leading
			// alignment.
			if (table.getModel() instanceof BeanTableModel) {
				BeanTableModel<?> model = (BeanTableModel<?>) table.getModel();
				// Converted because the view index changes when the user moves columns, while the
				// lists stay in model order.
				int modelColumn = table.convertColumnIndexToModel(column);
				dataType = model.dataTypes.get(modelColumn);
				alignment = model.alignments.get(modelColumn);
			}
			// Money is checked first, so a money value never goes through the decimal trimming.
			if (value instanceof Number && dataType == DataType.MONEY) {
				value = NumberUtil.formatNumber(((Number) value).doubleValue());
			}
			else if (value instanceof Number) {
				value = NumberUtil.trimDecilamIfNotNeeded(((Number) value).doubleValue());
			}
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setHorizontalAlignment(alignment);
			// The one renderer component is reused for every cell, so the alignment is set again
			// on each call.
			return this;
		}
	}

	/** A column as added: its name, bean property and edit mode. */
	public static class BeanColumn {
		private final String name;
		private final String property;
		private final EditMode editMode;

		BeanColumn(String name, String property, EditMode editMode) {
			this.name = name;
			this.property = property;
			this.editMode = editMode;
		}

		public String getName() {
			return name;
		}

		public String getProperty() {
			return property;
		}

		public boolean isEditable() {
			return editMode == EditMode.EDITABLE;
		}
	}

	public BeanColumn getColumn(int column) {
		return new BeanColumn(columnNames.get(column), properties.get(column), editModes.get(column));
	}

	/**
	 * The type the bean's getter returns, so that a table edits a number column as a number.
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		String property = StringUtils.capitalize(properties.get(columnIndex));
		for (String prefix : new String[] { "get", "is" }) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				// Uses beanClass rather than a row's class, so it works while there are no rows.
				Class<?> type = beanClass.getMethod(prefix + property).getReturnType();
				// A primitive is wrapped, double becoming Double, since JTable picks its default
				// renderer and editor by class and a primitive class is not a Number.
				return type.isPrimitive() ? org.apache.commons.lang3.ClassUtils.primitiveToWrapper(type) : type;
			} catch (NoSuchMethodException e) {
				// try the next getter form
			}
		}
		return Object.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return editModes.get(columnIndex) == EditMode.EDITABLE;
	}

	/**
	 * Sets the edited value on the row's bean, through the property's setter.
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		E bean = rows.get(rowIndex);
		String property = StringUtils.capitalize(properties.get(columnIndex));
		try {
			for (Method setter : bean.getClass().getMethods()) {
				// The first public one-argument setter with that name is used, whatever its
				// parameter type; a value of the wrong type makes invoke throw, and when no such
				// setter exists nothing changes and no event fires.
				if (setter.getName().equals("set" + property) && setter.getParameterCount() == 1) { //$NON-NLS-1$
					setter.invoke(bean, value);
					fireTableCellUpdated(rowIndex, columnIndex);
					return;
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(property, e);
		}
	}

	/**
	 * Aligns each column as added and shows money columns with two decimals.
	 */
	public void initTableRenderer(JTable table) {
		for (int i = 0; i < getColumnCount(); i++) {
			DataType dataType = dataTypes.get(i);
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				protected void setValue(Object value) {
					if (dataType == DataType.MONEY && value instanceof Number) {
						value = NumberUtil.formatNumber(((Number) value).doubleValue());
					}
					super.setValue(value);
				}
			};
			renderer.setHorizontalAlignment(alignments.get(i));
			table.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setRows(List beans) {
		// The beans may be this model's own rows (getRows) with more added by the caller.
		List copy = beans == null ? null : new ArrayList(beans);
		rows.clear();
		if (copy != null) {
			rows.addAll(copy);
		}
		// A data change, not a structure change, so the columns and their renderers stay.
		fireTableDataChanged();
	}

	public List<E> getRows() {
		// The live list: changes made through it fire no table events.
		return rows;
	}

	public E getRow(int index) {
		return rows.get(index);
	}

	public void addRow(E bean) {
		rows.add(bean);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void addRows(List<E> beans) {
		if (beans == null || beans.isEmpty()) {
			return;
		}
		int first = rows.size();
		rows.addAll(beans);
		// With 3 rows and 2 new beans, this fires an insert of rows 3 to 4.
		fireTableRowsInserted(first, rows.size() - 1);
	}

	public void removeAll() {
		rows.clear();
		fireTableDataChanged();
	}

	public void removeRow(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public void removeRow(E bean) {
		// Finds the first equal bean; a bean not in the list changes nothing.
		int index = rows.indexOf(bean);
		if (index >= 0) {
			removeRow(index);
		}
	}

	public void setRow(int index, E bean) {
		rows.set(index, bean);
		fireTableRowsUpdated(index, index);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentRowIndex() {
		return currentRowIndex;
	}

	public void setCurrentRowIndex(int currentRowIndex) {
		this.currentRowIndex = currentRowIndex;
	}

	/** All rows the page is taken from. */
	public int getNumRows() {
		return numRows;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public int getNextRowIndex() {
		return currentRowIndex + pageSize;
	}

	public int getPreviousRowIndex() {
		// Never below zero: from row 30 with a page size of 50 it goes to 0.
		return Math.max(0, currentRowIndex - pageSize);
	}

	public boolean hasNext() {
		return getNextRowIndex() < numRows;
	}

	public boolean hasPrevious() {
		return currentRowIndex > 0;
	}

	/** Which rows the page shows, e.g. "Showing 11 to 14 of 14". */
	public String getPaginationDisplayInfo() {
		// Rows are counted from one, and with no rows the start is 0; index 0, page size 50 and
		// 120 rows give Showing 1 to 50 of 120.
		int start = numRows == 0 ? 0 : currentRowIndex + 1;
		return String.format("Showing %s to %s of %s", start, Math.min(currentRowIndex + pageSize, numRows), numRows); //$NON-NLS-1$
	}
}
