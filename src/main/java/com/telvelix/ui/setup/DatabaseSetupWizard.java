/*
 * Walks the user through choosing a database engine, pointing at or installing a server, and
 * creating, updating or testing a database before saving the connection settings. The page objects
 * are built once in the constructor and kept in one list. The wizard container asks createPage for
 * each next page, and the branching there depends on the page just left and on the
 * selectedDatabase field, which collectDbInfo, buildDbInfo and createDatabaseOnServer read back
 * later. Finishing either tests a connection and then saves the settings and calls the restart
 * helper, or, on the PostgreSQL install path, downloads and verifies an installer, runs it
 * unattended and creates the database. Long work runs on SwingWorkers while a progress or busy
 * dialog is shown, and each worker's done() disposes that dialog.
 */
package com.telvelix.ui.setup;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.AppConfig;
import com.telvelix.config.ui.DatabaseConfigurationDialog;
import com.telvelix.main.Application;
import com.telvelix.main.ProcessUtil;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.pages.ConfigureDatabasePage1;
import com.telvelix.ui.setup.pages.ConfigureDatabasePage2;
import com.telvelix.ui.setup.pages.ConfigureDatabasePage3;
import com.telvelix.ui.setup.pages.ConfigurePostgreSQLPage1;
import com.telvelix.ui.setup.pages.ConfigurePostgreSQLPage2;
import com.telvelix.ui.setup.pages.DatabaseServerListDialog;
import com.telvelix.ui.setup.pages.DatabaseSetupWelcomePage;
import com.telvelix.ui.setup.pages.StandardModeSetupPage;
import com.telvelix.ui.views.payment.BusyDialog;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.github.cjwizard.PageFactory;
import com.github.cjwizard.StackWizardSettings;
import com.github.cjwizard.WizardContainer;
import com.github.cjwizard.WizardListener;
import com.github.cjwizard.WizardPage;
import com.github.cjwizard.WizardSettings;

import java.awt.Cursor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * One object serves as page factory, navigation listener and handler for the create, update and
 * test actions of ConfigureDatabasePage3, so all three roles share the fields below.
 */
public class DatabaseSetupWizard extends POSDialog implements ConfigureDatabasePage3.DatabaseConfigListener, PageFactory, WizardListener {
	
	/**
	 * The last path segment of this address is also the file name the download is saved under in
	 * the temp folder, so the existence and checksum checks in onFinished look for that same name.
	 */
	private static final String POSTGRES_INSTALLER_URL = "https://downloads.example/postgresql-10.20-2-windows-x64.exe";
	/**
	 * Fetched again on every verifyChecksum call, and its text is trimmed before comparison.
	 */
	private static final String POSTGRES_CHECKSUM_URL = "https://downloads.example/postgresql-10.20-2-windows-x64.checkum";

	/**
	 * Holds every page the wizard can show, each created once. findPage looks pages up by exact
	 * class, so each class should appear only once, and index 0 is the first page shown.
	 */
	List<PosWizardPage> pages = new ArrayList<>();
	private WizardContainer wizardContainer;
	private DownloadDialog downloadDialog;
	/**
	 * Starts true, is set false when a download begins, and becomes true again only after a
	 * checksum match; onFinished stops before installing while it is false.
	 */
	private boolean downloadReady = true;
	/**
	 * Set by createPage from the engine choice, forced to DERBY_SERVER in standard mode and
	 * cleared after the welcome page. Finish, create, update and test all dereference it, so it
	 * must be set by the time those run.
	 */
	private Database selectedDatabase;
	/**
	 * When true, cancelling offers to exit the whole JVM; when false, cancelling only disposes
	 * this dialog.
	 */
	private boolean closeSetupWizardAndPosShutdown = true;
	private ConfigureDatabasePage1 configureDatabasePage1;

