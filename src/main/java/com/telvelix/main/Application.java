package com.telvelix.main;

import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.licensemanager.LicenseUtil;
import com.pelbeno.licensemanager.OroLicense;
import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.config.TerminalConfig;
import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.cronjob.OroCronJobManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.main.update.UpdateManager;
import com.telvelix.model.Store;
import com.telvelix.model.Terminal;
import com.telvelix.model.User;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.dao._RootDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.OroLicenceActivationDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.installer.InstallerWizard;
import com.telvelix.ui.installer.PosModeSelectionPage.PosMode;
import com.telvelix.ui.views.LoginView;
import com.telvelix.ui.views.order.RootView;
import com.telvelix.util.DatabaseConnectionException;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.util.DefaultDataInserter;
import com.telvelix.versioning.VersionInfo;
import com.telvelix.webservice.PosWebService;

/**
 * The running program: opens the database (or the database setup wizard when there is none),
 * finds this machine's terminal, reads the licence, and shows the POS window with the login view.
 */
public class Application {
	public static final String DEFAULT_DATABASE_NAME = "posdb"; //$NON-NLS-1$

	/**
	 * Created on first getInstance; a product's setInstance must run before that, or the base
	 * class is kept.
	 */
	private static Application instance;
	private static ImageIcon applicationIcon;

	private PosWindow posWindow;
	private OroLicense license;
	private boolean shutdownLocked;
	private UpdateManager updateManager;

	protected Application() {
	}

	/**
	 * Makes the given application (a product's subclass) the one getInstance answers.
	 */
	protected static synchronized void setInstance(Application application) {
		instance = application;
	}

