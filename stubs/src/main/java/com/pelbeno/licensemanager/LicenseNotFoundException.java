// Stand-in for the licence manager library (com.pelbeno.licensemanager), which no registry serves:
// no valid licence was found for the product on this terminal.
package com.pelbeno.licensemanager;

public class LicenseNotFoundException extends InvalidLicenseException {
	private static final long serialVersionUID = 1L;

	public LicenseNotFoundException(String message) {
		super(message);
	}
}
