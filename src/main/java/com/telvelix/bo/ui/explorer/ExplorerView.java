package com.telvelix.bo.ui.explorer;

/**
 * A back office explorer that loads its data when it is shown (each time its tab is opened).
 */
public interface ExplorerView {

	/**
	 * Reads the data from storage again, replacing what is shown.
	 */
	void initData();
}
