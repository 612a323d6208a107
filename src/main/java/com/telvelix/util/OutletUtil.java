/*
 * Gives outlet address and contact fields for display, but under a demo license each getter
 * returns a fixed localized text instead of the outlet's real value. The license is stored once at
 * construction, taken from the running application by default, so a different license needs a new
 * instance.
 */
package com.telvelix.util;

import com.telvelix.Messages;
import com.telvelix.main.Application;
import com.telvelix.model.Outlet;
import com.pelbeno.licensemanager.OroLicense;

public class OutletUtil {
	private OroLicense license;

	public OutletUtil() {
		this(Application.getInstance().getLicense());
	}

	public OutletUtil(OroLicense license) {
		this.license = license;
	}

	public String getAddressLine1(Outlet outlet) {
		// Under a demo license the outlet argument is not read at all, so the real value never
		// appears. The same check comes first in every getter below.
		if (license.isDemoLicense())
			return Messages.getString("OutletUtil.0"); //$NON-NLS-1$

		return outlet.getAddressLine1();
	}

	public String getAddressLine2(Outlet outlet) {
		if (license.isDemoLicense())
			return Messages.getString("OutletUtil.1"); //$NON-NLS-1$

		return outlet.getAddressLine2();
	}

	public String getAddressLine3(Outlet outlet) {
		if (license.isDemoLicense())
			return Messages.getString("OutletUtil.2"); //$NON-NLS-1$

		return outlet.getAddressLine3();
	}

	public String getState(Outlet outlet) {
		if (license.isDemoLicense())
			return Messages.getString("OutletUtil.3"); //$NON-NLS-1$

		return outlet.getState();
	}

	public String getCity(Outlet outlet) {
		if (license.isDemoLicense())
			return Messages.getString("OutletUtil.4"); //$NON-NLS-1$

		return outlet.getCity();
	}

	public String getZipCode(Outlet outlet) {
		if (license.isDemoLicense())
			return Messages.getString("OutletUtil.5");

		return outlet.getZipCode();
	}

	public String getTelephone(Outlet outlet) {
		if (license.isDemoLicense())
			return Messages.getString("OutletUtil.6"); //$NON-NLS-1$

		return outlet.getTelephone();
	}

	public Object getStreet(Outlet outlet) {
		if (license.isDemoLicense())
			return Messages.getString("OutletUtil.7");

		return outlet.getStreet();
	}

	public String getCountry(Outlet outlet) {
		if (license.isDemoLicense())
			return Messages.getString("OutletUtil.8");

		return outlet.getCountry();
	}
}
