/*
 * Asks for a pin only under a demo license, and saves the pin in AppConfig under the given key so
 * later checks with a matching stored value pass without a dialog.
 */
package com.telvelix.util;

import com.telvelix.config.AppConfig;
import com.telvelix.ui.dialog.PinNumberInputDialog;
import com.pelbeno.licensemanager.OroLicense;

import org.apache.commons.lang.StringUtils;

public class LicenseValidationUtil {

	public static boolean doCheckPinNumber(OroLicense license, String key) {
		return doCheckPinNumber(license, key, false);
	}

	public static boolean doCheckPinNumber(OroLicense license, String key, boolean disposeDlg) {
		if (license == null)
			return true;
		if (StringUtils.isEmpty(key))
			return true;

		if (!license.isDemoLicense()) {
			return true;
		}

		String storedValue = AppConfig.getString(key, ""); //$NON-NLS-1$
		// The expected pin is the last five characters of the holder email's hash code as text;
		// for example, -12345678 gives 45678.
		String licenseKey = String.valueOf(license.getHolderEmail().hashCode());
		int keyLength = licenseKey.length();
		if (keyLength >= 5) {
			licenseKey = licenseKey.substring(keyLength - 5);
		}
		if (StringUtils.isEmpty(storedValue) || !storedValue.equals(licenseKey)) {
			PinNumberInputDialog dialog = new PinNumberInputDialog(licenseKey, license.getHolderEmail());
			dialog.open();
			if (dialog.isCanceled()) {
				// On cancel the application exits unless disposeDlg is set, in which case only the
				// dialog closes and false is returned.
				if (disposeDlg)
					dialog.dispose();
				else
					System.exit(1);
				return false;
			}
			storedValue = dialog.getPinNumber();
		}

		AppConfig.put(key, storedValue);
		return true;
	}
}