	public DatabaseSetupWizard() {
		super(Application.getPosWindow(), true);
		setTitle(String.format(Messages.getString("ConfigureDatabasePage1.0"), VersionInfo.getAppName()));

		// The welcome and standard-mode pages are added only on Windows when no database_name is
		// configured; otherwise the flow begins at ConfigureDatabasePage1.
		boolean firstTime = SystemUtils.IS_OS_WINDOWS && StringUtils.isBlank(AppConfig.getString("database_name", "")); //$NON-NLS-1$ //$NON-NLS-2$

		if (firstTime) {
			pages.add(new DatabaseSetupWelcomePage());
			pages.add(new StandardModeSetupPage());
		}
		// Kept in a field so onFinished can call useDemoDatabase on it directly.
		this.configureDatabasePage1 = new ConfigureDatabasePage1();
		pages.add(configureDatabasePage1);
		pages.add(new ConfigurePostgreSQLPage1());
		pages.add(new ConfigureDatabasePage2());
		pages.add(new ConfigureDatabasePage3(this));
		pages.add(new ConfigurePostgreSQLPage2());
		pages.add(new DatabaseSetupLastStep());
		
		// Passing this object as the first argument makes it the page factory, so every page shown
		// comes from createPage.
		wizardContainer = new WizardContainer(this, new TitledPageTemplate(), new StackWizardSettings());
		wizardContainer.addWizardListener(this);
		// Finish starts disabled; onPageChanged enables it only on the two pages where the flow
		// can end.
		wizardContainer.setFinishEnabled(false);
		wizardContainer.setNextEnabled(true);
		add(wizardContainer);
		setSize(PosUIManager.getSize(500, 330));
		// Closing the window goes through the same cancel logic with a null path, which onCanceled
		// then fills in from the container.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				onCanceled(null, null);
			}
		});
	}
	@Override
	public WizardPage createPage(List<WizardPage> path, WizardSettings settings) {
		PosWizardPage wizardPage = null;
		if (path.isEmpty()) {
			wizardPage = pages.get(0);
		}
		else {
			WizardPage lastPage = path.get(path.size() - 1);
			// Fetched up front because several branches configure it before returning it.
			ConfigureDatabasePage2 page2 = (ConfigureDatabasePage2) findPage(ConfigureDatabasePage2.class);
			if(lastPage instanceof ConfigureDatabasePage1) {
				wizardPage = findPage(ConfigureDatabasePage1.class);
					
				selectedDatabase = ((ConfigureDatabasePage1) lastPage).getSelectedOption();
					
				switch (selectedDatabase) {
					case POSTGRES:
						// For PostgreSQL it probes localhost:5432. On Windows with nothing
						// listening, the user goes to the install-choice page; otherwise straight
						// to the server page. For example, Linux with no local server still goes
						// to page2.
						if (!DatabaseServerListDialog.isDbServerAvailable("localhost", 5432) && SystemUtils.IS_OS_WINDOWS) {
							wizardPage = findPage(ConfigurePostgreSQLPage1.class);
						} 
						else {
							page2.setDatabase(Database.POSTGRES);
							// The Derby start-server option is shown only for DERBY_SERVER.
							page2.setStartDerbyServerVisible(false);
							wizardPage = page2;
						}
						break;

					case MYSQL:
						page2.setDatabase(Database.MYSQL);
						page2.setStartDerbyServerVisible(false);
						wizardPage = page2;
						break;

					case MS_SQL:
						page2.setDatabase(Database.MS_SQL);
						page2.setStartDerbyServerVisible(false);
						wizardPage = page2;
						break;

					case DERBY_SERVER:
						page2.setDatabase(Database.DERBY_SERVER);
						page2.setStartDerbyServerVisible(true);
						wizardPage = page2;
						break;
					// Single-user Derby needs no server details, so page2 is skipped in favour of
					// the naming page.
					case DERBY_SINGLE:
						wizardPage = findPage(ConfigureDatabasePage3.class);
						break;

					default:
						break;
				}
			}
			else if(lastPage instanceof ConfigurePostgreSQLPage1) {
				// Option 1 leads to the server page set for POSTGRES, and option 2 to the page
				// that collects install credentials.
				switch (((ConfigurePostgreSQLPage1) lastPage).getSelectedOption()) {
					case 1:	
						page2.setDatabase(Database.POSTGRES);
						page2.setStartDerbyServerVisible(false);
						wizardPage = page2;
						break;
					case 2:
						wizardPage = findPage(ConfigurePostgreSQLPage2.class);
						break;
					default:
						break;
				}
			}
			else if (lastPage instanceof ConfigureDatabasePage2) {
				wizardPage = findPage(ConfigureDatabasePage3.class);
			}
			else if (lastPage instanceof ConfigureDatabasePage3) {
				wizardPage = findPage(DatabaseSetupLastStep.class);
			}
			else if (lastPage instanceof DatabaseSetupWelcomePage) {
				// Clears any earlier engine choice so going back through the welcome page does not
				// carry a stale engine forward.
				selectedDatabase = null;
				
				DatabaseSetupWelcomePage welcomePage = (DatabaseSetupWelcomePage) lastPage;
				DatabaseSetupWelcomePage.Mode selectedMode = welcomePage.getSelectedMode();
				if(selectedMode == DatabaseSetupWelcomePage.Mode.ADVANCED_MODE) {
					wizardPage = findPage(ConfigureDatabasePage1.class);
				}
				else if(selectedMode == DatabaseSetupWelcomePage.Mode.STANDARD_MODE) {
					wizardPage = findPage(StandardModeSetupPage.class);
				}
			}
			else if (lastPage instanceof StandardModeSetupPage) {
				StandardModeSetupPage standardModePage = (StandardModeSetupPage) lastPage;
				boolean newOroServerSelected = standardModePage.isNewOroDbServer();
					
				// Standard mode always uses a Derby server.
				selectedDatabase = Database.DERBY_SERVER;
				if(newOroServerSelected) {
					if (standardModePage.isSendInAdvanncedMode()) {
						wizardPage = findPage(ConfigureDatabasePage1.class);
					}
					else {
						// Without advanced mode, page2 is initialized here for DERBY_SERVER so
						// collectDbInfo can read its server fields, even though the user never
						// sees that page. Any exception from that initialize is dropped, and the
						// user jumps to the naming page with the name auto-filled.
						ConfigureDatabasePage2 selectServerPage = (ConfigureDatabasePage2) findPage(ConfigureDatabasePage2.class);
						selectServerPage.setDatabase(selectedDatabase);
						try {
							selectServerPage.initialize();
						} catch (Exception e) {
						}
						wizardPage = findPage(ConfigureDatabasePage3.class);
						((ConfigureDatabasePage3) wizardPage).setAutoFillDbName(true);
					}
				}
				else {
					// An existing server was chosen, so the user goes to page2 to say where it is.
					wizardPage = findPage(ConfigureDatabasePage2.class);
					((ConfigureDatabasePage2) wizardPage).setDatabase(selectedDatabase);
				}
			}
		}
				
		try {
			// Shows the wait cursor while initialize runs, and the finally block restores it even
			// when initialize throws.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Page 3 receives the engine before its initialize runs.
			if(wizardPage instanceof ConfigureDatabasePage3) {
				((ConfigureDatabasePage3) wizardPage).setSelectedDb(selectedDatabase);
			}
			wizardPage.initialize();
			
			// This tests the container's current page, which is the one being left, not the new
			// page. Leaving page 3 therefore sets the last-step title and initializes DatabaseUtil
			// and DataProvider. The null check covers calls made before the field is assigned in
			// the constructor.
			if(wizardContainer != null && wizardContainer.currentPage() instanceof ConfigureDatabasePage3) {
				wizardPage.setTitle(Messages.getString("DatabaseSetupLastStep.0")); 
				DatabaseUtil.initialize();
				DataProvider.get().initialize();
			}
			else if (selectedDatabase != null) {
				// Otherwise the title is a fixed message, a space and the provider name of the
				// chosen engine.
				wizardPage.setTitle(Messages.getString("PosMessage.98") + " " + selectedDatabase.getProviderName());
			}
		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage(), e);
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
		return wizardPage;
	}
	@Override
	public boolean isTransient(List<WizardPage> path, WizardSettings settings) {
		// Returning true means pages are not cached by path, so createPage and its initialize step
		// run again each time a page is reached.
		return true;
	}
	@Override
	public void onPageChanged(WizardPage newPage, List<WizardPage> path) {
		// Only page 3 and the PostgreSQL install page can finish; every other page can only move
		// on.
		if(newPage instanceof ConfigureDatabasePage3) {
			newPage.getController().setNextEnabled(false);
			newPage.getController().setFinishEnabled(true);
		}
		else if(newPage instanceof ConfigurePostgreSQLPage2) {
			newPage.getController().setNextEnabled(false);
			newPage.getController().setFinishEnabled(true);
		}
		else {
			newPage.getController().setNextEnabled(true);
			newPage.getController().setFinishEnabled(false);
		}
	}
	@Override
	public void onFinished(List<WizardPage> path, WizardSettings settings) {
		// The action depends on the page Finish was pressed on.
		WizardPage lastPage = path.get(path.size() - 1);
		
		if (lastPage instanceof ConfigureDatabasePage3) {
			DatabaseConfigurationDialog.DbInfo dbInfo = collectDbInfo();
			// collectDbInfo has already shown its own error when it returns null.
			if (dbInfo == null) {
				return;
			}
			try {
				// Loads the driver class; if it is missing, the ClassNotFoundException branch
				// reports it.
				Class.forName(dbInfo.driverClass);
				
				if (selectedDatabase.equals(Database.DERBY_SINGLE)) {
					// Single-user Derby gets an embedded URL under a relative folder unless the
					// name contains a backslash, in which case the name is used as a full path.
					// For example, "shop" gives jdbc:derby:database/derby-single/shop, and the
					// create string appends ;create=true. Credentials are fixed for this engine.
					String folder = "database/derby-single/";
					String jdbUrl = "jdbc:derby:" + folder + dbInfo.databaseName;
					
					if(dbInfo.databaseName.contains("\\")) {
						jdbUrl = "jdbc:derby:" + dbInfo.databaseName;
					}
					dbInfo.connectionString = jdbUrl;
					dbInfo.createDbConnectionString = jdbUrl + ";create=true";
					dbInfo.user = "app"; 
					dbInfo.pass = "sa"; 
				}
				// A successful connection shows the database already exists, so the user is only
				// asked to confirm saving the settings and restarting.
				DriverManager.getConnection(dbInfo.connectionString, dbInfo.user, dbInfo.pass);
				
				String message = Messages.getString("DatabaseConfigurationView.0"); 
				if (POSMessageDialog.showYesNoQuestionDialog(message) == JOptionPane.YES_OPTION) {
					DatabaseConfigurationDialog.saveConfig(dbInfo);
					ProcessUtil.restart(); 
				}
			} catch (SQLException e) {
				// A connection failure is handled as a missing database: after a yes, the database
				// is created without sample data.
				String message = Messages.getString("DatabaseSetupWizard.4") + dbInfo.databaseName + Messages.getString("DatabaseSetupWizard.5");
				if (POSMessageDialog.showYesNoQuestionDialog(message) != JOptionPane.YES_OPTION) {
					return;
				}
				createDatabaseOnServer(dbInfo, false);
			}
			catch (ClassNotFoundException e) {
				POSMessageDialog.showError(e.getMessage());
			}
		}
		else if (lastPage instanceof ConfigurePostgreSQLPage2) {
			// The install path always targets a local server on the default port.
			String hostName = "localhost"; 
			String port = "5432"; 
			ConfigurePostgreSQLPage2 page = ((ConfigurePostgreSQLPage2) findPage(ConfigurePostgreSQLPage2.class));
			String userName = page.getUserName();
			String password = page.getPassword();
			String dbName = page.getDatabaseName();
			
			// All three fields are required. Each blank one shows its own error and keeps the
			// wizard open.
			if(StringUtils.isBlank(userName)) {
				POSMessageDialog.showError(Messages.getString("DatabaseSetupWizard.1"));
				return;
			}
			if(StringUtils.isBlank(password)) {
				POSMessageDialog.showError(Messages.getString("DatabaseSetupWizard.2"));
				return;
			}
			if(StringUtils.isBlank(dbName)) {
				POSMessageDialog.showError(Messages.getString("DatabaseSetupWizard.0"));
				return;
			}
			
			//Check if Postgres server is running 
			if(!DatabaseServerListDialog.isDbServerAvailable(hostName, Integer.parseInt(port))) {
				POSMessageDialog.showMessage(Messages.getString("DatabaseSetupWizard.3"));
				
				// The installer is cached in the temp folder under its URL file name, so an
				// earlier download is reused when its checksum still matches.
				String saveFolder = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
				String fileName = FilenameUtils.getName(POSTGRES_INSTALLER_URL);
				
				//Check if postgres installer is not available 
				if(!new File(saveFolder + fileName).exists()) {
					startPostgresDownload(saveFolder);
				}
				else {
					//Download a new installer if the existing one fails the checksum 
					try {
						if (verifyChecksum(saveFolder, fileName)) {
							downloadReady = true;
						}
						else {
							startPostgresDownload(saveFolder);
						}
					} catch (IOException e) {
						downloadReady = false;
						POSMessageDialog.showError(e.getMessage());
					}
				}
				// downloadReady is read right after the download call returns; a failed download
				// or checksum ends here.
				if(!downloadReady) {
					return;
				}
				// chooseAndInstallPostgres has already reported any cancel or installer failure.
				if(!chooseAndInstallPostgres(port, userName, password, saveFolder + fileName)) {
					return;
				}
			}
			// Reached when a server was already listening or has just been installed.
			// selectedDatabase is POSTGRES on this route, so buildDbInfo derives PostgreSQL URLs.
			DatabaseConfigurationDialog.DbInfo dbInfo = buildDbInfo(hostName, port, dbName, userName, password);
			// Sample data is offered only on this route; the other create calls pass false.
			boolean installSample = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("DatabaseConfigurationDialog.4")) == JOptionPane.YES_OPTION;
			createDatabaseOnServer(dbInfo, installSample);
		}
		else if (lastPage instanceof ConfigureDatabasePage1) {
			configureDatabasePage1.useDemoDatabase();
		}
	}
	/**
	 * Downloads the installer on a worker thread while the progress dialog is shown. done() runs
	 * on the event thread, verifies the checksum and disposes the dialog in finally. On a checksum
	 * mismatch, downloadReady stays false and an error is shown.
	 */
	private void startPostgresDownload(String saveFolder) {
		downloadDialog = new DownloadDialog();
		downloadDialog.setTitle(Messages.getString("DatabaseSetupWizard.6"));
		
		new SwingWorker<String, Void>() {
			@Override
			protected String doInBackground() throws Exception {
				downloadReady = false;
				return downloadFile(new URL(POSTGRES_INSTALLER_URL), saveFolder);
			};
			
			@Override
			protected void done() {
				try {
					String fileName = get();
					if(verifyChecksum(saveFolder, fileName)) {
						downloadReady = true;
					}
					else {
						POSMessageDialog.showError(Messages.getString("DatabaseSetupWizard.7"));
					}
				} catch (ExecutionException e) {
					downloadReady = false;
					// ExecutionException wraps whatever the background step threw, so its cause
					// carries the useful message.
					POSMessageDialog.showError(e.getCause().getMessage());
				} catch (Exception e) {
					downloadReady = false;
					POSMessageDialog.showError(e.getMessage());
				} finally {
					downloadDialog.dispose();
				}
				super.done();
			}
		}
		.execute();
		
		downloadDialog.setVisible(true);
	}
	
	/**
	 * Copies the response in 512-byte chunks and pushes a percentage to the progress dialog after
	 * each chunk. For example, 256 of 1024 bytes gives 256*100/1024 = 25. The saved file name is
	 * returned for the checksum step.
	 */
	private String downloadFile(URL url, String saveFolder) throws MalformedURLException, IOException {
		URLConnection urlConnection = url.openConnection();
		InputStream reader = urlConnection.getInputStream();
		String fileName = FilenameUtils.getName(url.getPath());

		File outputFile = new File(saveFolder + fileName);
		OutputStream writer = new FileOutputStream(outputFile);
		byte buffer[] = new byte[512];
		int bytesRead = 0;
		long totalBytesRead = 0;
		int lastPerc = 0;
		long fileSize = urlConnection.getContentLength();
		
		while ((bytesRead = reader.read(buffer)) > 0) {
			writer.write(buffer, 0, bytesRead);
			totalBytesRead += bytesRead;
			int perc = (int) (totalBytesRead * 100 / fileSize);
			downloadDialog.setProgressValue(perc);
		}
		reader.close();
		writer.close();
		
		return fileName;
	}
	
	/**
	 * Hashes the local file with MD5 as lowercase hex and compares it exactly with the trimmed
	 * remote text. Any read or connection error propagates as IOException instead of returning
	 * false.
	 */
	private boolean verifyChecksum(String dirPath, String fileName) throws IOException {
		String downloadMD5 = "0"; 
		String expectedMD5 = "1"; 
		
		try(FileInputStream fis = new FileInputStream(dirPath + fileName)) { 
			downloadMD5 = DigestUtils.md5Hex(fis);
		}
		
		URLConnection urlChecksum = new URL(POSTGRES_CHECKSUM_URL).openConnection();
		try(InputStream checksumStream = urlChecksum.getInputStream()) {
			expectedMD5 = IOUtils.toString(checksumStream).trim();
		}
		
		return downloadMD5.equals(expectedMD5);
	}
	
	/**
	 * The last argument is the full installer file path and is run as the executable. The folder
	 * chooser refuses a non-empty directory and stays open, and Cancel returns false without
	 * installing.
	 */
	private boolean chooseAndInstallPostgres(String port, String userName, String password, String saveFolder) {
		String dir = ""; 
		JFileChooser folderChooser = new JFileChooser() {
			public void approveSelection() {
				String[] files = getSelectedFile().list();
				if(files != null && files.length > 0) {
					String text = Messages.getString("DatabaseSetupWizard.10") +
							getSelectedFile().getName() +
							Messages.getString("DatabaseSetupWizard.11"); 
					POSMessageDialog.showError(text);
					return;
				}
				super.approveSelection();
			}
		};

		folderChooser.setDialogTitle(Messages.getString("DatabaseSetupWizard.8"));
		folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int val = folderChooser.showOpenDialog(POSUtil.getFocusedWindow());
		if (val == JFileChooser.APPROVE_OPTION) {
			dir = folderChooser.getSelectedFile().getAbsolutePath();
			POSMessageDialog.showMessage(Messages.getString("DatabaseSetupWizard.9")); 
		} else if (val == JFileChooser.CANCEL_OPTION) {
			POSMessageDialog.showMessage(Messages.getString("DatabaseSetupWizard.14")); 
			return false;
		}

		// The data directory is a data subfolder of the chosen install folder, joined with a
		// backslash as a Windows path.
		String dataDirectory = dir + "\\data";

		try {
			// arguments are passed separately so that no value is interpreted by a shell
			Process exec = new ProcessBuilder(saveFolder, "--prefix", dir, "--datadir", dataDirectory, "--serverport", port,
					"--servicename", "postgres_service", "--locale", "C", "--superaccount", userName,
					"--superpassword", password,
					"--unattendedmodeui", "minimal", "--debuglevel", "2", "--mode", "unattended").start();
			
			// Blocks until the installer exits. Exit code 0 counts as success and triggers the
			// access rule; any other code shows the installer's error output.
			exec.waitFor();			
			if(exec.exitValue() == 0) {
				addPgHbaRule(dataDirectory, getLocalNetworkPrefix());
				POSMessageDialog.showMessage(Messages.getString("DatabaseSetupWizard.12")); 
				return true;
			}
			else {
				String str = IOUtils.toString(exec.getErrorStream());
				POSMessageDialog.showMessage(Messages.getString("DatabaseSetupWizard.13") + "\n" +str); 
			}

		} catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
		}
		return false;
	}
	
	private void addPgHbaRule(String dataDirectory, String ipPrefix) throws IOException {
		try(BufferedWriter writer = new BufferedWriter(new FileWriter(dataDirectory + "\\pg_hba.conf", true))) {
			String newLine = "host    all             all             " + ipPrefix + ".0/24          md5"; 
			writer.write(newLine);
			writer.newLine();
		}
	}
	
	private String getLocalNetworkPrefix() throws  UnknownHostException {
		String address = InetAddress.getLocalHost().getHostAddress();
		String ipPrefix = new String();
		
		for(int i = address.length() - 1; i >= 0; i--) {
		    if(address.charAt(i) == '.') {
		    	ipPrefix = address.substring(0, i);
		    	break;
		    }
		}
		return ipPrefix;
	}

	/**
	 * For server engines, connects to the built-in maintenance database (postgres, mysql or
	 * master) and issues CREATE DATABASE with the name appended. For Derby, connecting with the
	 * ;create=true string creates the database. doCreateDb then builds the schema. For a chained
	 * SQLException, the next exception's message is shown instead of the outer one.
	 */
	private void createDatabaseOnServer(DatabaseConfigurationDialog.DbInfo info, boolean installSample) {
		Connection connection = null;
		Statement statement = null;
		try {
			Class.forName(info.driverClass);
			switch (selectedDatabase) {
				case POSTGRES:
					connection = DriverManager.getConnection("jdbc:postgresql://" + info.databaseURL + ":" + info.databasePort + "/postgres", info.user, info.pass);
					statement = connection.createStatement();
					statement.executeUpdate("CREATE DATABASE " + info.databaseName);
					break;
				case MYSQL:
					connection = DriverManager.getConnection("jdbc:mysql://" + info.databaseURL + ":" + info.databasePort + "/mysql?characterEncoding=UTF-8", info.user, info.pass);
					statement = connection.createStatement();
					statement.executeUpdate("CREATE DATABASE " + info.databaseName);
					// MySQL also gets its collation set right after creation.
					statement.execute("ALTER DATABASE " + info.databaseName + " COLLATE utf8_unicode_ci");
					break;
				case MS_SQL:
					connection = DriverManager.getConnection("jdbc:jtds:sqlserver://" + info.databaseURL + ":" + info.databasePort + "/master", info.user, info.pass);
					statement = connection.createStatement();
					statement.executeUpdate("CREATE DATABASE " + info.databaseName);
					break;

					case DERBY_SERVER:
						connection = DriverManager.getConnection(info.createDbConnectionString, info.user, info.pass);
						break;

					case DERBY_SINGLE:
						connection = DriverManager.getConnection(info.createDbConnectionString, info.user, info.pass);
						break;
				default:
					break;
			}
			
			doCreateDb(info, installSample);
		} catch (Exception e) {
			if (e instanceof SQLException) {
				SQLException next = ((SQLException) e).getNextException();
				POSMessageDialog.showError(next == null ? e.getMessage() : next.getMessage());
			}
			else {
				POSMessageDialog.showError(e.getMessage());
			}
		}
	}
	
	/**
	 * Runs DatabaseUtil.createDatabase off the event thread behind a busy dialog. On success it
	 * saves the settings, advances to the next page and disables Previous and Finish; Next is
	 * enabled because success is true there.
	 */
	public void doCreateDb(DatabaseConfigurationDialog.DbInfo info, boolean installSample) {
		BusyDialog busyDialog = new BusyDialog();
		busyDialog.setTitle(Messages.getString("DatabaseSetupWizard.16"));
		
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				return DatabaseUtil.createDatabase(info.createDbConnectionString, info.hibernateDialect, info.driverClass, info.user, info.pass, installSample);
			}
			
			@Override
			protected void done() {
				try {
					busyDialog.dispose();
					Boolean success = get();
					
					if (success) {
						DatabaseConfigurationDialog.saveConfig(info);
						wizardContainer.next();
						wizardContainer.setNextEnabled(success);
						wizardContainer.setFinishEnabled(false);
						wizardContainer.setPrevEnabled(false);
					}
					else {
						POSMessageDialog.showError(Messages.getString("DatabaseConfigurationDialog.36"));
					}
				} catch (ExecutionException e) {
					POSMessageDialog.showMessage(e.getCause().getMessage());
				} catch (Exception e) {
					POSMessageDialog.showMessage(e.getMessage());
				}
				super.done();
			}
		};
		
		worker.execute();
		busyDialog.setVisible(true);		
	}
	@Override
	public void onCanceled(List<WizardPage> path, WizardSettings settings) {
		// A null path comes from the window-close handler and is resolved from the container.
		WizardPage lastPage = null;
		if (path == null && wizardContainer != null) {
			path = wizardContainer.getPath();
		}
		if (path != null && !path.isEmpty()) {
			lastPage = path.get(path.size() - 1);
		}
		// On the last step, or while the shutdown flag is set, cancelling asks for confirmation
		// and exits the JVM; declining leaves the wizard open. Otherwise only this dialog is
		// disposed.
		if (lastPage instanceof DatabaseSetupLastStep) {
			final String message = String.format(Messages.getString("DatabaseConfigurationDialog.6"), "1111"); //$NON-NLS-1$ //$NON-NLS-2$
			if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), message, POSConstants.CONFIRM) == JOptionPane.YES_OPTION) {
				System.exit(0);
			}
		}
		else if (isCloseSetupWizerdAndPosShutdown()) {
			if (POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), String.format(Messages.getString("DatabaseSetupWizard.15"), VersionInfo.getAppName()), POSConstants.CONFIRM) == JOptionPane.YES_OPTION) {
				System.exit(0);
			}
		}
		else {
			dispose();
		}
	}
	
	/**
	 * Returns the shared list entry itself, not a copy.
	 */
	public PosWizardPage getPage(int index) {
		return pages.get(index);
	}
	
	/**
	 * Returns the live list, so changes made by callers also affect createPage and findPage.
	 */
	public List<PosWizardPage> getPages() {
		return pages;
	}
	
	/**
	 * Derives the connection strings, dialect and driver from selectedDatabase, which must be
	 * non-null here.
	 */
	private DatabaseConfigurationDialog.DbInfo buildDbInfo(String serverAddress, String serverPort, String dbName, String user, String password) {
		DatabaseConfigurationDialog.DbInfo info = new DatabaseConfigurationDialog.DbInfo();
		info.providerName = selectedDatabase.getProviderName();
		info.databaseURL = serverAddress;
		info.databasePort = serverPort;
		info.databaseName = dbName;
		info.user = user; 
		info.pass = password; 
		info.connectionString = selectedDatabase.getConnectString(info.databaseURL, info.databasePort, info.databaseName);
		info.createDbConnectionString = selectedDatabase.getCreateDbConnectString(info.databaseURL, info.databasePort, info.databaseName);
		info.hibernateDialect = selectedDatabase.getHibernateDialect();
		info.driverClass = selectedDatabase.getHibernateConnectionDriverClass();
		return info;
	}
	
	/**
	 * Single-user Derby skips page2, so host, user and password come from the app config and the
	 * port is the engine default. Other engines read page2. A null or empty database name shows an
	 * error and returns null.
	 */
	private DatabaseConfigurationDialog.DbInfo collectDbInfo() {
		ConfigureDatabasePage2 selectServerPage = (ConfigureDatabasePage2) findPage(ConfigureDatabasePage2.class);
		ConfigureDatabasePage3 dbNamePage = (ConfigureDatabasePage3) findPage(ConfigureDatabasePage3.class);
		
		String serverAddress, serverPort, user, password;

		if(selectedDatabase.equals(Database.DERBY_SINGLE)) {
			serverAddress = AppConfig.getDatabaseHost();
			serverPort = selectedDatabase.getDefaultPort();
			user = AppConfig.getDatabaseUser();
			password = AppConfig.getDatabasePassword();
		}
		else {
			serverAddress = selectServerPage.getServerAddress();
			serverPort = selectServerPage.getServerPort();
			user = selectServerPage.getUserName();
			password = selectServerPage.getPassword();
		}
		
		String dbName = dbNamePage.getDatabaseName();
		if(dbName == null || dbName.isEmpty()) {
			String msg = Messages.getString("DatabaseSetupWizard.0");
			POSMessageDialog.showError(msg);
			return null;
		}
		return buildDbInfo(serverAddress, serverPort, dbName, user, password);
	}
	/**
	 * The second argument is true only for single-user Derby. Only success is reported here.
	 */
	@Override
	public void connectionTest(String dbName) {
		ConfigureDatabasePage2 page2 = (ConfigureDatabasePage2) findPage(ConfigureDatabasePage2.class);
		page2.setDatabase(selectedDatabase);
		
		boolean success = page2.doTestConnection(dbName, selectedDatabase.equals(Database.DERBY_SINGLE));
		if(success) {
	        POSMessageDialog.showMessage(Messages.getString("DatabaseConfigurationDialog.31")); //$NON-NLS-1$
		}
	}
	/**
	 * The roles are reversed from onFinished: a working connection means the database already
	 * exists, so an error naming selectedDb is shown. A failed connection offers creation without
	 * sample data.
	 */
	@Override
	public void createDatabase(String selectedDb) {
		DatabaseConfigurationDialog.DbInfo info = collectDbInfo();
		if (info == null) {
			return;
		}
		try {
			Class.forName(info.driverClass);
			
			if (selectedDatabase.equals(Database.DERBY_SINGLE)) {
				String folder = "database/derby-single/";
				String jdbUrl = "jdbc:derby:" + folder + info.databaseName;
				
				// Here an absolute path, as judged by POSUtil, is what bypasses the relative Derby
				// folder.
				if(POSUtil.isAbsolutePath(info.databaseName)) {
					jdbUrl = "jdbc:derby:" + info.databaseName;
				}
				info.connectionString = jdbUrl;
				info.createDbConnectionString = jdbUrl + ";create=true";
			}
			
			DriverManager.getConnection(info.connectionString, info.user, info.pass);
			String message = String.format(Messages.getString("DatabaseSetupWizard.17"), selectedDb);
			POSMessageDialog.showError(message);
		} catch (SQLException e) {			
			String message = String.format(Messages.getString("DatabaseSetupWizard.18"), info.databaseName);
			if (POSMessageDialog.showYesNoQuestionDialog(message) != JOptionPane.YES_OPTION) {
				return;
			}
			createDatabaseOnServer(info, false);
		} catch (ClassNotFoundException e) {
			POSMessageDialog.showError(e.getMessage());
		}
	}
	
	/**
	 * A working connection is required first, and a missing driver or connection failure shows the
	 * same error. After confirmation, DatabaseUtil.updateDatabase runs on a worker against the
	 * normal connection string, not the create string.
	 */
	@Override
	public void updateDatabase(String selectedDb) {
		DatabaseConfigurationDialog.DbInfo info = collectDbInfo();
		if (info == null) {
			return;
		}
		try {
			Class.forName(info.driverClass);
			
			if (selectedDatabase.equals(Database.DERBY_SINGLE)) {
				String folder = "database/derby-single/"; 
				String jdbUrl = "jdbc:derby:" + folder + info.databaseName;
				
				if(POSUtil.isAbsolutePath(info.databaseName)) {
					jdbUrl = "jdbc:derby:" + info.databaseName;
				}
				info.connectionString = jdbUrl;
				info.createDbConnectionString = jdbUrl + ";create=true";
			}			
			DriverManager.getConnection(info.connectionString, info.user, info.pass);
		} catch (ClassNotFoundException | SQLException e) {
			String message = String.format(Messages.getString("DatabaseSetupWizard.19"), selectedDb);
			POSMessageDialog.showError(message);
			return;
		}
		
		String question = String.format(Messages.getString("DatabaseSetupWizard.20"), info.databaseName);
		if (POSMessageDialog.showYesNoQuestionDialog(question) != JOptionPane.YES_OPTION) {
			return;
		}
		
		BusyDialog busyDialog = new BusyDialog();
		busyDialog.setTitle(Messages.getString("DatabaseSetupWizard.21"));
		
		SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				return DatabaseUtil.updateDatabase(info.connectionString, info.hibernateDialect, info.driverClass, info.user, info.pass);
			}
			
			@Override
			protected void done() {
				try {
					Boolean success = get();
					busyDialog.dispose();
					
					if(success) {
						POSMessageDialog.showMessage(DatabaseSetupWizard.this, Messages.getString("DatabaseConfigurationDialog.2")); //$NON-NLS-1$
					}
					else {
						POSMessageDialog.showError(DatabaseSetupWizard.this, Messages.getString("DatabaseConfigurationDialog.3")); //$NON-NLS-1$
					}
				} catch (ExecutionException e) {
					POSMessageDialog.showMessage(e.getCause().getMessage());
				} catch (Exception e) {
					POSMessageDialog.showMessage(e.getMessage());
				}
				super.done();
			}
		};
		
		worker.execute();
		busyDialog.setVisible(true);
	}

	public boolean isCloseSetupWizerdAndPosShutdown() {
		return closeSetupWizardAndPosShutdown;
	}
	/**
	 * Set false so that cancelling only closes the dialog instead of offering to exit.
	 */
	public void setCloseSetupWizerdAndPosShutdown(boolean closeSetupWizardAndPosShutdown) {
		this.closeSetupWizardAndPosShutdown = closeSetupWizardAndPosShutdown;
	}
	
	private PosWizardPage findPage(Class pageClass) {
		// Matches the exact runtime class, so subclasses do not match, and returns null when no
		// page matches.
		return pages.stream().filter(page -> page.getClass() == pageClass).findFirst().orElse(null);
	}

	/**
	 * Runs install_db_service.bat minimized through cmd, with the derby-server folder under the
	 * app config file location as the working directory; an IOException is shown as an error.
	 */
	private void installDerbyService() {
		try {
			Runtime.getRuntime().exec("cmd /c start /min install_db_service.bat", null, new File(DataProvider.get().getAppConfigFileLocation().getAbsolutePath() + File.separator + "database" + File.separator + "derby-server"));
		} catch (IOException e) {
			POSMessageDialog.showError(e.getMessage());
		}
	}
}
