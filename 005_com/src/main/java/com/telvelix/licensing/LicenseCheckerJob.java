/*
 * Periodic job that shows or hides license information in the POS window. The application license
 * is checked first: if it is expired or expires within seven days, the info is shown and the run
 * ends. Otherwise the first plugin whose required, valid license expires within seven days shows
 * it; if none does, it is hidden.
 */
package com.telvelix.licensing;

import java.util.List;

import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.main.Application;
import com.telvelix.model.CronJob;
import com.pelbeno.licensemanager.OroLicense;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class LicenseCheckerJob extends CronJob {

	public LicenseCheckerJob() {
		setId("license-validation-checker"); //$NON-NLS-1$
		setFrequency("Every"); //$NON-NLS-1$
		setExecutionTime("-1:1"); //$NON-NLS-1$
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		OroLicense license = Application.getInstance().getLicense();
		ProductLicenseInfo licenseInfo = new ProductLicenseInfo(license);

		// The main license counts when already expired as well as when close to expiry, while
		// plugin licenses are only checked for coming expiry.
		boolean expired = licenseInfo.willExpireInSevenDays() || licenseInfo.isExpired();
		if (expired) {
			Application.getPosWindow().updateVissabityOfLicenceInfo(true);
			return;
		}

		List<FloreantPlugin> plugins = ExtensionManager.getPlugins();
		for (FloreantPlugin plugin : plugins) {
			// Plugins that need no license, or lack a valid one, never affect visibility.
			if (plugin.requireLicense()) {
				if (plugin.hasValidLicense()) {
					OroLicense pluginLicnese = plugin.getLicense();
					if (pluginLicnese == null) {
						continue;
					}

					ProductLicenseInfo info = new ProductLicenseInfo(pluginLicnese);
					if (info.willExpireInSevenDays()) {
						Application.getPosWindow().updateVissabityOfLicenceInfo(true);
						return;
					}
				}
			}
		}

		// Reached only when no license matched, so each run resets visibility to hidden, for
		// example after a license is renewed.
		Application.getPosWindow().updateVissabityOfLicenceInfo(false);

	}
}
