package com.telvelix.report;

/**
 * Helpers the reports share.
 */
public class ReportUtil {

	/**
	 * The label in bold, as the reports' HTML text fields show it.
	 */
	public static String reportLabelWithBoldTag(String label) {
		return "<b>" + label + "</b>"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
