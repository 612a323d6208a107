/*
 * Checks for, downloads and applies updates to the application and its plugins, and keeps other
 * terminals informed over MQTT. A finished download only stores flags in AppConfig and restarts.
 * On the next start, checkHasRemainingUpdates reads those flags, may announce the update and show
 * a pending dialog, launches a separate auto-updater process and exits. Once the updated version
 * is running, publishIfNewUpdateAvailable records the new version on the Store and broadcasts it,
 * and autoUpdateRequestReceived lets other terminals react to those broadcasts.
 * performDatabaseUpgrade compares the versions saved in the database with this build before it
 * offers a schema upgrade.
 */
package com.telvelix.main.update;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.actions.PosAction;
import com.telvelix.config.AppConfig;
import com.telvelix.config.TerminalConfig;
import com.telvelix.extension.AbstractFloreantPlugin;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.main.Application;
import com.telvelix.main.Main;
import com.telvelix.main.PosWindow;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.Store;
import com.telvelix.model.UserPermission;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.GlassPane;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.dialog.UpdateNotificationDialog;
import com.telvelix.ui.setup.DatabaseSetupWizard;
import com.telvelix.update.Information;
import com.telvelix.update.Modes;
import com.telvelix.update.UpdateService;
import com.telvelix.update.UpdateXMLParser;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.rest.service.mqtt.OroMqttClient;
import com.pelbeno.rest.service.mqtt.OroMqttDataListener;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * Registered as an MQTT data listener through subscribeToUpdateService, so update broadcasts from
 * other terminals arrive in autoUpdateRequestReceived.
 */
public class UpdateManager implements OroMqttDataListener {
	public static final String SOFTWARE_NUMERIC_VERSION = "software.numeric.version"; //$NON-NLS-1$

	/**
	 * AppConfig keys shared with the notification handlers. The handlers write them when a
	 * download finishes; this class reads and removes them on the next start.
	 */
	public static final String HAS_UPDATE = "has_update"; //$NON-NLS-1$
	public static final String HAS_PLUGIN_UPDATE = "has_plugin_update"; //$NON-NLS-1$
	public static final String FORCE_UPDATE = "force_update"; //$NON-NLS-1$

	/**
	 * Owner window for the update-check dialogs and the post-update message. It is null until
	 * setParentWindow is called.
	 */
	private JFrame parentWindow;

	/**
	 * Sent as the "action" field of MQTT payloads and parsed back with valueOf. An unknown name
	 * throws IllegalArgumentException, which the listener catches and logs.
	 */
	enum Action {
		MESSAGE, UPDATE
	}

	public JFrame getParentWindow() {
		return parentWindow;
	}

	public void setParentWindow(JFrame parentWindow) {
		this.parentWindow = parentWindow;
	}

	public boolean checkForUpdate() {
		String serverURL = Application.getInstance().getUpdateServerURL();
		String softwareId = VersionInfo.getAppName();
		String softwareVersion = VersionInfo.getVersion();
		int softwareNumericVersion = VersionInfo.getNumericVersion();

		// Passes a non-forcing handler, so a download started from this check is later announced
		// to other terminals and shown with a pending dialog before it is applied.
		return UpdateService.checkForUpdate(parentWindow, new UpdateNotificationHandler(false), serverURL, softwareId, softwareVersion, softwareNumericVersion);
	}

	public void checkForPluginUpdate(String serverURL, String serverFileName, String softwareVersion, int softwareNumericVersion) {
		// The plugin's server file name is used as the software id. The same name is recorded by
		// the plugin handler, and applyPendingPluginUpdate later uses it to locate update.xml.
		UpdateService.checkForUpdate(parentWindow, new UpdatePluginNotificationHandler(false, serverFileName, softwareNumericVersion), serverURL, serverFileName, softwareVersion,
				softwareNumericVersion);
	}

	public boolean isUpdateAvailable() {
		String serverURL = Application.getInstance().getUpdateServerURL();
		String softwareId = VersionInfo.getAppName();
		String softwareVersion = VersionInfo.getVersion();
		int softwareNumericVersion = VersionInfo.getNumericVersion();
		return isUpdateAvailable(serverURL, softwareId, softwareVersion, softwareNumericVersion);
	}

