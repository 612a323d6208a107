/*
 * Coordinates application and plugin updates for this terminal, and the database version check at
 * startup. Pending work is kept in AppConfig flags. checkHasRemainingUpdates reads them, can warn
 * other terminals over MQTT and show a pending dialog, then hands off to a separate auto-updater
 * JVM and exits. Terminals share update events on the "auto-update-service" topic as JSON carrying
 * the sender's terminal key, and subscribers ignore their own messages. After a restart on a newer
 * build, publishIfNewUpdateAvailable records the version in the store and announces completion,
 * while performDatabaseUpgrade compares stored versions with this build before offering a schema
 * upgrade and restart.
 */
package com.telvelix.main.update;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.extension.AbstractFloreantPlugin;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.main.Application;
import com.telvelix.main.Main;
import com.telvelix.main.PosWindow;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.update.Information;
import com.telvelix.update.Modes;
import com.telvelix.update.UpdateService;
import com.telvelix.update.UpdateXMLParser;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class UpdateManager {

	/**
	 * Key in the store properties map that performDatabaseUpgrade parses as the stored numeric
	 * software version.
	 */
	public static final String SOFTWARE_NUMERIC_VERSION = "software.numeric.version";
	
	/**
	 * When true at startup, checkHasRemainingUpdates runs the pending update instead of letting
	 * startup continue.
	 */
	public static final String HAS_UPDATE = "has_update";
	public static final String HAS_PLUGIN_UPDATE = "has_plugin_update";
	/**
	 * When set, the MQTT warning and the pending dialog are skipped and the updater is launched at
	 * once, for both application and plugin updates.
	 */
	public static final String FORCE_UPDATE = "force_update";
	/**
	 * Owner window passed to update dialogs and UpdateService; it stays null until setParentWindow
	 * is called.
	 */
	private JFrame parentWindow;

	/**
	 * Sent by name in the "action" field, and subscribers turn it back into a constant with
	 * valueOf, so renaming a constant breaks messages exchanged with terminals that use the old
	 * name.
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

	/**
	 * Queries the update server configured in Application with this build's name, display version
	 * and numeric version; the boolean comes straight from UpdateService.
	 */
	public boolean checkForUpdate() throws Exception {
		String updateServerURL = Application.getInstance().getUpdateServerURL();
		String appName = VersionInfo.getAppName();
		String version = VersionInfo.getVersion();
		int numericVersion = VersionInfo.getNumericVersion();

		return UpdateService.checkForUpdate(parentWindow, new UpdateNotificationHandler(false), updateServerURL, appName, version, numericVersion);
	}
	
	/**
	 * The plugin name and numeric version go both to the handler and to the service, and the
	 * service's result is discarded.
	 */
	public void checkForPluginUpdate(String updateServerURL, String pluginName, String version, int numericVersion) throws Exception {		
		UpdateService.checkForUpdate(parentWindow, new UpdatePluginNotificationHandler(false, pluginName, numericVersion), updateServerURL, pluginName, version, numericVersion);
	}

	public boolean isUpdateAvailable() {
		String updateServerURL = Application.getInstance().getUpdateServerURL();
		String appName = VersionInfo.getAppName();
		String version = VersionInfo.getVersion();
		int numericVersion = VersionInfo.getNumericVersion();

		return isUpdateAvailable(updateServerURL, appName, version, numericVersion);
	}

	/**
	 * Overload for an explicit server and product; the no-argument form fills these in from
	 * Application and VersionInfo.
	 */
	public boolean isUpdateAvailable(String updateServerURL, String appName, String version, int numericVersion) {
		return UpdateService.isUpdateAvailable(parentWindow, new UpdateNotificationHandler(false), updateServerURL, appName, version, numericVersion);
	}

	/**
	 * updateSoftware calls System.exit on both success and failure, so when the flag is set the
	 * caller normally never gets control back.
	 */
	public boolean checkHasRemainingUpdates() {
		if (AppConfig.getBoolean(HAS_UPDATE, false)) {
			updateSoftware();
			return true;
		}
		return false;
	}

	private void updateSoftware() {
		try {
			Information updateXmlFileInfo = getUpdateXmlFileInfo();

			// Without force, other terminals are told an update is starting and the user sees a
			// pending dialog before the updater launches; MQTT errors here are logged and do not
			// stop the update.
			if (!AppConfig.getBoolean(FORCE_UPDATE, false)) {
				try {
					OroMqttClient mqttClient = OroMqttClient.getInstance();
					mqttClient.initMqttClient(Application.getInstance().getMqttDeviceId());
					sendUpdateNotification(updateXmlFileInfo, Action.MESSAGE.name(), Messages.getString("UpdateManager.5"), Messages.getString("UpdateManager.6"), false, "");
					PosLog.debug(getClass(), "mqtt client started");
				}
				catch (Exception e) {
					PosLog.error(getClass(), e);
				}

				UpdatePendingDialog dialog = new UpdatePendingDialog();
				dialog.open();
			}
			runUpdateProcess(updateXmlFileInfo);
			// The flag is cleared before exiting so the next startup does not run the update
			// again; the catch clears it too, so a failed update is not retried automatically.
			AppConfig.removeProperty(HAS_UPDATE);
			System.exit(0);
		}
		catch (Exception e) {
			AppConfig.removeProperty(HAS_UPDATE);
			POSMessageDialog.showError(null, Messages.getString("UpdateManager.9") + e.getMessage(), e); //$NON-NLS-1$
			System.exit(1);
		}
	}
	
	/**
	 * Plugin variant: the name comes from the updated_plugin_name key and also selects the temp
	 * folder that holds the plugin's update.xml. Unlike updateSoftware, an MQTT failure here goes
	 * to the error path.
	 */
	private void updatePlugin() {

		try {
			
			String pluginName = AppConfig.getString("updated_plugin_name");
			Information updateXmlFileInfo = getUpdateXmlFileInfo(pluginName);

			if (!AppConfig.getBoolean(FORCE_UPDATE, false)) {
				
				OroMqttClient mqttClient = OroMqttClient.getInstance();
				mqttClient.initMqttClient(Application.getInstance().getMqttDeviceId());
				sendUpdateNotification(updateXmlFileInfo, Action.MESSAGE.name(), Messages.getString("UpdateManager.12"), Messages.getString("UpdateManager.6"), true, updateXmlFileInfo.getAppName());
				PosLog.debug(getClass(), "mqtt client started");

				UpdatePendingDialog dialog = new UpdatePendingDialog();
				dialog.open();
			}
			// The trimmed, lower-cased plugin name is passed to the updater where the application
			// name would otherwise go.
			runUpdateProcess(updateXmlFileInfo, pluginName.trim().toLowerCase(), true);
			AppConfig.removeProperty(HAS_PLUGIN_UPDATE);
			System.exit(0);
		}
		catch (Exception e) {
			AppConfig.removeProperty(HAS_PLUGIN_UPDATE);
			POSMessageDialog.showError(null, Messages.getString("UpdateManager.15") + e.getMessage(), e); //$NON-NLS-1$
			System.exit(1);
		}
	}

	/**
	 * Builds the JSON that subscribeToUpdateService parses: action, content, msg and terminalKey,
	 * plus either the plugin fields or terminalAppNumericVersion, both taken from the update's
	 * pkgrel. Publishing errors are logged here and not passed on to the caller.
	 */
	private void sendUpdateNotification(Information updateXmlFileInfo, String action, String content, String msg, boolean plugin, String pluginName) throws Exception {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", action);
			jsonObject.put("content", content);
			jsonObject.put("msg", msg);
			// Each receiver compares this key with its own system UID to drop messages it sent
			// itself.
			jsonObject.put("terminalKey", TerminalUtil.getSystemUID());
			 
			if(plugin) {				
				jsonObject.put("plugin", plugin);
				jsonObject.put("pluginName", pluginName);
				jsonObject.put("pluginNumericVersion", updateXmlFileInfo.getPkgrel());
			} else {
				jsonObject.put("terminalAppNumericVersion", updateXmlFileInfo.getPkgrel());
			}

			OroMqttClient.getInstance().publishData("auto-update-service", jsonObject.toString());
		}
		catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	private static Information getUpdateXmlFileInfo() throws Exception {
		return getUpdateXmlFileInfo(getAppName());
	}
	
	/**
	 * Resolves the path as tmpdir/folder/update.xml with the folder lower-cased, so a tmpdir of
	 * /tmp and a folder of "My_App" give /tmp/my_app/update.xml. A null parse result becomes an
	 * exception with a localized message.
	 */
	private static Information getUpdateXmlFileInfo(String updatedFolderName) throws Exception {
		String updateXmlFilePath = System.getProperty("java.io.tmpdir") + "/" + updatedFolderName.toLowerCase() + "/" + "update.xml";
		Information information = UpdateXMLParser.parse(updateXmlFilePath, Modes.FILE);
		if (information != null) {
			return information;
		}
		throw new Exception(Messages.getString("UpdateManager.28")); //$NON-NLS-1$
	}

	private void runUpdateProcess(Information updateXmlFileInfo) throws Exception {
		runUpdateProcess(updateXmlFileInfo, VersionInfo.getAppName(), false);
	}

	/**
	 * Application updates first refresh auto-updater.jar from the downloaded zip. The updater then
	 * runs as a separate JVM and receives the running code's path, the target name and this
	 * application's name. The method returns right after start() without waiting, and its callers
	 * then exit.
	 */
	private void runUpdateProcess(Information updateXmlFileInfo, String appName, boolean plugin) throws Exception {

		if(!plugin) { 
			extractLatestUpdater(updateXmlFileInfo);
		}

		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

		File codeSourceLocation = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		String decodePath = URLDecoder.decode(codeSourceLocation.getPath(), "UTF-8");
		// replace swaps the jar's file name for auto-updater.jar anywhere it occurs in the path,
		// so /opt/pos/app.jar becomes /opt/pos/auto-updater.jar.
		String autoUpdaterPath = decodePath.replace(codeSourceLocation.getName(), "auto-updater.jar");

		ProcessBuilder pb = new ProcessBuilder(java, "-cp", autoUpdaterPath, "com.telvelix.update.UpdateServiceWindow", decodePath, appName, VersionInfo.getAppName()); //$NON-NLS-1$ //$NON-NLS-2$
		pb.start();
		return;
	}

	/**
	 * Opens the downloaded zip in the same temp folder as update.xml and copies the first entry
	 * that starts with lib and contains auto-updater to auto-updater.jar beside the running jar,
	 * overwriting the existing file.
	 */
	private static void extractLatestUpdater(Information updateXmlFileInfo) throws Exception {

		String fileName = updateXmlFileInfo.getFilename();
		// When the filename is a URL, only the part after the last slash is kept, so a value
		// ending in /dl/pkg.zip becomes pkg.zip.
		if (fileName.toLowerCase().contains("http") && fileName.contains("/")) {
			fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
		}

		String sourceZipFile = System.getProperty("java.io.tmpdir") + "/" + getAppName().toLowerCase() + "/" + fileName;

		PosLog.info(UpdateManager.class, Messages.getString("UpdateManager.37") + sourceZipFile);

		ZipFile zipFile = new ZipFile(sourceZipFile);
		Enumeration<? extends ZipEntry> entries = zipFile.entries();

		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			String name = entry.getName();

			if (name.startsWith("lib") && name.contains("auto-updater")) {
				try (InputStream in = zipFile.getInputStream(entry)) {
					File codeSourceLocation;
					codeSourceLocation = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
					// When running from a directory rather than a jar there is no jar folder to
					// write into, so extraction stops and the existing updater is used.
					if (codeSourceLocation.isFile()) {
						codeSourceLocation = codeSourceLocation.getParentFile();
					}
					else {
						// not running from a jar, nothing to replace
						return;
					}

					String decodePath = URLDecoder.decode(codeSourceLocation.getPath(), "UTF-8");
					String outputFolder = decodePath;

					PosLog.info(UpdateManager.class, "decode parent path: " + decodePath);
					PosLog.info(UpdateManager.class, "auto updater destination: " + outputFolder);

					File out = new File(outputFolder, "auto-updater.jar");

					try (FileOutputStream output = new FileOutputStream(out)) {
						IOUtils.copy(in, output);
					}
					PosLog.info(UpdateManager.class, Messages.getString("UpdateManager.44")); //$NON-NLS-1$
				}
				// Only the first matching entry is extracted.
				break;
			}
		}
		zipFile.close();
	}

	/**
	 * Each run of non-word characters becomes one underscore and the result is lower-cased, so "My
	 * App-2" becomes "my_app_2"; this is the temp folder name.
	 */
	private static String getAppName() {
		return VersionInfo.getAppName().replaceAll("\\W+", "_").toLowerCase();
	}

	public void publishIfNewUpdateAvailable() throws Exception {
		// When last_app_version is absent it defaults to the current version, so nothing is
		// published; a stored 1150 with a build of 1160 triggers publishing.
		int lastAppVersion = AppConfig.getInt("last_app_version", VersionInfo.getNumericVersion()); //$NON-NLS-1$

		if (VersionInfo.getNumericVersion() > lastAppVersion) {
			publishSoftwareUpdated();
		}

	}

	/**
	 * Updates the store's recorded version only when it is missing or older. It then notifies
	 * other terminals, clears the update flags and shows the new version on the event thread.
	 */
	private void publishSoftwareUpdated() throws Exception {
		Information updateXmlFileInfo = getUpdateXmlFileInfo();
		Store store = StoreDAO.getRestaurant();

		Integer softwareNumericVersion = store.getSoftwareNumericVersion();

		if (softwareNumericVersion == null || softwareNumericVersion < VersionInfo.getNumericVersion()) {
			store.setSoftwareVersion(VersionInfo.getVersion());
			store.setSoftwareNumericVersion(VersionInfo.getNumericVersion());

			StoreDAO.getInstance().update(store);

			DataProvider.get().refreshStore();
		}

		sendUpdateNotification(updateXmlFileInfo, Action.UPDATE.name(), Messages.getString("UpdateManager.50"), "", false, "");
		AppConfig.removeProperty(HAS_UPDATE); //$NON-NLS-1$
		AppConfig.removeProperty(FORCE_UPDATE); //$NON-NLS-1$
		// Once last_app_version is removed, later startups skip publishing until the value is
		// stored again.
		AppConfig.removeProperty("last_app_version"); //$NON-NLS-1$

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				POSMessageDialog.showMessage(parentWindow, Messages.getString("UpdateManager.54") + VersionInfo.getVersion()); //$NON-NLS-1$
			}
		});
	}

	private void startDownloadingUpdate() {
		String appName = getAppName();
		PosWindow posWindow = Application.getPosWindow();
		String updateServerURL = Application.getInstance().getUpdateServerURL();
		UpdateService.startDownload(posWindow, new UpdateNotificationHandler(), updateServerURL, appName);
	}

	public void subscribeToUpdateService() throws Exception {

		// Subscribes to updates published by other terminals. Messages sent by this terminal are
		// dropped, and so are messages whose announced version is not newer than what is installed
		// here.
		OroMqttClient.getInstance().subscribeToStore("auto-update-service", 0, new IMqttMessageListener() {

			@Override
			public void messageArrived(final String topic, MqttMessage mqttMessage) throws Exception {
				try {
					PosLog.debug(getClass(), "Update message received");

					String data = new String(mqttMessage.getPayload());
					JSONObject jsonObject = new JSONObject(data);

					final String terminalKey = jsonObject.getString("terminalKey");
					PosLog.debug(getClass(), "Update notification from terminal " + terminalKey);
					if (terminalKey.equals(TerminalUtil.getSystemUID())) {
						return;
					}
					
					// When the plugin fields are missing, the message is handled as an application
					// update.
					boolean plugin = jsonObject.has("plugin") ? jsonObject.getBoolean("plugin") : false;
					String pluginName = jsonObject.has("pluginName") ? jsonObject.getString("pluginName") : null;
					
					// A plugin message without pluginNumericVersion falls through to the
					// application version check; if neither version field is present, the message
					// is acted on.
					if(plugin && jsonObject.has("pluginNumericVersion")) {
						int updatedPluginVersion = jsonObject.getInt("pluginNumericVersion");
						if(pluginUpToDate(pluginName, updatedPluginVersion)) {
							return;
						}
					}
					else if(jsonObject.has("terminalAppNumericVersion")) {
						int updatedVersion = jsonObject.getInt("terminalAppNumericVersion");						
						// An equal version counts as already installed.
						if (updatedVersion <= VersionInfo.getNumericVersion()) {
							return;
						}
					}
						


					final Object object = jsonObject.get("content");
					final Object message = jsonObject.get("msg");

					Toolkit.getDefaultToolkit().beep();

					// valueOf throws for an unknown action name, and the catch below logs it.
					Action action = Action.valueOf(jsonObject.getString("action"));
					switch (action) {
						case MESSAGE:
							PosLog.debug(getClass(), "going to show that software will be updated");
							UpdateNotificationDialog.showMessage(object.toString(), message.toString(), false);
							break;

						case UPDATE:
							if (plugin || !String.valueOf(VersionInfo.getNumericVersion()).equals(StoreDAO.getRestaurant().getSoftwareVersion())) {
								// UPDATE opens the shared notification dialog with its update
								// button hidden and starts updating at once.
								UpdateNotificationDialog notificationDialog = UpdateNotificationDialog.getInstance(object.toString(), message.toString(), true, plugin, pluginName);
								notificationDialog.setUpdateButtonVisible(false);
								notificationDialog.startUpdating();
							}

							break;

						default:
							break;
					}

				}
				catch (Exception e) {
					PosLog.error(getClass(), e);
				}
			}
		});
	}

	/**
	 * Returns true only when an installed plugin with the same name, ignoring case, already has a
	 * numeric version at least as high as the announced one; an installed 5 against an announced 5
	 * counts as up to date. Plugins that do not extend the abstract base class are skipped.
	 */
	private boolean pluginUpToDate(String pluginName, int updatedPluginVersion) {
		
		List<FloreantPlugin> plugins = ExtensionManager.getPlugins();
		for(FloreantPlugin floreantPlugin : plugins) {
			if(floreantPlugin instanceof AbstractFloreantPlugin) {
				AbstractFloreantPlugin abstractFloreantPlugin = (AbstractFloreantPlugin) floreantPlugin;
				String currentPluginName = abstractFloreantPlugin.getProductName();
				
				if(pluginName != null && currentPluginName != null && pluginName.equalsIgnoreCase(currentPluginName) ) {
					int currentPluginVersion = abstractFloreantPlugin.getProductNumericVersion();				
					if (updatedPluginVersion <= currentPluginVersion) {
						return true;
					}
				}
				
			}
		}
		return false;
	}

	/**
	 * Marks this build as old when the stored numeric software version or database version is
	 * higher than this build's values, and null values never do so. The user then either starts a
	 * download or the application exits.
	 */
	private void checkVersionCompatibility(Integer databaseVersionInDb, String softwareVersionInDb, Integer softwareNumericVersionInDb) {
		try {

			Integer thisVersion = VersionInfo.getNumericVersion();
			// Database version this build expects, compared with the value stored for the store.
			Integer thisDatabaseVersion = 256;

			boolean oldVersion = false;

			if ((softwareNumericVersionInDb != null) && softwareNumericVersionInDb > thisVersion) {
				oldVersion = true;
			}

			if ((databaseVersionInDb != null) && databaseVersionInDb > thisDatabaseVersion) {
				oldVersion = true;
			}

			if (oldVersion) {
				String strStartUpdate = Messages.getString("UpdateManager.78") + Messages.getString("UpdateManager.79"); //$NON-NLS-1$ //$NON-NLS-2$
				strStartUpdate = String.format(strStartUpdate, softwareVersionInDb);

				String option = null;
				option = POSMessageDialog.showOptionDialog(Application.getPosWindow(), strStartUpdate, Messages.getString("UpdateManager.84"), //$NON-NLS-1$
						Messages.getString("UpdateManager.85"), Messages.getString("UpdateManager.86")); //$NON-NLS-1$ //$NON-NLS-2$

				// Closing the dialog returns null, which is handled like "No".
				if (option == null || option.equals("No")) { //$NON-NLS-1$
					POSMessageDialog.showError(Application.getPosWindow(), Messages.getString("UpdateManager.63")); //$NON-NLS-1$
					System.exit(1);
				}
				else if (option.equals("Yes")) { //$NON-NLS-1$
					startDownloadingUpdate();
				}
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * Reads the store properties with the configured connection settings and driver, checks
	 * version compatibility, then asks twice before upgrading the schema; a successful upgrade
	 * restarts the process through ProcessUtil.
	 */
	public void performDatabaseUpgrade() throws Exception {

		Database database = AppConfig.getDefaultDatabase();
		String connectString = AppConfig.getConnectString();
		String databaseUser = AppConfig.getDatabaseUser();
		String databasePassword = AppConfig.getDatabasePassword();
		String hibernateConnectionDriverClass = database.getHibernateConnectionDriverClass();

		Map<String, String> storeProperties = DatabaseUtil.getStoreProperties(connectString, hibernateConnectionDriverClass, databaseUser, databasePassword);

		String softwareVersion = storeProperties.get("software.version");
		Integer databaseVersion = null;
		Integer softwareNumericVersion = null;
		// A parse failure leaves the value null, and since database.version is parsed first, a bad
		// value there also leaves the numeric software version null.
		try {
			databaseVersion = Integer.parseInt(storeProperties.get("database.version"));
			softwareNumericVersion = Integer.parseInt(storeProperties.get(SOFTWARE_NUMERIC_VERSION));
		}
		catch (Exception e1) {
		}

		PosLog.debug(getClass(), String.format("Software version in database: %s:%s", softwareVersion, softwareNumericVersion));

		checkVersionCompatibility(databaseVersion, softwareVersion, softwareNumericVersion);

		if (!DatabaseUtil.isDbUpdateNeeded(databaseVersion)) {
			return;
		}

		String message = Messages.getString("DB_UPGRADE_REQUIRED"); //$NON-NLS-1$
		String title = Messages.getString("ALERT"); //$NON-NLS-1$
		int option = POSMessageDialog.showYesNoQuestionDialog(Application.getPosWindow(), message, title);
		if (option != JOptionPane.YES_OPTION) {
			return;
		}

		message = Messages.getString("DB_UPGRADE_ALERT_MESSAGE"); //$NON-NLS-1$ //$NON-NLS-2$
		option = POSMessageDialog.showYesNoQuestionDialog(Application.getPosWindow(), message, title);
		// Declining this second prompt shuts the application down with code 1, whereas declining
		// the first simply lets startup continue.
		if (option != JOptionPane.YES_OPTION) {
			POSMessageDialog.showMessage(Application.getPosWindow(), Messages.getString("SHUTDOWN_MESSAGE")); //$NON-NLS-1$
			System.exit(1);
		}

		String hibernateDialect = database.getHibernateDialect();
		boolean databaseUpdated = DatabaseUtil.updateDatabase(connectString, hibernateDialect, hibernateConnectionDriverClass, databaseUser, databasePassword);
		if (databaseUpdated) {
			POSMessageDialog.showMessage(Messages.getString("DB_UPGRADE_SUCCESS")); //$NON-NLS-1$
			ProcessUtil.restart();
		}
		else {
			// After a failed upgrade the process keeps running on the existing schema.
			POSMessageDialog.showMessage(Messages.getString("DatabaseConfigurationDialog.3")); //$NON-NLS-1$
		}
	}
}
