package com.telvelix.ui;

/**
 * A view that reloads what it shows from the database.
 */
public interface RefreshableView {

	/**
	 * Called to reload. Each view decides what it fetches.
	 */
	void refresh();
}
