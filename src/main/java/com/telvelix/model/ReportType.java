package com.telvelix.model;

/**
 * How a lab test's report is laid out; stored by name in the item's property "report.type".
 */
public enum ReportType {
	TABULAR_REPORT, PLAIN_REPORT, PLAIN_REPORT_SIDE_BY_SIDE, POSITIVE_NEGATIVE;

	/**
	 * The type of the stored name, the tabular report when none or unknown.
	 */
	public static ReportType fromString(String name) {
		// The match is exact and case sensitive; null, empty or unknown names all give the tabular
		// report.
		for (ReportType type : values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return TABULAR_REPORT;
	}
}