	public boolean isUpdateAvailable(String serverURL, String softwareId, String softwareVersion, int softwareNumericVersion) {
		return UpdateService.isUpdateAvailable(parentWindow, new UpdateNotificationHandler(false), serverURL, softwareId, softwareVersion, softwareNumericVersion);
	}

	public void checkHasRemainingUpdates() {
		// An app update takes priority over a plugin update, so at most one is applied per start.
		// The literals match HAS_UPDATE and HAS_PLUGIN_UPDATE.
		if (AppConfig.getBoolean("has_update", false)) //$NON-NLS-1$
			applyPendingUpdate();
		else if (AppConfig.getBoolean("has_plugin_update", false)) //$NON-NLS-1$
			applyPendingPluginUpdate();
	}

	private void applyPendingUpdate() {
		try {
			// Reads update.xml from the temp download folder. Any failure here jumps to the catch
			// block, which clears the flag so the next start does not retry.
			Information updateInfo = getUpdateInformation();
			boolean forceUpdate = AppConfig.getBoolean(FORCE_UPDATE, false);

			if (!forceUpdate) {
				// An MQTT failure is logged here and does not stop the update. Only the
				// announcement to other terminals is lost.
				try {
					OroMqttClient.getInstance().initMqttClient(Application.getInstance().getMqttDeviceId());
					publishUpdateMessage(updateInfo, Action.MESSAGE.name(), Messages.getString("UpdateManager.5"), Messages.getString("UpdateManager.6"), false, ""); //$NON-NLS-1$ //$NON-NLS-2$
					PosLog.debug(getClass(), "mqtt client started"); //$NON-NLS-1$
				} catch (Exception e) {
					PosLog.error(getClass(), e);
				}

				new UpdatePendingDialog().open();
			}

			// Spawns the auto-updater and does not wait for it. The flag is removed only after
			// that, then this JVM exits with status 0.
			startAutoUpdate(updateInfo);

			AppConfig.removeProperty(HAS_UPDATE);
			System.exit(0);
		} catch (Exception e) {
			// The flag is cleared before exiting with status 1, which keeps a broken pending
			// update from being retried on every start.
			AppConfig.removeProperty(HAS_UPDATE);

			POSMessageDialog.showError(null, Messages.getString("UpdateManager.9") + e.getMessage(), e); //$NON-NLS-1$
			System.exit(1);
		}
	}

	private void applyPendingPluginUpdate() {
		try {
			String pluginName = AppConfig.getString("updated_plugin_name"); //$NON-NLS-1$

			// The plugin name is only lowercased when building the temp path, unlike
			// getAppDirName, which also replaces non-word characters.
			Information updateInfo = parseUpdateInformation(pluginName);
			boolean forceUpdate = AppConfig.getBoolean(FORCE_UPDATE, false);

			if (!forceUpdate) {
				// Unlike the app path, there is no inner catch here. An MQTT failure reaches the
				// outer catch, abandons the plugin update and exits with status 1.
				OroMqttClient.getInstance().initMqttClient(Application.getInstance().getMqttDeviceId());
				publishUpdateMessage(updateInfo, Action.MESSAGE.name(), Messages.getString("UpdateManager.12"), Messages.getString("UpdateManager.6"), true, updateInfo.getAppName()); //$NON-NLS-1$ //$NON-NLS-2$
				PosLog.debug(getClass(), "mqtt client started"); //$NON-NLS-1$

				new UpdatePendingDialog().open();
			}

			// isPlugin is true, so extraction is skipped and auto-updater.jar must already sit
			// beside the application jar. The plugin name is passed trimmed and lowercased.
			launchAutoUpdater(updateInfo, pluginName.trim().toLowerCase(), true);

			AppConfig.removeProperty(HAS_PLUGIN_UPDATE);
			System.exit(0);
		} catch (Exception e) {
			AppConfig.removeProperty(HAS_PLUGIN_UPDATE);

			POSMessageDialog.showError(null, Messages.getString("UpdateManager.15") + e.getMessage(), e); //$NON-NLS-1$
			System.exit(1);
		}
	}

