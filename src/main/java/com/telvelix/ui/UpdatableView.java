package com.telvelix.ui;

/**
 * A view that shows the state of something running (e.g. the data service) and is told to show it
 * again when that changes.
 */
public interface UpdatableView {

	/**
	 * Called when the watched state changes, so the view shows it again.
	 */
	void updateView();
}
