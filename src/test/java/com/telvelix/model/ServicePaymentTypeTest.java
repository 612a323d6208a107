/*
 * Checks the end dates of service payment periods and the exact-name lookup of sub-order types.
 */
package com.telvelix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ServicePaymentTypeTest {

	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Test
	void endDateIsLastSecondOfPeriodAndMonthsClamp() throws Exception {
		Date jan1 = FORMAT.parse("2026-01-01 00:00:00");
		// Each expected end is the last second before the next period starts: a month from the
		// first of a month ends on its last day, a one-time period ends the same day.
		assertEquals("2026-01-31 23:59:59", FORMAT.format(ServicePaymentType.MONTHLY.calculateEndDate(jan1)));
		assertEquals("2026-01-01 23:59:59", FORMAT.format(ServicePaymentType.ONE_TIME.calculateEndDate(jan1)));
		Date aug31 = FORMAT.parse("2027-08-31 00:00:00");
		// Six months on from a 31st falls in February, which has no 31st; the day is expected to
		// clamp to the month's length rather than spill into March.
		assertEquals("2028-02-28 23:59:59", FORMAT.format(ServicePaymentType.HALF_YEARLY.calculateEndDate(aug31)));
	}

	@Test
	void subOrderTypeFromNameIsExactOrNull() {
		assertEquals(SubOrderType.TO_GO, SubOrderType.fromName("TO_GO"));
		// Matching is case-sensitive, and a null name gives null rather than an exception.
		assertNull(SubOrderType.fromName("to_go"));
		assertNull(SubOrderType.fromName(null));
	}
}
