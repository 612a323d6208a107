package com.telvelix.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids made of digits only, for rows that are shown or printed by their id (e.g. the sample ticket
 * of the receipt preview): the time in milliseconds followed by a running number.
 */
public class NumericGlobalIdGenerator {
	private static final AtomicLong counter = new AtomicLong();

	public static String generateGlobalId() {
		// The counter adds three digits, 000 to 999. Ids are therefore distinct only for up to
		// 1000 calls within one millisecond.
		return System.currentTimeMillis() + String.format("%03d", counter.incrementAndGet() % 1000); //$NON-NLS-1$
	}
}
