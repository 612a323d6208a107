package com.telvelix.report;

import net.sf.jasperreports.view.JRViewer;

/**
 * A report shown in a viewer: refresh fills it, getViewer shows the last fill.
 */
public abstract class Report {
	/**
	 * Only subclasses set this, so getViewer returns null until one of them has.
	 */
	protected JRViewer viewer;

	public abstract void refresh() throws Exception;

	public abstract boolean isDateRangeSupported();

	public abstract boolean isTypeSupported();

	public JRViewer getViewer() {
		return viewer;
	}
}
