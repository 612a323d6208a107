package com.telvelix.extension;

import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.telvelix.PosLog;
import com.telvelix.versioning.VersionInfo;

/**
 * What every plugin shares: its licence, read from the licence manager for this terminal on first
 * use. When the licence manager refuses, the plugin holds an uninitialised licence (not valid).
 */
public abstract class AbstractFloreantPlugin implements FloreantPlugin {
	private OroLicense license;
	private boolean licenseRead;

	@Override
	public synchronized OroLicense getLicense() {
		if (!licenseRead) {
			licenseRead = true;
			try {
				license = LicenseUtil.loadAndValidate(getId(), getProductName(), getProductVersion(), TerminalUtil.getSystemUID());
			} catch (Exception e) {
				PosLog.info(getClass(), e.getMessage());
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
}