	public static synchronized Application getInstance() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	/**
	 * Starts the program; runs on the event dispatch thread.
	 */
	public void start() {
		posWindow = new PosWindow();
		posWindow.setVisible(true);

		// Returning here leaves the window shown but empty; the wizard restarts the program once
		// it has stored the settings.
		if (!isDatabaseConfigured()) {
			// The Windows bundle's first start asks first whether this terminal is the server (its
			// bundled PostgreSQL) or a client of one.
			if (SystemUtils.IS_OS_WINDOWS && !PosMode.contains(AppConfig.getString(AppConfig.POS_MODE, null))) {
				new InstallerWizard().open();
				return;
			}
			// The database setup wizard stores the settings of the database it sets up and starts
			// the program again (Main.restart).
			new com.telvelix.ui.setup.DatabaseSetupWizard().open();
			return;
		}
		try {
			// On a failed connection the window stays without views; nothing below runs.
			DatabaseUtil.initialize();
		} catch (DatabaseConnectionException e) {
			PosLog.error(getClass(), e);
			POSMessageDialog.showError(posWindow, Messages.getString("Application.databaseNotConnected") + "\n" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		// A database of an older version is offered the upgrade (its steps and a restart) before login.
		try {
			// A failed upgrade is only logged, and start goes on with the database as it is.
			getUpdateManager().performDatabaseUpgrade();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		DataProvider.get().initialize();
		// An empty database gets the default data, and the provider is loaded again so that it
		// sees the new store.
		if (DataProvider.get().getStore() == null) {
			new DefaultDataInserter().createDefaultData();
			DataProvider.get().initialize();
		}
		// The licence is read before the plugins' UI and the status bar, both of which show it.
		initLicense(TerminalUtil.getSystemUID());
		for (FloreantPlugin plugin : ExtensionManager.getPlugins()) {
			plugin.initUI(posWindow);
		}
		startCronJobs();
		PosWebService.get().doStartDataServiceServer();
		startMqttClient();
		startUpdateCheck();
		posWindow.setTitle(getTitle());
		posWindow.updateVisibilityOfLicenceInfo(true);
		posWindow.rendererUserInfo();
		RootView.getInstance().showView(LoginView.getInstance());
	}

	/**
	 * Starts the scheduler with the stored cron jobs, and the program's own jobs: data validation,
	 * the kitchen sending of delivery orders, the store's auto close and the licence expiry check.
	 */
	private void startCronJobs() {
		OroCronJobManager cronJobManager = OroCronJobManager.getInstance();
		cronJobManager.startScheduler();
		cronJobManager.startDataValidationJob();
		cronJobManager.startDeliveryKitchenSendingJob();
		cronJobManager.startStoreCloseJob();
		cronJobManager.startLicenseCheckerJob();
	}

	/**
	 * Joins the store's MQTT broker (the address the service window's broker stores with the store),
	 * in the background, and listens there for the other terminals' update notices.
	 */
	private void startMqttClient() {
		Store store = DataProvider.get().getStore();
		// With no broker address stored, no MQTT client starts, so this terminal gets no update
		// notices from the others.
		if (StringUtils.isBlank(store.getProperty(com.pelbeno.rest.service.mqtt.OroMqttServer.MQTT_SERVER_ADDRESS))) {
			return;
		}
		// Runs off the event thread, so a broker that is slow or unreachable does not hold up the
		// window.
		com.pelbeno.rest.service.mqtt.AsyncAction.execute(() -> {
			try {
				com.pelbeno.rest.service.mqtt.OroMqttClient.getInstance().initMqttClient(getMqttDeviceId());
				getUpdateManager().subscribeToUpdateService();
			} catch (Exception e) {
				PosLog.error(Application.class, e);
			}
		});
	}

	/**
	 * Applies an update downloaded before the restart (the auto-updater takes over), tells the other
	 * terminals of a version just installed, and asks the update server for a newer one when this
	 * terminal checks at start.
	 */
	private void startUpdateCheck() {
		UpdateManager manager = getUpdateManager();
		// When an update is pending, this call ends the process (System.exit), so nothing after it
		// runs.
		manager.checkHasRemainingUpdates();
		try {
			// Failures here are logged only; the user sees nothing.
			manager.publishIfNewUpdateAvailable();
			if (TerminalConfig.isCheckUpdateOnStartUp()) {
				checkForUpdate(false);
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	public UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		// The parent is set on every call because a restart replaces the window; the manager
		// outlives it.
		updateManager.setParentWindow(posWindow);
		return updateManager;
	}

	/**
	 * The program's update server: the store's update_server_url (set in the About dialog).
	 */
	public String getUpdateServerURL() {
		Store store = getStore();
		return store == null ? null : store.getServerUrl();
	}

	/**
	 * Asks the update server for a newer version; true when it has one (the user is asked whether to
	 * download it). Asked by the user, a missing update server is an error.
	 */
	public boolean checkForUpdate(boolean userRequest) throws PosException {
		// A blank URL also covers a missing store.
		if (StringUtils.isBlank(getUpdateServerURL())) {
			if (userRequest) {
				throw new PosException(Messages.getString("Application.noUpdateServer")); //$NON-NLS-1$
			}
			return false;
		}
		return getUpdateManager().checkForUpdate();
	}

	public String getMqttDeviceId() {
		return DataProvider.get().getMqttDeviceId();
	}

	/**
	 * Whether the store is set up for the cloud and the cloud server accepts its login.
	 */
	public boolean isCloudConnected() {
		return PosWebService.get().isConnected();
	}

	/**
	 * A database is configured once the setup has stored its name or connection string.
	 */
	public static boolean isDatabaseConfigured() {
		return StringUtils.isNotBlank(AppConfig.getString(AppConfig.DATABASE_NAME, "")) //$NON-NLS-1$
				|| StringUtils.isNotBlank(AppConfig.getString(AppConfig.CONNECTION_STRING, "")); //$NON-NLS-1$
	}

	/**
	 * Reads this product's licence for the given terminal, as the licence manager hands it out;
	 * none when it refuses.
	 */
	public void initLicense(String terminalKey) {
		try {
			// Any refusal or error leaves no licence; its message is logged at info level, not
			// shown.
			license = LicenseUtil.loadAndValidate(VersionInfo.getProductid(), getProductName(), getProductVersion(), terminalKey);
		} catch (Exception e) {
			license = null;
			PosLog.info(getClass(), e.getMessage());
		}
	}

	/**
	 * Lets the user activate this product's licence (from a file, online or as a demo); the licence
	 * is read again afterwards.
	 */
	public void openLicenceActivation() {
		OroLicenceActivationDialog dialog = new OroLicenceActivationDialog(posWindow, getTitle(), getProductName(), getProductVersion(), license);
		dialog.pack();
		dialog.open();
		// Read again whatever happened in the dialog, so a cancelled activation keeps the previous
		// result.
		initLicense(TerminalUtil.getSystemUID());
		if (posWindow != null) {
			posWindow.updateVisibilityOfLicenceInfo(true);
		}
	}

	public OroLicense getLicense() {
		return license;
	}

	public String getLicenseInfo() {
		if (license == null) {
			return Messages.getString("Application.noLicence"); //$NON-NLS-1$
		}
		return license.isDemoLicense() ? Messages.getString("Application.demoLicence") : license.getProductName(); //$NON-NLS-1$
	}

	public String getProductName() {
		return VersionInfo.getAppName();
	}

	public String getProductVersion() {
		return VersionInfo.getVersion();
	}

	public static PosWindow getPosWindow() {
		// Null before any instance exists, and after dispose until start runs again.
		return instance == null ? null : instance.posWindow;
	}

	public Terminal getTerminal() {
		return DataProvider.get().getCurrentTerminal();
	}

	public Terminal refreshAndGetTerminal() {
		DataProvider.get().refreshCurrentTerminal();
		return getTerminal();
	}

	public String getCurrentTerminalOutletId() {
		return DataProvider.get().getCurrentOutletId();
	}

	public static User getCurrentUser() {
		return DataProvider.get().getCurrentUser();
	}

	/**
	 * The user working on this terminal (none after logout).
	 */
	public void setCurrentUser(User user) {
		DataProvider.get().setCurrentUser(user);
		if (posWindow != null) {
			posWindow.rendererUserInfo();
		}
	}

	/** The user becomes the one working on this terminal (as at login). */
	public void initCurrentUser(User user) {
		setCurrentUser(user);
	}

	public void refreshCurrentUser() {
		User user = getCurrentUser();
		if (user != null) {
			// Reloads the user from the database by id and outlet, so that changes made elsewhere
			// show.
			DataProvider.get().setCurrentUser(DataProvider.get().getUserById(user.getId(), user.getOutletId()));
		}
	}

	public boolean isPriceIncludesTax() {
		return getStore().isItemPriceIncludesTax();
	}

	@SuppressWarnings("unchecked")
	public java.util.List<com.telvelix.model.OrderType> getOrderTypes() {
		return com.telvelix.model.dao.OrderTypeDAO.getInstance().findAll();
	}

	public Store getStore() {
		return DataProvider.get().getStore();
	}

	/**
	 * The order type of the order being taken (null until the order screen sets one).
	 */
	public com.telvelix.model.OrderType getCurrentOrderType() {
		return currentOrderType;
	}

	public void setCurrentOrderType(com.telvelix.model.OrderType currentOrderType) {
		this.currentOrderType = currentOrderType;
	}

	private com.telvelix.model.OrderType currentOrderType;

	public void refreshStore() {
		DataProvider.get().refreshStore();
	}

	/**
	 * Logs the user out: the back office closes and the login view shows.
	 */
	public void doLogout() {
		com.telvelix.bo.ui.BackOfficeWindow.closeInstance();
		DataProvider.get().setCurrentUser(null);
		posWindow.rendererUserInfo();
		RootView.getInstance().showView(LoginView.getInstance());
	}

	public boolean isDevelopmentMode() {
		// Set with the JVM option -DdevelopmentMode=true; any other value or none means false.
		return Boolean.getBoolean("developmentMode"); //$NON-NLS-1$
	}

	public boolean isShutdownLocked() {
		return shutdownLocked;
	}

	public void setShutdownLocked(boolean shutdownLocked) {
		this.shutdownLocked = shutdownLocked;
	}

	/**
	 * Ends the program unless a running job has locked the shutdown.
	 */
	public void shutdownPOS() {
		// While a job holds the lock, closing the window only shows a notice, and the program
		// keeps running.
		if (shutdownLocked) {
			POSMessageDialog.showMessage(posWindow, Messages.getString("Application.shutdownLocked")); //$NON-NLS-1$
			return;
		}
		// The connection is released before exit, so the process ends with the database closed.
		_RootDAO.releaseConnection();
		System.exit(0);
	}

	/**
	 * Closes the windows and the database, so that start can run again.
	 */
	void dispose() {
		com.telvelix.bo.ui.BackOfficeWindow.closeInstance();
		if (posWindow != null) {
			posWindow.dispose();
			// Cleared, so that getPosWindow answers null until start builds a new window.
			posWindow = null;
		}
		DataProvider.get().setCurrentUser(null);
		_RootDAO.releaseConnection();
		license = null;
	}

	public static String getTitle() {
		return VersionInfo.getAppName() + " " + VersionInfo.getVersion(); //$NON-NLS-1$
	}

	/**
	 * The program's icon (a blank placeholder until one is set: the program ships no icon image).
	 */
	public static ImageIcon getApplicationIcon() {
		if (applicationIcon == null) {
			// A 32×32 fully transparent image.
			applicationIcon = new ImageIcon(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB));
		}
		return applicationIcon;
	}

	public static void setApplicationIcon(ImageIcon icon) {
		applicationIcon = icon;
	}

	public List<Terminal> getTerminals() {
		return TerminalDAO.getInstance().findAll();
	}}
