// Stand-in for the licence manager library (com.pelbeno.licensemanager), which no registry serves.
// It cannot verify any licence, so it always refuses: every product on every terminal is
// unlicensed. No key is made and nothing passes the check.
package com.pelbeno.licensemanager;

public class LicenseUtil {

	public static OroLicense loadAndValidate(String productId, String productName, String productVersion, String terminalKey)
			throws LicenseNotFoundException {
		throw new LicenseNotFoundException("No valid licence for " + productName + " on this terminal"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
