package com.telvelix.ui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.licensemanager.stub.LicenceServerStandIn;
import com.telvelix.PosException;
import com.telvelix.config.AppConfig;

/**
 * Licence activation against the licence server the setting names: the server's refusal is a
 * refusal (not active, no licence for the order), not an error that the code would count as
 * active.
 */
class OroLicenceActivationDialogTest {

	@TempDir
	static Path folder;

	private static LicenceServerStandIn server;

	@BeforeAll
	static void startLicenceServer() throws Exception {
		// The URL below is built from getPort, so no fixed port is needed.
		server = new LicenceServerStandIn(0);
		server.start();
		// The setting goes into a file in the temporary folder. The file is switched back after
		// all tests.
		AppConfig.setConfigFile(folder.resolve("licence.config.properties").toFile()); //$NON-NLS-1$
		AppConfig.put(OroLicenceActivationDialog.LICENSE_SERVER_URL, "http://localhost:" + server.getPort() + "/lm"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@AfterAll
	static void stopLicenceServer() {
		server.stop();
		AppConfig.setConfigFile(new File(AppConfig.CONFIG_FILE_NAME));
	}

	@Test
	void serverRefusesActivation() {
		// A new, never-activated licence must not count as active.
		assertFalse(OroLicenceActivationDialog.isLicenseActive(new OroLicense()));

		// The server's refusal must surface as a PosException carrying the refusal text, not as a
		// success.
		PosException refusal = assertThrows(PosException.class, () -> OroLicenceActivationDialog.getLicenseFileUsingEmailAndOrderNo("IxbedexPOS", "1", //$NON-NLS-1$ //$NON-NLS-2$
				"1.4", "owner@shop.test", "1001")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("No licence was issued for this order.", refusal.getMessage()); //$NON-NLS-1$
	}
}
