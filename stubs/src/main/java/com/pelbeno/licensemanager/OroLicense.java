// Stand-in for the licence manager library (com.pelbeno.licensemanager), which no registry serves:
// a licence as the licence manager hands it out. The stand-in LicenseUtil never makes one.
package com.pelbeno.licensemanager;

import java.util.Date;

public class OroLicense {
	private String productName;
	private Date expiryDate;
	private boolean demoLicense;
	private boolean valid;
	private LicenseMode licenseMode = LicenseMode.UNINILIZED;

	public String getProductName() {
		return productName;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public boolean isDemoLicense() {
		return demoLicense;
	}

	public boolean isValid() {
		return valid;
	}

	public LicenseMode getLicenseMode() {
		return licenseMode;
	}
}
