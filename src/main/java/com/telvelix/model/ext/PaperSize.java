package com.telvelix.model.ext;

/**
 * Paper a receipt or report is printed on; each size has its own template.
 */
public enum PaperSize {
	A4, A5, EIGHTY, SEVENTY_TWO;

	/**
	 * The template of the report for the report paper. Reports print on A4, whose templates carry
	 * the report's plain name.
	 */
	public static String getReportNameAccording2Size(String reportName) {
		// Every size gets the name unchanged; no size adds a suffix.
		return reportName;
	}

	/**
	 * The size stored under the given name, or null for a blank or unknown name.
	 */
	public static PaperSize fromName(String name) {
		// Guards the trim() below; a blank name trims to "", matches no size and gives null.
		if (name == null) {
			return null;
		}
		for (PaperSize size : values()) {
			// Surrounding spaces and case are ignored, so " a4 " finds A4.
			if (size.name().equalsIgnoreCase(name.trim())) {
				return size;
			}
		}
		return null;
	}
}
