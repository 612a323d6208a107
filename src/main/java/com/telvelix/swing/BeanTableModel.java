package com.telvelix.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * A table of beans: each column shows one bean property (read by its getter).
 */
public class BeanTableModel<E> extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	private final Class<E> beanClass;
	private final List<String> columnNames = new ArrayList<>();
	private final List<String> properties = new ArrayList<>();
	private final List<E> rows = new ArrayList<>();

	public BeanTableModel(Class<E> beanClass) {
		this.beanClass = beanClass;
	}

	public void addColumn(String columnName, String property) {
		columnNames.add(columnName);
		properties.add(property);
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
		try {
			return PropertyUtils.getProperty(rows.get(rowIndex), properties.get(columnIndex));
		} catch (Exception e) {
			throw new IllegalStateException(properties.get(columnIndex), e);
		}
	}

	public void setRows(List<E> beans) {
		rows.clear();
		if (beans != null) {
			rows.addAll(beans);
		}
		fireTableDataChanged();
	}

	public List<E> getRows() {
		return rows;
	}

	public E getRow(int index) {
		return rows.get(index);
	}

	public void addRow(E bean) {
		rows.add(bean);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void removeRow(int index) {
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	public void setRow(int index, E bean) {
		rows.set(index, bean);
		fireTableRowsUpdated(index, index);
	}
}
