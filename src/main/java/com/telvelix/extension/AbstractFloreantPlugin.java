package com.telvelix.extension;

import java.io.File;

import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.pelbeno.licensemanager.ui.LicenseSelectionListener;
import com.telvelix.PosLog;
import com.telvelix.versioning.VersionInfo;

/**
 * What every plugin shares: its licence, read from the licence manager for this terminal on first
 * use. When the licence manager refuses, the plugin holds an uninitialised licence (not valid).
 */
public abstract class AbstractFloreantPlugin implements FloreantPlugin, LicenseSelectionListener {
	private OroLicense license;
	private boolean licenseRead;

	@Override
	public synchronized OroLicense getLicense() {
		if (!licenseRead) {
			// The flag is set before the attempt, so a failed load is not retried on every call.
			// The fallback stays until setLicense.
			licenseRead = true;
			try {
				license = LicenseUtil.loadAndValidate(getId(), getProductName(), getProductVersion(), TerminalUtil.getSystemUID());
			} catch (Exception e) {
				PosLog.info(getClass(), e.getMessage());
				// After a failed load, callers get this fallback instead of null.
				license = new OroLicense();
			}
		}
		return license;
	}

	@Override
	public synchronized void setLicense(OroLicense license) {
		this.license = license;
		this.licenseRead = true;
	}

	@Override
	public String getProductVersion() {
		return VersionInfo.getVersion();
	}

	/**
	 * The plugin runs licensed: it holds a licence the licence manager accepted.
	 */
	public boolean isActivated() {
		OroLicense license = getLicense();
		// Null is checked because setLicense accepts null.
		return license != null && license.isValid();
	}

	/**
	 * Activates the plugin with the licence in the file the user picked, when the licence manager
	 * accepts it for this terminal (and keeps a copy); a refused licence leaves the plugin as it was.
	 */
	@Override
	public void licenseFileSelected(File licenseFile) throws Exception {
		// If validation throws, nothing is copied and the licence is unchanged. If the copy
		// throws, the new licence is not set either.
		OroLicense license = LicenseUtil.loadAndValidate(licenseFile, getProductName(), getProductVersion(), TerminalUtil.getSystemUID());
		LicenseUtil.copyLicenseFile(licenseFile, getProductName());
		setLicense(license);
	}
}
