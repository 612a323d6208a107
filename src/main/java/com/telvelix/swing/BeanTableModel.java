package com.telvelix.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.beanutils.PropertyUtils;

import com.telvelix.util.NumberUtil;

/**
 * A table model over a list of beans: each column shows one bean property, read by name.
 */
public class BeanTableModel<T> extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	public enum DataType {
		TEXT, NUMBER, INTEGER, MONEY
	}

	public enum EditMode {
		EDITABLE, NON_EDITABLE
	}

	private final Class<T> beanClass;
	private final List<Column> columns = new ArrayList<>();
	private List<T> rows = new ArrayList<>();

	public BeanTableModel(Class<T> beanClass) {
		this.beanClass = beanClass;
	}

	public Class<T> getBeanClass() {
		return beanClass;
	}

	public void addColumn(String name, String property) {
		addColumn(name, property, EditMode.NON_EDITABLE, SwingConstants.LEADING, DataType.TEXT);
	}

	public void addColumn(String name, String property, int alignment, DataType dataType) {
		addColumn(name, property, EditMode.NON_EDITABLE, alignment, dataType);
	}

	public void addColumn(String name, String property, EditMode editMode, int alignment, DataType dataType) {
		columns.add(new Column(name, property, editMode, alignment, dataType));
		fireTableStructureChanged();
	}

	public void setRows(List<T> rows) {
		this.rows = rows == null ? new ArrayList<>() : new ArrayList<>(rows);
		fireTableDataChanged();
	}

	public List<T> getRows() {
		return rows;
	}

	public T getRow(int index) {
		return rows.get(index);
	}

	public void removeRow(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column).name;
	}

	public int getColumnAlignment(int column) {
		return columns.get(column).alignment;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columns.get(columnIndex).editMode == EditMode.EDITABLE;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Column column = columns.get(columnIndex);
		try {
			Object value = PropertyUtils.getProperty(rows.get(rowIndex), column.property);
			if (column.dataType == DataType.MONEY && value instanceof Number) {
				return NumberUtil.formatAmount(((Number) value).doubleValue());
			}
			return value;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		try {
			PropertyUtils.setProperty(rows.get(rowIndex), columns.get(columnIndex).property, value);
			fireTableCellUpdated(rowIndex, columnIndex);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static class Column {
		private final String name;
		private final String property;
		private final EditMode editMode;
		private final int alignment;
		private final DataType dataType;

		Column(String name, String property, EditMode editMode, int alignment, DataType dataType) {
			this.name = name;
			this.property = property;
			this.editMode = editMode;
			this.alignment = alignment;
			this.dataType = dataType;
		}
	}
}
