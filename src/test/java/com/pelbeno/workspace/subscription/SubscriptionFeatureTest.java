/*
 * Checks that SubscriptionFeature.get returns EmployeeStarter for the "Employee" label and null
 * for an unknown label, and that distinctValues keeps EmployeeUnlimited and OnlineOrdering but
 * leaves out EmployeeLimited.
 */
package com.pelbeno.workspace.subscription;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SubscriptionFeatureTest {

	@Test
	void labelLookupTakesFirstMatchAndDistinctValuesSkipQuotas() {
		assertEquals(SubscriptionFeature.EmployeeStarter, SubscriptionFeature.get("Employee"));
		assertNull(SubscriptionFeature.get("No such feature"));
		List<SubscriptionFeature> distinct = SubscriptionFeature.distinctValues();
		assertTrue(distinct.contains(SubscriptionFeature.EmployeeUnlimited));
		assertTrue(distinct.contains(SubscriptionFeature.OnlineOrdering));
		assertFalse(distinct.contains(SubscriptionFeature.EmployeeLimited));
	}
}
