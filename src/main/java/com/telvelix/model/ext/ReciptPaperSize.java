package com.telvelix.model.ext;

/**
 * Paper a receipt or kitchen receipt prints on (terminal settings main.recipt.paper_size and
 * kitchen.recipt.paper_size); each size has its own receipt templates.
 */
public enum ReciptPaperSize {
	Eighty("80 mm"); //$NON-NLS-1$

	private final String displayName;

	ReciptPaperSize(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * The size stored under the name; a blank or unknown name is the 80 mm paper.
	 */
	public static ReciptPaperSize fromName(String name) {
		for (ReciptPaperSize size : values()) {
			// A null name becomes "" so trim() is never called on null. Matching is by name(), so
			// "Eighty" matches and "80 mm" does not.
			if (size.name().equalsIgnoreCase(name == null ? "" : name.trim())) { //$NON-NLS-1$
				return size;
			}
		}
		// Any blank or unknown name falls back to Eighty, so this never returns null.
		return Eighty;
	}

	/**
	 * The template of the receipt for this paper: the 80 mm templates carry the plain name.
	 */
	public String getReportNameAccording2Size(String reportName) {
		return reportName;
	}

	@Override
	public String toString() {
		// Gives "80 mm" for display; store name() instead, since fromName would read this text as
		// unknown.
		return displayName;
	}
}
