package com.telvelix.ui.views.order;

import java.awt.Component;

import javax.swing.JPanel;

import com.telvelix.ui.views.IView;
import com.telvelix.ui.views.order.actions.DataChangeListener;

/**
 * A screen of the main window, shown by its view name. A view that keeps data to reload or to be
 * told of changes overrides refresh and getDataChangeListener.
 */
public abstract class ViewPanel extends JPanel implements IView {
	private static final long serialVersionUID = 1L;

	@Override
	public Component getViewComponent() {
		return this;
	}

	@Override
	public void refresh() {
	}

	@Override
	public DataChangeListener getDataChangeListener() {
		// Null means the view takes no change notices.
		return null;
	}
}
