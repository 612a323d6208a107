// Stand-in for the auto-updater library (not served): what an update.xml says of a release.
package com.telvelix.update;

public class Information {
	private String appName;
	private String version;
	private int pkgrel;
	private String filename;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** The release's numeric version. */
	public int getPkgrel() {
		return pkgrel;
	}

	public void setPkgrel(int pkgrel) {
		this.pkgrel = pkgrel;
	}

	/** The release's zip file, beside update.xml on the update server. */
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
