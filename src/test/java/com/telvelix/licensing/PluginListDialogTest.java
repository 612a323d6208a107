package com.telvelix.licensing;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.telvelix.main.Application;

/**
 * The list of licences to renew starts from the product's licence. The licence manager (a
 * stand-in that refuses) hands out none, and the list, which reads the licence's expiry date, is
 * not built.
 */
class PluginListDialogTest {

	@Test
	void withNoLicenceTheRenewalListIsNotBuilt() {
		// Building the dialog needs a display, so the test is skipped when headless.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display (Xvfb)"); //$NON-NLS-1$
		Application.getInstance().initLicense("terminal-1"); //$NON-NLS-1$
		// With no licence held, the expected exception can only come from the missing licence.
		assertNull(Application.getInstance().getLicense());
		assertThrows(NullPointerException.class, PluginListDialog::new);
	}
}
