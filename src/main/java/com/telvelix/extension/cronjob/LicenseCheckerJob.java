/*
 * Shows or hides the POS window's license notice on a schedule. The application license is checked
 * first: if it has expired or will expire within seven days, the notice is shown and no plugin is
 * examined. Otherwise each plugin that requires a license and currently holds a valid one is
 * checked, and the first one expiring within seven days shows the notice.
 */
package com.telvelix.extension.cronjob;

import java.util.Iterator;
import java.util.List;

import com.telvelix.PosLog;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.licensing.ProductLicenseInfo;
import com.telvelix.main.Application;
import com.telvelix.model.CronJob;
import com.pelbeno.licensemanager.OroLicense;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class LicenseCheckerJob extends CronJob {

	public LicenseCheckerJob() {
		super();
		this.setId("license-validation-checker");
		this.setJobName("License checking job");
		this.setFrequency("Every");
		this.setExecutionTime("1:-1");
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		PosLog.debug(getClass(), "Starting license checking job");
		OroLicense license = Application.getInstance().getLicense();

		ProductLicenseInfo info = new ProductLicenseInfo(license);
		if (info.willExpireInSevenDays() || info.isExpired()) {
			Application.getPosWindow().updateVissabityOfLicenceInfo(true);
			return;
		}

		List<FloreantPlugin> plugins = ExtensionManager.getPlugins();
		FloreantPlugin plugin = null;
		for (Iterator<FloreantPlugin> iter = plugins.iterator(); iter.hasNext();) {
			plugin = iter.next();
			// Plugins whose license is already invalid are skipped here, so only near-expiry,
			// still-valid plugin licenses can raise the notice.
			if (plugin.requireLicense() && plugin.hasValidLicense()) {
				OroLicense pLicense = plugin.getLicense();
				// A null plugin license is skipped rather than treated as expiring.
				if (pLicense != null) {
					ProductLicenseInfo pLicenseInfo = new ProductLicenseInfo(pLicense);
					if (pLicenseInfo.willExpireInSevenDays()) {
						Application.getPosWindow().updateVissabityOfLicenceInfo(true);
						return;
					}
				}
			}
		}
		// Reached only when no checked license is near expiry, so a notice shown on an earlier run
		// is hidden again.
		Application.getPosWindow().updateVissabityOfLicenceInfo(false);
	}
}
