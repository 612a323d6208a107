package com.telvelix.ui.views;

import java.awt.Component;

/**
 * A screen the root view shows by its name.
 */
public interface IView {

	String getViewName();

	/**
	 * The component placed on screen when the root view shows this view by its name.
	 */
	Component getViewComponent();

	/** Loads the view's data again. */
	void refresh();

	/** The listener the order actions tell of the data they change; null when the view keeps none. */
	com.telvelix.ui.views.order.actions.DataChangeListener getDataChangeListener();
}
