// Stand-in for the licence manager library (com.pelbeno.licensemanager), which no registry serves:
// a licence as the licence manager hands it out. The stand-in LicenseUtil never makes one.
package com.pelbeno.licensemanager;

import java.util.Date;
import java.util.List;

public class OroLicense {
	private String productName;
	private Date expiryDate;
	private boolean demoLicense;
	private boolean valid;
	private LicenseMode licenseMode = LicenseMode.UNINILIZED;
	private String uuid;
	private String terminalKey;
	private String productId;
	private String productVersion;
	private String displayName;
	private String holderEmail;
	private boolean kdsOnly;
	private List<String> featureList;
	private String issuer;
	private String holderName;
	private Date issueDate;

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

	public String getUuid() {
		return uuid;
	}

	public String getTerminalKey() {
		return terminalKey;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getHolderEmail() {
		return holderEmail;
	}

	public boolean isKdsOnly() {
		return kdsOnly;
	}

	public List<String> getFeatureList() {
		return featureList;
	}

	public LicenseMode getLicenseMode() {
		return licenseMode;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getHolderName() {
		return holderName;
	}

	public Date getIssueDate() {
		return issueDate;
	}
}
