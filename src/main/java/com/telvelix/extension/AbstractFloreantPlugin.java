package com.telvelix.extension;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.telvelix.PosLog;
import com.telvelix.bo.ui.BackOfficeWindow;
import com.telvelix.main.PosWindow;
import com.telvelix.util.POSUtil;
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
	public boolean hasValidLicense() {
		OroLicense pluginLicense = getLicense();
		return pluginLicense != null && pluginLicense.isValid();
	}

	@Override
	public boolean requireLicense() {
		return false;
	}

	@Override
	public boolean isEmbedded() {
		return false;
	}

	@Override
	public void initUI(PosWindow posWindow) {
	}

	@Override
	public void initBackoffice(BackOfficeWindow backOfficeWindow) {
	}

	@Override
	public void initConfigurationView(JDialog dialog) {
	}

	@Override
	public List<AbstractAction> getSpecialFunctionActions() {
		return null;
	}

	@Override
	public void restartPOS(boolean confirm) {
	}

	@Override
	public Component getParent() {
		return POSUtil.getFocusedWindow();
	}

	@Override
	public String getProductVersion() {
		return VersionInfo.getVersion();
	}

	@Override
	public Integer getProductNumericVersion() {
		return VersionInfo.getNumericVersion();
	}

	@Override
	public String getUpdateServerURL() {
		return null;
	}

	@Override
	public int getMinParentNumericVersion() {
		return 0;
	}

	@Override
	public String getMinParentVersion() {
		return null;
	}
}
