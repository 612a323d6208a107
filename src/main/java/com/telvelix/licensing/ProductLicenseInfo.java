/*
 * Wraps a license as a table row and computes the time left until expiry against a timestamp taken
 * when the license is set, not the live clock. Setters other than setLicense ignore their
 * arguments.
 */
package com.telvelix.licensing;

import com.telvelix.POSConstants;
import com.pelbeno.licensemanager.OroLicense;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;

public class ProductLicenseInfo {
	private OroLicense license;

	private DateTime expiryTime;

	private DateTime createdTime;

	public ProductLicenseInfo(OroLicense license) {
		this.license = license;
		// Requires a non-null license with a non-null expiry date; the current time is captured
		// once here.
		this.expiryTime = new DateTime(license.getExpiryDate().getTime());
		this.createdTime = new DateTime(System.currentTimeMillis());
	}

	public String getExpiredIn() {
		String days = "";

		if (isExpired()) {
			return "Expired";
		}

		// Each unit counts whole units between the snapshot and expiry. For 2 days 3 hours 30
		// minutes, total hours 51 % 24 gives 3 and total minutes 3090 % 60 gives 30.
		days = Days.daysBetween(createdTime, expiryTime).getDays() + " days, ";
		days += (Hours.hoursBetween(createdTime, expiryTime).getHours()) % 24 + " hours, ";
		days += Minutes.minutesBetween(createdTime, expiryTime).getMinutes() % 60 + " minutes";

		return days;
	}

	public void setExpiredIn(String expiredIn) {
	}

	public void setProductName(String displayName) {
	}

	public String getProductName() {
		return license.getProductName();
	}

	public void setDisplayName(String displayName) {
	}

	public String getDisplayName() {
		return StringUtils.isBlank(license.getDisplayName()) ? getProductName() : license.getDisplayName();
	}

	@XmlTransient
	public String getDetails() {
		return POSConstants.DETAILS;
	}

	public void setDetails(String details) {
	}

	public OroLicense getLicense() {
		return license;
	}

	public void setLicense(OroLicense license) {
		this.license = license;
		if (license != null && license.getExpiryDate() != null) {
			this.expiryTime = new DateTime(license.getExpiryDate().getTime());
			this.createdTime = new DateTime(System.currentTimeMillis());
		}
	}

	public boolean willExpireInSevenDays() {
		// Counts whole days, so 6 days 23 hours counts as 6 and returns true; any negative count
		// also qualifies.
		return Days.daysBetween(createdTime, expiryTime).getDays() < 7;
	}

	public boolean isExpired() {
		// Expired once expiry lies at least one full minute before the snapshot.
		return Minutes.minutesBetween(createdTime, expiryTime).getMinutes() <= -1;
	}
}
