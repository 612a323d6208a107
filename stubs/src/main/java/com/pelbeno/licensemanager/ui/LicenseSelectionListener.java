// Stand-in for the licence manager library's listener (com.pelbeno.licensemanager.ui), which no
// registry serves: what holds a licence (a product or plugin) and takes a licence file the user picks.
package com.pelbeno.licensemanager.ui;

import java.io.File;

import com.pelbeno.licensemanager.OroLicense;

public interface LicenseSelectionListener {

	OroLicense getLicense();

	/**
	 * Validates and keeps the licence in the file; throws when it is refused.
	 */
	void licenseFileSelected(File licenseFile) throws Exception;
}
