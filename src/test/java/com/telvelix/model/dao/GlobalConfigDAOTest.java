package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.pelbeno.medlogics.Module;

/**
 * Global settings through GlobalConfigDAO: one row a key, and the modules a fresh
 * install enables.
 */
class GlobalConfigDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void aSettingIsKeptOnceByKeyAndTheModulesDefaultToLabAndFrontDesk() {
		GlobalConfigDAO dao = GlobalConfigDAO.getInstance();
		dao.addProperty("report.footer", "Thank you"); //$NON-NLS-1$ //$NON-NLS-2$
		// A second add under the same key replaces the value.
		dao.addProperty("report.footer", "Get well soon"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Get well soon", dao.getProperty("report.footer")); //$NON-NLS-1$ //$NON-NLS-2$

		// With the stored list removed, the defaults apply: lab, then front desk, in that order.
		dao.deleteByKey("module.enabled.list"); //$NON-NLS-1$
		assertEquals(Arrays.asList(Module.DIAGNOSTICS_LAB, Module.FRONT_DESK), dao.getEnabledModules());
		dao.putEnabledModules(Arrays.asList(Module.PHARMACY));
		assertEquals(Arrays.asList(Module.PHARMACY), dao.getEnabledModules());
	}
}
