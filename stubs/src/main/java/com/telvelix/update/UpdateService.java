// Stand-in for the auto-updater library's update service (the library is not served). It asks the
// update server (the URL the program passes: the store's update_server_url) for <url>/update.xml,
// compares the release's numeric version with the running one, and downloads update.xml and the
// release's zip into <java.io.tmpdir>/<app name in lower case>/, where the program's UpdateManager
// reads them after its restart. The server here is stubs' UpdateServerStandIn.
package com.telvelix.update;

import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JOptionPane;

public class UpdateService {

	/** The newer release the server offers, or null (none, or the server can't be reached). */
	public static Information getNewerRelease(String serverURL, int numericVersion) {
		if (serverURL == null || serverURL.isBlank()) {
			return null;
		}
		Information information = UpdateXMLParser.parse(serverURL + "/update.xml", Modes.URL); //$NON-NLS-1$
		return information != null && information.getPkgrel() > numericVersion ? information : null;
	}

	public static boolean isUpdateAvailable(Component parent, UpdateListener listener, String serverURL, String appName, String version,
			int numericVersion) {
		return getNewerRelease(serverURL, numericVersion) != null;
	}

	/**
	 * Asks whether to download a newer release, when the server has one; true when it has.
	 */
	public static boolean checkForUpdate(Component parent, UpdateListener listener, String serverURL, String appName, String version,
			int numericVersion) {
		Information information = getNewerRelease(serverURL, numericVersion);
		if (information == null) {
			return false;
		}
		int option = JOptionPane.showConfirmDialog(parent, appName + " " + information.getVersion() + " is available (you have " + version //$NON-NLS-1$ //$NON-NLS-2$
				+ "). Download it now?", appName, JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
		if (option == JOptionPane.YES_OPTION && listener.doCheckuserPermission()) {
			startDownload(parent, listener, serverURL, appName);
		}
		return true;
	}

	/** Downloads update.xml and the release's zip; the listener is told how it went. */
	public static void startDownload(Component parent, UpdateListener listener, String serverURL, String appName) {
		try {
			File dir = new File(System.getProperty("java.io.tmpdir"), appName.toLowerCase()); //$NON-NLS-1$
			dir.mkdirs();
			File updateXml = new File(dir, "update.xml"); //$NON-NLS-1$
			download(serverURL + "/update.xml", updateXml); //$NON-NLS-1$
			Information information = UpdateXMLParser.parse(updateXml.getPath(), Modes.FILE);
			if (information == null) {
				throw new Exception("The update server sent no readable update.xml"); //$NON-NLS-1$
			}
			download(serverURL + "/" + information.getFilename(), new File(dir, information.getFilename())); //$NON-NLS-1$
		} catch (Exception e) {
			JOptionPane.showMessageDialog(parent, "Download failed: " + e.getMessage(), appName, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			listener.downloadFailed();
			return;
		}
		listener.downloadComplete();
	}

	private static void download(String url, File file) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
