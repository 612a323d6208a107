/*
 * Offers a choice between installing a local Derby network server and going on in advanced mode,
 * and does the install when Next is pressed. onNext first probes for a running server.
 * installDatabaseServer then copies the bundled server files and a JRE into a folder under a
 * chosen filesystem root and runs batch scripts through runCommand. If those succeed, onNext
 * probes again after a short wait. The sendInAdvancedMode flag is shared by these methods:
 * installDatabaseServer clears it, and runCommand sets it when the user gives up after a failed
 * script. Once it is set, every later runCommand call returns true without running anything, and
 * onNext advances without the final probe.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Database;
import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.DatabaseConnectionException;
import com.telvelix.util.DatabaseUtil;
import com.telvelix.versioning.VersionInfo;
import com.github.cjwizard.WizardSettings;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.derby.client.am.DisconnectException;

public class StandardModeSetupPage extends PosWizardPage implements ActionListener {
	
	/**
	 * Script names are passed to cmd with the server install folder as working directory, so they
	 * resolve relative to that folder.
	 */
	private static final String installDbServiceBat = "install_db_service.bat";
	private static final String startDbServiceBat = "start_db_service.bat";
	private static final String uninstallDbServiceBat = "uninstall_db_service.bat";
	
	private JRadioButton newServerButton;
	private JRadioButton advancedModeButton;
	
	/**
	 * Guards initialize so the radio buttons are built and added only once, even if the wizard
	 * calls it again.
	 */
	private boolean initialized;
	/**
	 * Becomes true when the user declines to retry a failed script; while true, scripts are
	 * skipped and onNext skips its post-install connection check.
	 */
	private boolean sendInAdvancedMode;

	public StandardModeSetupPage() {
		super("", String.format(Messages.getString("StandardModeSetupPage.1"), VersionInfo.getAppName()));
	}

	@Override
	public void initialize() throws Exception {
		if(initialized) {
			return;
		}
		
		buildControls();
		initialized = true;
	}

	private void buildControls() {
		ButtonGroup group = new ButtonGroup();
		newServerButton = new JRadioButton(String.format(Messages.getString("StandardModeSetupPage.2"), VersionInfo.getAppName()));
		advancedModeButton = new JRadioButton(String.format(Messages.getString("StandardModeSetupPage.3"), VersionInfo.getAppName()));
		
		// Both buttons share actionPerformed, which only resets the wizard's Next and Finish
		// buttons.
		newServerButton.addActionListener(this);
		advancedModeButton.addActionListener(this);
		
		// Installing a new server is the default choice; the ButtonGroup keeps the two options
		// mutually exclusive.
		newServerButton.setSelected(true);
		group.add(newServerButton);
		group.add(advancedModeButton);
		setLayout(new MigLayout("", "[][grow]", ""));

		add(newServerButton, "newline");
		add(advancedModeButton, "newline");
	}

	@Override
	public void finish() throws Exception {
		
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		// If a server already answers on the probe port, a second install would clash with it, so
		// the page stays put and the user is pointed to the other option.
		if(newServerButton.isSelected()) {
			if(checkDatabaseConnection(0)) {
				POSMessageDialog.showError("The database server is already running on your machine. Please choose the second option.");
				return false;
			}
			else if(installDatabaseServer()) {
				// The user abandoned the script retries, so there is no started server to probe;
				// advance anyway.
				if(sendInAdvancedMode) {
					return true;
				}
				
				// Waits 3 seconds before probing so the newly started service has time to accept
				// connections.
				boolean checkDatabaseConnection = checkDatabaseConnection(3);
				if (!checkDatabaseConnection) {
					POSMessageDialog.showError("Sorry, the server failed to run. Please delete the service and try again or try in advanced mode. Thank you");
				}
				return checkDatabaseConnection;
			}
		}
		else if(advancedModeButton.isSelected()) {
			// Advanced mode does no work on this page and always advances.
			return true;
		}
		
		return false;
	}

	/**
	 * Returns true when a Derby server answers on localhost port 51527. It sleeps first: 3 gives a
	 * 3000 ms delay, and 0 probes at once. If the sleep is interrupted, the probe still runs.
	 */
	private boolean checkDatabaseConnection(int seconds) {
		//check database connection
		try {
			// The wait cursor covers both the sleep and the probe; the finally block restores it
			// on every path.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			PosLog.debug(getClass(), "DB Connection checking...");
			try {
				Thread.sleep(seconds * 1000);
			} catch (InterruptedException e) {
			}
			String host = "localhost";
			String portNumber = "51527";
			String dbName = "test";
			DatabaseUtil.checkConnectionForDerby(Database.DERBY_SERVER.getConnectString(host, portNumber, dbName), Database.DERBY_SERVER.getHibernateDialect(), Database.DERBY_SERVER.getHibernateConnectionDriverClass(), "app", "sa");
			
			PosLog.debug(getClass(), "DB connected successfully");
			return true;
		} catch (DatabaseConnectionException e) {
			// A DisconnectException cause still means something is listening on the port, so it
			// counts as reachable; any other failure returns false.
			if(e.getCause() instanceof DisconnectException) {
				//server is reachable
				return true;
			}
			
			return false;
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Copies the bundled derby-server files and jre under <chosen
	 * root>/PELBENO/POS/database/derby-server, then runs the install and start scripts there.
	 * Cancelling the chooser returns false.
	 */
	private boolean installDatabaseServer() {
		// Cleared at the start of each attempt so an earlier give-up choice does not skip this
		// run's scripts.
		sendInAdvancedMode = false;
		boolean commandOk = false;
		
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(Messages.getString("StandardModeSetupPage.0")); //$NON-NLS-1$
		chooser.setCurrentDirectory(new File(File.separator));
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		
		String serverDirLocation = chooser.getSelectedFile().getAbsolutePath();
		// Only a filesystem root is accepted. Any deeper folder shows an error and reopens the
		// chooser by calling this method again.
		if(!Paths.get(serverDirLocation).equals(Paths.get(serverDirLocation).getRoot())) {
			POSMessageDialog.showError(Messages.getString("StandardModeSetupPage.4"));
			return installDatabaseServer();
		}
		
		// Bundled sources sit under the app config location: database/derby-server holds the
		// server files, and jre holds the runtime copied next to them.
		String appConfigFileLocation = DataProvider.get().getAppConfigFileLocation().getAbsolutePath();
		
		Path src = Paths.get(appConfigFileLocation + File.separator +"database" +File.separator + "derby-server");
		Path jreSource = Paths.get(appConfigFileLocation + File.separator +"jre");
		Path dest = Paths.get(serverDirLocation).resolve("PELBENO").resolve("POS").resolve("database").resolve("derby-server");
		// The same folder is the working directory for every script run below.
		File currentDir = dest.toFile();

		try {
			POSMessageDialog.showMessage(Messages.getString("StandardModeSetupPage.5"));
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			for (File file : src.toFile().listFiles()) {
				// Entries whose names start with posdb are skipped, so they are never copied to
				// the destination.
				if(file.getName().startsWith("posdb")) {
					continue;
				}
	
				if (file.isFile()) {
					// Top-level files go straight into dest, while folders keep their own name,
					// giving dest/<name>/...
					FileUtils.copyFileToDirectory(file, dest.toFile());
				} else if (file.isDirectory()) {
					FileUtils.copyDirectory(file, dest.resolve(file.getName()).toFile());
				}
			}

			FileUtils.copyDirectory(jreSource.toFile(), dest.resolve("jre").toFile());
			
			// && means the start script runs only after the install script reports success.
			commandOk = runCommand(installDbServiceBat, currentDir) && runCommand(startDbServiceBat, currentDir);
		}
		catch (FileNotFoundException e) {
			// This catch must come before the IOException catch because FileNotFoundException is
			// its subclass. When a file is held by another process, the old service is uninstalled
			// and then installed and started again. Any other message leaves commandOk false.
			if(e.getMessage().contains("The process cannot access the file because it is being used by another process")) {
				//uninstall the old service and install again
				runCommand(uninstallDbServiceBat, currentDir);

				commandOk = runCommand(installDbServiceBat, currentDir) && runCommand(startDbServiceBat, currentDir);
			}
		} catch (IOException e1) {
			// Any other copy failure is logged and the page stays.
			PosLog.error(getClass(), e1);
			return false;
		}
		finally {
			setCursor(Cursor.getDefaultCursor());
		}

		if(commandOk) {
			POSMessageDialog.showMessage("Database server installed successfully.");
		}
		
		return commandOk;
	}
	
	/**
	 * Runs cmd through cmd /c in runDir and waits for it to exit. True means the step succeeded or
	 * the user chose to carry on without it. Exit code 0 is success. Exit code 8 runs the
	 * uninstall script and then the same command again. Any other code logs stderr and asks
	 * whether to retry: Yes repeats the call, and No sets sendInAdvancedMode and returns true.
	 */
	public boolean runCommand(String cmd, File runDir) {
		// Once the user has given up, every later script is skipped and reported as done, so
		// chained && calls still pass.
		if(sendInAdvancedMode) {
			return true;
		}
		
		try {
			PosLog.debug(getClass(), "cmd -> " + cmd);
			Process command = Runtime.getRuntime().exec("cmd /c " + cmd, null, runDir);
			int processResult = command.waitFor();
			PosLog.debug(getClass(), "processResult -> " + processResult);
			
			if (processResult == 0) {
				return true;
			}
			
			if(processResult == 8) {
				return runCommand(uninstallDbServiceBat, runDir) && runCommand(cmd, runDir); //uninstall the service, then retry
			}
			
			// stderr is read only after the process has exited, and is used for the log.
			String errString = IOUtils.toString(command.getErrorStream(), Charset.defaultCharset());
			PosLog.error(getClass(), errString);
			int yesNoQuestionDialog = POSMessageDialog.showYesNoQuestionDialog(Messages.getString("StandardModeSetupPage.6")); //$NON-NLS-1$
			
			if(yesNoQuestionDialog == JOptionPane.YES_OPTION) {
				return runCommand(cmd, runDir);
			}
			
			if(sendInAdvancedMode) {
				return true;
			}
			POSMessageDialog.showMessage(Messages.getString("StandardModeSetupPage.7"));
			// From here on runCommand returns at once, and onNext skips its final connection
			// check.
			sendInAdvancedMode = true;
			return sendInAdvancedMode;
			
		} catch (IOException | InterruptedException e) {
			// Failures to launch or wait return false without prompting the user.
			PosLog.error(getClass(), e);
			return false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any change of radio choice leaves Next, not Finish, as the way forward from this page.
		getController().setFinishEnabled(false);
		getController().setNextEnabled(true);
	}
	
	/**
	 * True when the new-server option is selected; initialize must have run first, because the
	 * button is created there.
	 */
	public boolean isNewOroDbServer() {
		return newServerButton.isSelected();
	}
	
	/**
	 * Reports whether the last install attempt ended with the user abandoning script retries.
	 */
	public boolean isSendInAdvanncedMode() {
		return sendInAdvancedMode;
	}

}
