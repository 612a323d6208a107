package com.telvelix.ui.views.order.actions;

/**
 * A view showing a set of data that actions change: it is told of each change, and gives the
 * actions the data selected in it.
 */
public interface DataChangeListener {
	/**
	 * Called with the item that was added, so the view can show it.
	 */
	void dataAdded(Object data);

	void dataChanged(Object data);

	void dataRemoved(Object data);

	/**
	 * What actions act on; null when nothing is selected.
	 */
	Object getSelectedData();

	/** The whole set changed: the view loads it again. */
	void dataSetUpdated();

	/** A change begun in the view was given up. */
	default void dataChangeCanceled(Object data) {
	}
}
