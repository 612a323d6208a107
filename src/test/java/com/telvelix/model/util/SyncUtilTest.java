/*
 * Checks the list of sync types that SyncUtil builds for an outlet id. Each entry must have a
 * distinct ref. Outlet-scoped types such as Currency carry the outlet id, while Outlet itself
 * carries none. The outlet-related list must include PosTransaction.
 */
package com.telvelix.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.telvelix.model.Currency;
import com.telvelix.model.DataSyncInfo;
import com.telvelix.model.Outlet;
import com.telvelix.model.PosTransaction;

class SyncUtilTest {

	@Test
	void outletScopedTypesCarryTheOutletAndTheOthersNone() {
		List<DataSyncInfo> types = SyncUtil.getSyncModelClasses("outlet-7"); //$NON-NLS-1$
		// The merge function keeps the first entry when two refs clash, so the map builds without
		// throwing; the size check after it then fails if any ref appeared twice.
		Map<String, DataSyncInfo> byRef = types.stream().collect(Collectors.toMap(DataSyncInfo::getRef, Function.identity(), (a, b) -> a));
		assertEquals(types.size(), byRef.size());
		assertEquals(Currency.class, byRef.get(SyncUtil.Currency).getBeanClass());
		assertEquals("outlet-7", byRef.get(SyncUtil.Currency).getOutletId()); //$NON-NLS-1$
		assertEquals(Outlet.class, byRef.get(SyncUtil.Outlet).getBeanClass());
		assertNull(byRef.get(SyncUtil.Outlet).getOutletId());
		assertTrue(SyncUtil.getOutletRelatedModelClasses().contains(PosTransaction.REF));
	}
}
