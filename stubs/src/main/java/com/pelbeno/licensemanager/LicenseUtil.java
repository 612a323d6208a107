// Stand-in for the licence manager library (com.pelbeno.licensemanager), which no registry serves.
// It cannot verify any licence, so it always refuses: every product on every terminal is
// unlicensed. No key is made and nothing passes the check.
package com.pelbeno.licensemanager;

import java.io.File;

public class LicenseUtil {

	public static OroLicense loadAndValidate(String productId, String productName, String productVersion, String terminalKey)
			throws InvalidLicenseException {
		throw new LicenseNotFoundException("No valid licence for " + productName + " on this terminal"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A licence file is refused as well: the stand-in verifies none.
	 */
	public static OroLicense loadAndValidate(File licenseFile, String productName, String productVersion, String terminalKey)
			throws InvalidLicenseException {
		throw new InvalidLicenseException("The licence in " + licenseFile.getName() + " is not valid for " + productName); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Keeps no licence file: nothing is ever accepted to keep.
	 */
	public static void copyLicenseFile(File licenseFile, String productName) throws InvalidLicenseException {
		throw new InvalidLicenseException("No licence for " + productName + " is kept"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