	/**
	 * Builds the JSON payload that autoUpdateRequestReceived parses on other terminals. Plugin
	 * messages carry plugin, pluginName and pluginNumericVersion; app messages carry
	 * terminalAppNumericVersion. Both take their value from getPkgrel. Errors are logged and not
	 * rethrown, so callers never see a publish failure.
	 */
	private void publishUpdateMessage(Information updateInfo, String action, String content, String msg, boolean isPlugin, String pluginName) throws Exception {

		try {
			JSONObject object = new JSONObject();
			object.put("action", action); //$NON-NLS-1$
			object.put("content", content); //$NON-NLS-1$
			object.put("msg", msg); //$NON-NLS-1$
			// The sender's system UID lets receivers ignore their own broadcasts.
			object.put("terminalKey", TerminalUtil.getSystemUID()); //$NON-NLS-1$
			if (isPlugin) {
				object.put("plugin", isPlugin); //$NON-NLS-1$
				object.put("pluginName", pluginName); //$NON-NLS-1$
				object.put("pluginNumericVersion", updateInfo.getPkgrel()); //$NON-NLS-1$
			} else {
				object.put("terminalAppNumericVersion", updateInfo.getPkgrel()); //$NON-NLS-1$
			}

			OroMqttClient.getInstance().publishData("auto-update-service", object.toString());
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	private static Information getUpdateInformation() throws Exception {
		return parseUpdateInformation(getAppDirName());
	}

	/**
	 * The path is tmpdir/<lowercased name>/update.xml. Example: the app dir name my_pos reads
	 * <tmpdir>/my_pos/update.xml. A null parse result becomes an exception carrying a localized
	 * message.
	 */
	private static Information parseUpdateInformation(String appName) throws Exception {
		Information updateInfo = UpdateXMLParser.parse(System.getProperty("java.io.tmpdir") + "/" + appName.toLowerCase() + "/update.xml", Modes.FILE); //$NON-NLS-1$ //$NON-NLS-2$

		if (updateInfo == null) {
			throw new Exception(Messages.getString("UpdateManager.28")); //$NON-NLS-1$
		}
		return updateInfo;
	}

	private void startAutoUpdate(Information updateInfo) throws Exception {
		launchAutoUpdater(updateInfo, VersionInfo.getAppName(), false);
	}

	/**
	 * Only the app update extracts a fresh auto-updater.jar from the downloaded archive first. The
	 * updater runs in its own JVM and receives three arguments: the decoded path of the running
	 * jar, the target name (the app dir name, or the plugin name for plugins), and the application
	 * name.
	 */
	private void launchAutoUpdater(Information updateInfo, String appName, boolean isPlugin) throws Exception {
		if (!isPlugin) {
			extractAutoUpdater(updateInfo);
		}

		String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java"; //$NON-NLS-1$ //$NON-NLS-2$

		File jarFile = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String dir = URLDecoder.decode(jarFile.getPath(), "UTF-8");
		// The updater jar is found by swapping the jar's file name in the path. Example:
		// /opt/app/pos.jar becomes /opt/app/auto-updater.jar.
		dir = dir.replace(jarFile.getName(), "auto-updater.jar");

		String[] cmd = new String[] { javaBin, "-cp", dir, "com.telvelix.update.UpdateServiceWindow", URLDecoder.decode(jarFile.getPath(), "UTF-8"), appName, VersionInfo.getAppName() }; //$NON-NLS-1$ //$NON-NLS-2$

		new ProcessBuilder(cmd).start();

	}

	/**
	 * Opens the downloaded archive <tmpdir>/<app dir>/<filename> and copies the first entry whose
	 * name starts with "lib" and contains "auto-updater" to auto-updater.jar beside the running
	 * jar, overwriting any existing copy. If no entry matches, nothing is copied.
	 */
	private static void extractAutoUpdater(Information updateInfo) throws Exception {
		String zipFilePath = System.getProperty("java.io.tmpdir") + "/" + getAppDirName().toLowerCase() + "/" + updateInfo.getFilename();
		PosLog.info(UpdateManager.class, Messages.getString("UpdateManager.37") + zipFilePath);

		ZipFile zipFile = new ZipFile(zipFilePath);

		Enumeration<?> enu = zipFile.entries();

		while (enu.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) enu.nextElement();

			String name = zipEntry.getName();
			if (name.startsWith("lib") && name.contains("auto-updater")) { //$NON-NLS-1$ //$NON-NLS-2$
				try (InputStream inputStream = zipFile.getInputStream(zipEntry)) {
					File jarDir = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
					// When running from a class directory rather than a jar, there is no jar
					// folder to copy into, so the method returns without extracting.
					if (!jarDir.isFile()) {
						return;
					}
					String path = URLDecoder.decode(jarDir.getParentFile().getPath(), "UTF-8"); //$NON-NLS-1$
					PosLog.info(UpdateManager.class, "decode parent path: " + path);
					PosLog.info(UpdateManager.class, "auto updater destination: " + path);
					File autoUpdaterJar = new File(path, "auto-updater.jar"); //$NON-NLS-1$
					try (FileOutputStream outputStream = new FileOutputStream(autoUpdaterJar)) {
						IOUtils.copy(inputStream, outputStream);
					}
					PosLog.info(UpdateManager.class, Messages.getString("UpdateManager.44")); //$NON-NLS-1$
				}
				// Stops after the first matching entry.
				break;
			}
		}
		zipFile.close();

	}

	/**
	 * Turns each run of non-word characters into one underscore, then lowercases. Example: "My POS
	 * 2" becomes "my_pos_2".
	 */
	private static String getAppDirName() {
		return VersionInfo.getAppName().replaceAll("\\W+", "_").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * last_app_version is written just before the restart that installs an app update. It defaults
	 * to the current version, so when the key is absent the comparison is false and nothing is
	 * published. Example: a stored 120 and a running 121 publish once.
	 */
	public void publishIfNewUpdateAvailable() throws Exception {
		int lastAppVersion = AppConfig.getInt("last_app_version", VersionInfo.getNumericVersion()); //$NON-NLS-1$

		if (VersionInfo.getNumericVersion() > lastAppVersion) {
			publishNewUpdate();
		}
	}

	/**
	 * Runs on the first start after an app update. It needs the downloaded update.xml to still be
	 * present in the temp folder.
	 */
	private void publishNewUpdate() throws Exception {
		Information updateInfo = getUpdateInformation();

		Store store = StoreDAO.getRestaurant();
		Integer softwareNumericVersion = store.getSoftwareNumericVersion();

		// The Store is updated only when its saved numeric version is missing or older than this
		// build, so a newer value written by another terminal is left alone.
		if (softwareNumericVersion == null || softwareNumericVersion.intValue() < VersionInfo.getNumericVersion()) {
			store.setSoftwareVersion(VersionInfo.getVersion());
			store.setSoftwareNumericVersion(VersionInfo.getNumericVersion());
			StoreDAO.getInstance().update(store);
			DataProvider.get().refreshStore();

		}

		publishUpdateMessage(updateInfo, Action.UPDATE.name(), Messages.getString("UpdateManager.50"), "", false, ""); //$NON-NLS-1$ //$NON-NLS-2$

		// Clearing these keys stops the announcement and the success message from repeating on
		// later starts.
		AppConfig.removeProperty(HAS_UPDATE);
		AppConfig.removeProperty(FORCE_UPDATE);
		AppConfig.removeProperty("last_app_version"); //$NON-NLS-1$

		// The message is queued on the Swing event thread rather than shown from the caller's
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				POSMessageDialog.showMessage(parentWindow, Messages.getString("UpdateManager.54") + VersionInfo.getVersion()); //$NON-NLS-1$
			}
		});

	}

	public void startDownload() {
		String appName = getAppDirName();

		PosWindow posWindow = Application.getPosWindow();
		String serverURL = Application.getInstance().getUpdateServerURL();
		// The no-arg handler sets forceUpdate to true, so after the restart applyPendingUpdate
		// skips both the MQTT announcement and the pending dialog.
		UpdateService.startDownload(posWindow, new UpdateNotificationHandler(), serverURL, appName);
	}

	/**
	 * Downloads the plugin's update from the plugin's update server (as an update notice from
	 * another terminal asks).
	 */
	public void startPluginDownload(String pluginName) {
		// Only the first plugin whose product name matches, ignoring case, is downloaded, using
		// that plugin's own update server. If no plugin matches, or pluginName is null, nothing
		// happens.
		for (FloreantPlugin plugin : ExtensionManager.getPlugins()) {
			if (pluginName != null && pluginName.equalsIgnoreCase(plugin.getProductName())) {
				UpdateService.startDownload(Application.getPosWindow(), new UpdatePluginNotificationHandler(true, pluginName, plugin.getProductNumericVersion()),
						plugin.getUpdateServerURL(), pluginName);
				return;
			}
		}
	}

	public void subscribeToUpdateService() throws Exception {
		OroMqttClient.getInstance().addDataListener(this);
	}

	/**
	 * Returns true when an AbstractFloreantPlugin with the same name (ignoring case) is already at
	 * or above the announced version. Example: announced 5 with 5 installed gives true, so the
	 * notice is ignored. Other plugin types and null names are skipped.
	 */
	private boolean hasInstalledPlugin(String newPluginName, int newPluginVersion) {
		for (FloreantPlugin plugin : ExtensionManager.getPlugins()) {
			if (!(plugin instanceof AbstractFloreantPlugin))
				continue;
			AbstractFloreantPlugin p = (AbstractFloreantPlugin) plugin;
			String name = p.getProductName();

			if (newPluginName == null || name == null) {
				continue;
			}

			if (newPluginName.equalsIgnoreCase(name) && newPluginVersion <= p.getProductNumericVersion().intValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs when the database was stamped by newer software or carries a newer schema than this
	 * build. Example: a saved numeric version of 130 against a running 125 sets hasUpdate. Any
	 * exception inside is swallowed, and startup continues.
	 */
	private void checkVersionCompatibility(Integer savedDbVersion, final String savedSoftwareVersion, Integer savedSoftwareNumericVersion) {
		try {
			Integer currentSoftwareNumericVersion = VersionInfo.getNumericVersion();
			Integer dbVersion = DatabaseUtil.DATABASE_VERSION;
			boolean hasUpdate = savedSoftwareNumericVersion != null && savedSoftwareNumericVersion > currentSoftwareNumericVersion;
			boolean needsDbUpdate = savedDbVersion != null && savedDbVersion > dbVersion;

			if (hasUpdate || needsDbUpdate) {
				String message = String.format(Messages.getString("UpdateManager.78") + //$NON-NLS-1$
						Messages.getString("UpdateManager.79"), savedSoftwareVersion); //$NON-NLS-1$

				String option = null;

				// The option with the database-configure button is shown only when the terminal
				// config enables it. The returned option is then matched against the literals "No"
				// and "Yes"; anything else opens the setup wizard.
				if (TerminalConfig.isShowDbConfigureButton())
					option = POSMessageDialog.showOptionDialog(Application.getPosWindow(), message, Messages.getString("UpdateManager.80"), Messages.getString("UpdateManager.81"), Messages.getString("UpdateManager.82"), Messages.getString("UpdateManager.83")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				else
					option = POSMessageDialog.showOptionDialog(Application.getPosWindow(), message, Messages.getString("UpdateManager.84"), Messages.getString("UpdateManager.85"), Messages.getString("UpdateManager.86")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				// A dismissed dialog (null) or "No" cannot run this build against that database,
				// so the application exits with status 1.
				if (option == null || option.equals("No")) { //$NON-NLS-1$
					POSMessageDialog.showError(Application.getPosWindow(), Messages.getString("UpdateManager.63")); //$NON-NLS-1$
					System.exit(1);
				}
				else if (option.equals("Yes")) { //$NON-NLS-1$
					// The download starts only if the user passes the administrative permission
					// check. Otherwise startup simply continues.
					if (PosAction.doCheckPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK)) {
						startDownload();
					}
				}
				else {

					DatabaseSetupWizard dbSetupWizard = new DatabaseSetupWizard();
					dbSetupWizard.setTitle(String.format(Messages.getString("OroposDbSetupWizardTitle"), VersionInfo.getAppName())); //$NON-NLS-1$
					dbSetupWizard.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					dbSetupWizard.setCloseSetupWizerdAndPosShutdown(false);
					dbSetupWizard.open();

					// Closing the wizard is disabled, so cancel is the only way out without a
					// configured database, and it ends the application.
					if (dbSetupWizard.isCanceled()) {
						POSMessageDialog.showError(Application.getPosWindow(), Messages.getString("UpdateManager.90")); //$NON-NLS-1$

						System.exit(1);
					}

				}

			}

		} catch (Exception e) {

		}
	}

	public void performDatabaseUpgrade() throws Exception {
		// Reads the store properties straight from the configured connection, before the normal
		// session is used, to learn which versions last wrote to the database.
		Database defaultDatabase = AppConfig.getDefaultDatabase();

		String url = AppConfig.getConnectString();
		String username = AppConfig.getDatabaseUser();
		String password = AppConfig.getDatabasePassword();
		String driverClass = defaultDatabase.getHibernateConnectionDriverClass();

		Map<String, String> storeProperties = DatabaseUtil.getStoreProperties(url, driverClass, username, password);

		String savedSoftwareVersion = storeProperties.get("software.version"); //$NON-NLS-1$
		String savedDbVersion = storeProperties.get("database.version"); //$NON-NLS-1$

		Integer savedSoftwareNumericVersion = null;
		Integer savedDbVersionNumber = null;
		try {
			// The database version is parsed first. If it is missing or not numeric, the software
			// version is never parsed either, and both stay null.
			savedDbVersionNumber = Integer.parseInt(savedDbVersion);
			String savedSystemVersion = storeProperties.get(UpdateManager.SOFTWARE_NUMERIC_VERSION);
			savedSoftwareNumericVersion = Integer.parseInt(savedSystemVersion);
		} catch (Exception e) {
		}

		checkVersionCompatibility(savedDbVersionNumber, savedSoftwareVersion, savedSoftwareNumericVersion);

		// Stops when no schema upgrade is needed. The compatibility check above has already run
		// either way.
		if (!DatabaseUtil.isDbUpdateNeeded(savedDbVersionNumber))
			return;

		String dbUpgradeRequired = Messages.getString("DB_UPGRADE_REQUIRED"); //$NON-NLS-1$
		String alert = Messages.getString("ALERT"); //$NON-NLS-1$

		int option = POSMessageDialog.showYesNoQuestionDialog(Application.getPosWindow(), dbUpgradeRequired, alert);

		// Declining the first prompt skips the upgrade and lets the application continue.
		// Declining the second, confirming prompt shuts the application down.
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		String dbUpgradeAlert = Messages.getString("DB_UPGRADE_ALERT_MESSAGE"); //$NON-NLS-1$

		option = POSMessageDialog.showYesNoQuestionDialog(Application.getPosWindow(), dbUpgradeAlert, alert);

		if (option != JOptionPane.YES_OPTION) {
			String shutdown_message = Messages.getString("SHUTDOWN_MESSAGE"); //$NON-NLS-1$

			POSMessageDialog.showMessage(Application.getPosWindow(), shutdown_message);

			System.exit(1);
		}

		// The POS window's glass pane is expected to be a GlassPane. It shows an indeterminate
		// progress message while the upgrade runs.
		GlassPane glassPane = (GlassPane) Application.getPosWindow().getGlassPane();

		glassPane.showMessageWithIndeterminateProgress(Messages.getString("UpdateManager.2")); //$NON-NLS-1$

		boolean updated = DatabaseUtil.updateDatabase(url, defaultDatabase.getHibernateDialect(), driverClass, username, password);

		glassPane.hideMessageWithIndeterminateProgress();

		// On success the application restarts to load the upgraded schema. On failure a message is
		// shown and the current process keeps running.
		if (updated) {
			String upgrade_success = Messages.getString("DB_UPGRADE_SUCCESS"); //$NON-NLS-1$
			POSMessageDialog.showMessage(upgrade_success);
			ProcessUtil.restart();
		}
		else {
			POSMessageDialog.showMessage(Messages.getString("DatabaseConfigurationDialog.3"));
		}
	}

	/* START AUTO UPDATE SERVICE */
	@Override
	public void autoUpdateRequestReceived(String topic, MqttMessage message) {
		// Handles broadcasts from other terminals. It ignores its own messages and any version it
		// already has, beeps, then either offers to update (UPDATE) or shows a notice (MESSAGE).
		// Every failure, including missing JSON keys, is logged and swallowed.
		try {

			PosLog.debug(getClass(), "Update message received"); //$NON-NLS-1$

			String payload = new String(message.getPayload());

			JSONObject object = new JSONObject(payload);
			String terminalKey = object.getString("terminalKey"); //$NON-NLS-1$

			PosLog.debug(getClass(), "Update notification from terminal " + terminalKey); //$NON-NLS-1$

			// The publisher's terminalKey equals this terminal's UID, so this is its own message.
			if (terminalKey.equals(TerminalUtil.getSystemUID())) {
				return;
			}

			boolean isPlugin = object.has("plugin") ? object.getBoolean("plugin") : false; //$NON-NLS-1$ //$NON-NLS-2$
			String pluginName = object.has("pluginName") ? object.getString("pluginName") : null; //$NON-NLS-1$ //$NON-NLS-2$

			System.out
					.println("");

			// A plugin notice is dropped if the plugin is already at that version or newer. Any
			// other notice is dropped when terminalAppNumericVersion is at or below this build. A
			// notice without the version field is not filtered.
			if (isPlugin && object.has("pluginNumericVersion")) {
				if (hasInstalledPlugin(pluginName, object.getInt("pluginNumericVersion"))) {
					return;
				}
			}
			else {
				if (object.has("terminalAppNumericVersion") && object.getInt("terminalAppNumericVersion") <= VersionInfo.getNumericVersion()) {
					return;
				}
			}

			// JSONObject.get throws when content or msg is absent, which ends handling in the
			// catch block.
			Object content = object.get("content"); //$NON-NLS-1$
			Object msg = object.get("msg"); //$NON-NLS-1$

			Toolkit.getDefaultToolkit().beep();

			Action action = Action.valueOf(object.getString("action")); //$NON-NLS-1$
			switch (action) {
				case UPDATE:
					if (!isPlugin) {
						if (String.valueOf(VersionInfo.getNumericVersion()).equals(StoreDAO.getRestaurant().getSoftwareVersion())) {
							break;
						}
					}
					// Any answer other than NO opens the notification dialog with its update
					// button hidden. Updating starts only for a user with administrative
					// permission.
					if (POSMessageDialog.showYesNoQuestionDialog(Messages.getString("UpdateManager.1")) != JOptionPane.NO_OPTION) { //$NON-NLS-1$
						UpdateNotificationDialog dialog = UpdateNotificationDialog.getInstance(content.toString(), msg.toString(), true, isPlugin, pluginName);
						dialog.setUpdateButtonVisible(false);
						if (PosAction.doCheckPermission(UserPermission.PERFORM_ADMINISTRATIVE_TASK)) {
							dialog.startUpdating();
						}

					}
					break;

				case MESSAGE:
					PosLog.debug(getClass(), "going to show that software will be updated"); //$NON-NLS-1$
					// Informational only: another terminal announced it is about to update.
					// Nothing is downloaded.
					UpdateNotificationDialog.showMessage(content.toString(), msg.toString(), false);
					break;

				default:
					break;
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}

	}

}
