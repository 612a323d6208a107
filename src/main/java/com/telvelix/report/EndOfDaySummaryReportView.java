package com.telvelix.report;

/**
 * The end-of-day summary's column choices, by the names EndOfDaySummaryDynamicReport looks up in
 * its column map (a column is shown when its name is in the map).
 */
public class EndOfDaySummaryReportView {

	/**
	 * Each constant's name is the key looked up in the column map, so renaming a constant hides
	 * its column.
	 */
	public enum ColumnNameEnum {
		COLMEMBER, COLTICKETID, COLDATE, COLGUESTS, COLTICKETAMOUNT, COLDISCOUNT, COLSERVICECHARGE, COLTIPS, COLTAX, COLTOTAL, COLREFUNDAMOUNT,
		COLMEMBERCHARGE, COLCREDITCARD, COLCASHPAYMENT, COLOTHERSPAYMENT;
	}
}
