// Stand-in for the licence manager library (com.pelbeno.licensemanager), which no registry serves:
// a reason the licence manager refuses a licence.
package com.pelbeno.licensemanager;

public class LicenseExpiredException extends InvalidLicenseException {
	private static final long serialVersionUID = 1L;

	public LicenseExpiredException(String message) {
		super(message);
	}

	/**
	 * The expired licence; none from the stand-in, which reads no licence.
	 */
	public OroLicense getLicense() {
		return null;
	}
}
