package com.telvelix.ui;

import javax.swing.JPanel;

import com.telvelix.bo.ui.ModelBrowser;

/**
 * The search fields above a model browser's table; a search shows what it found in the browser.
 */
public abstract class SearchPanel<E> extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setModelBrowser is called.
	 */
	protected ModelBrowser<E> modelBrowser;

	public void setModelBrowser(ModelBrowser<E> modelBrowser) {
		this.modelBrowser = modelBrowser;
	}
}
