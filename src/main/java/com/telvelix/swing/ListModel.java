/*
 * Wraps a caller's list as a Swing list model; the list is kept, not copied, and null is replaced
 * by a new empty list.
 */
package com.telvelix.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model over a plain list that the caller may read and change.
 */
public class ListModel<E> extends AbstractListModel<E> {
	private static final long serialVersionUID = 1L;

	private final List<E> dataList;

	public ListModel() {
		this(new ArrayList<E>());
	}

	public ListModel(List<E> dataList) {
		this.dataList = dataList == null ? new ArrayList<E>() : dataList;
	}

	public List<E> getDataList() {
		return dataList;
	}

	public void addElement(E element) {
		dataList.add(element);
		// Listeners learn of the new last index; changing the list from getDataList directly sends
		// no event.
		fireIntervalAdded(this, dataList.size() - 1, dataList.size() - 1);
	}

	@Override
	public int getSize() {
		return dataList.size();
	}

	@Override
	public E getElementAt(int index) {
		return dataList.get(index);
	}
}
