/*
 * Lets the user choose server or client mode in the installer and, for server mode, prepares the
 * local PostgreSQL server before restarting the application. The toggle buttons are built once in
 * initialize, and each press decides whether the wizard offers Next or Finish. finish opens a
 * progress dialog whose constructor starts a SwingWorker. The worker copies the database, starts
 * and stops the server, makes sure the service runs, saves the mode and reports progress. Its done
 * method closes the dialog and restarts the process on success.
 */
package com.telvelix.ui.installer;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosLog;
import com.telvelix.config.AppConfig;
import com.telvelix.main.ProcessUtil;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.TransparentPanel;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.POSUtil;
import com.telvelix.util.PostgresUtil;
import com.telvelix.versioning.VersionInfo;
import com.github.cjwizard.WizardSettings;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.stream.Stream;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import jiconfont.icons.FontAwesome;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXLabel;

public class PosModeSelectionPage extends PosWizardPage implements ActionListener {
	/**
	 * Set at the end of initialize, so later calls keep the existing components; the wizard calls
	 * initialize each time it creates this page.
	 */
	private boolean initialized;

	private POSToggleButton serverModeButton;
	private POSToggleButton clientModeButton;

	public PosModeSelectionPage() throws HeadlessException {
		super(Messages.getString("PosModeDialog.5"), Messages.getString("PosModeDialog.0")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void initialize() throws Exception {
		if (initialized)
			return;

		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setPreferredSize(PosUIManager.getSize(300, 80));
		titlePanel.setTitle(Messages.getString("PosModeDialog.0")); //$NON-NLS-1$
		titlePanel.getLblTitle().setFont(titlePanel.getTitleFont().deriveFont(20f));
		add(titlePanel, BorderLayout.NORTH);

		TransparentPanel t = new TransparentPanel(new MigLayout("wrap 2, align center", "[center]" + PosUIManager.getSize(30) + "[center]", "[top]" + PosUIManager.getSize(10) + "[top]")); //$NON-NLS-2$ //$NON-NLS-3$
		serverModeButton = new POSToggleButton(Messages.getString("PosModeDialog.1")); //$NON-NLS-1$
		serverModeButton.setIcon(IconFontSwing.buildIcon(FontAwesome.SERVER, PosUIManager.getSize(30)));
		serverModeButton.setIconTextGap(30);
		serverModeButton.setFont(serverModeButton.getFont().deriveFont(20f));

		JXLabel lblServerMode = new JXLabel();
		lblServerMode.setLineWrap(true);
		lblServerMode.setText(Messages.getString("PosModeDialog.2")); //$NON-NLS-1$

		clientModeButton = new POSToggleButton(Messages.getString("PosModeDialog.3")); //$NON-NLS-1$
		clientModeButton.setIcon(IconFontSwing.buildIcon(FontAwesome.SITEMAP, PosUIManager.getSize(30)));
		clientModeButton.setIconTextGap(30);
		clientModeButton.setFont(clientModeButton.getFont().deriveFont(20f));

		serverModeButton.addActionListener(this);
		clientModeButton.addActionListener(this);

		JXLabel lblClientMode = new JXLabel();
		lblClientMode.setLineWrap(true);
		lblClientMode.setText(Messages.getString("PosModeDialog.4")); //$NON-NLS-1$

		int w = PosUIManager.getSize(250);
		int h = PosUIManager.getSize(70);

		t.add(serverModeButton, "cell 0 0, w " + w + "!, h " + h + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		t.add(clientModeButton, "cell 1 0, w " + w + "!, h " + h + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		t.add(lblServerMode, "cell 0 1, w " + w + "!"); //$NON-NLS-1$ //$NON-NLS-2$
		t.add(lblClientMode, "cell 1 1, w " + w + "!"); //$NON-NLS-1$ //$NON-NLS-2$

		// The group keeps the two toggles exclusive, so at most one of isServerModeSelected and
		// isClientModeSelected is true.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(serverModeButton);
		buttonGroup.add(clientModeButton);

		add(t);

		initialized = true;
	}

	/**
	 * Valid only after initialize, which creates the buttons.
	 */
	public boolean isServerModeSelected() {
		return serverModeButton.isSelected();
	}

	public boolean isClientModeSelected() {
		return clientModeButton.isSelected();
	}

	public static enum PosMode {
		SERVER_MODE, CLIENT_MODE;

		public static boolean contains(String posMode) {
			// Matches constant names exactly and case-sensitively, and null gives false:
			// "SERVER_MODE" is true, while "server_mode" is false.
			return Stream.of(PosMode.values()).map(mode -> mode.name()).filter(modeName -> posMode != null && modeName.equals(posMode)).findFirst().isPresent();
		}
	}

	@Override
	public void finish() throws Exception {
		POSMessageDialog.showMessage(Messages.getString("PosModeSelectionPage.2")); //$NON-NLS-1$

		// The worker is already running when open is called, because the dialog's constructor
		// starts it.
		ServerMoedeProgressDialog dialog = new ServerMoedeProgressDialog();
		dialog.open();
		dialog.setDefaultCloseOperation(POSDialog.DO_NOTHING_ON_CLOSE);
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		// If neither toggle has been pressed, a message is shown and the wizard stays on this
		// page.
		if (!isServerModeSelected() && !isClientModeSelected()) {
			POSMessageDialog.showMessage(Messages.getString("PosModeSelectionPage.1")); //$NON-NLS-1$
			return false;
		}
		return super.onNext(settings);
	}

	/**
	 * Creating this dialog is enough to begin the server setup, because initUI starts the worker.
	 */
	class ServerMoedeProgressDialog extends POSDialog {
		private ServerModeFinishingWorker worker;

		public ServerMoedeProgressDialog() {
			super();
			initUI();
		}

		protected void initUI() {
			setDefaultCloseOperation(POSDialog.DO_NOTHING_ON_CLOSE);

			setTitle(VersionInfo.getAppName());

			TitlePanel titlePanel = new TitlePanel();
			titlePanel.setTitle(Messages.getString("PosModeSelectionPage.4")); //$NON-NLS-1$
			add(titlePanel, BorderLayout.NORTH);

			TransparentPanel cp = new TransparentPanel(new MigLayout("ins " + PosUIManager.getFontSize(20) + ", fill, hidemode 3")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			JProgressBar progressBar = new JProgressBar();
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			cp.add(progressBar, "grow"); //$NON-NLS-1$

			worker = new ServerModeFinishingWorker(this);
			// SwingWorker delivers its "progress" property changes on the event thread, so the bar
			// moves to 33, 66 and 100 as the steps complete.
			worker.addPropertyChangeListener(event -> {
				if ("progress".equals(event.getPropertyName())) { //$NON-NLS-1$
					progressBar.setValue((Integer) event.getNewValue());
				}
			});
			worker.execute();

			add(cp);

			setSize(PosUIManager.getSize(400, 160));
		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Server mode enables only Finish, and client mode only Next; pressing client gives Next
		// on and Finish off.
		PosModeSelectionPage.this.getController().setNextEnabled(e.getSource() != this.serverModeButton);
		PosModeSelectionPage.this.getController().setFinishEnabled(e.getSource() == this.serverModeButton);
	}

	class ServerModeFinishingWorker extends SwingWorker<Boolean, Void> {
		private POSDialog dialog;

		public ServerModeFinishingWorker(POSDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		protected Boolean doInBackground() throws Exception {
			PostgresUtil.copyDb();
			setProgress(33);

			PostgresUtil.startWithoutServerSocket();
			PostgresUtil.stopPostgreSQL();
			// 66 is reached once the server has been started without a socket and stopped again.
			setProgress(66);
			if (!PostgresUtil.isPgsqlServiceRunning()) {
				PostgresUtil.installPgSqlService();
			}

			// Loops until the service reports running and asks before each retry; answering no
			// ends setup without saving the mode.
			while (!PostgresUtil.isPgsqlServiceRunning()) {
				int retry = POSMessageDialog.showYesNoQuestionDialog(POSUtil.getFocusedWindow(), Messages.getString("PosModeSelectionPage.3"), VersionInfo.getAppName(), POSConstants.OK, //$NON-NLS-1$
						POSConstants.CANCEL);
				if (retry == JOptionPane.NO_OPTION) {
					return false;
				}

				PostgresUtil.installPgSqlService();
			}

			// The mode is saved only after the service is confirmed running.
			AppConfig.setPosMode(PosMode.SERVER_MODE.name());
			setProgress(100);
			return true;
		}

		@Override
		protected void done() {
			try {
				// The progress dialog closes before the result is read, so it is gone before any
				// message, restart or error.
				dialog.dispose();
				// get rethrows any exception from doInBackground wrapped in an ExecutionException,
				// which lands in the catch below.
				Boolean finished = get();
				if (finished) {
					POSMessageDialog.showMessage(String.format(Messages.getString("PosModeSelectionPage.0"), "1111")); //$NON-NLS-1$ //$NON-NLS-2$

					ProcessUtil.restart();
				}
			} catch (Exception e) {
				// An error whose message contains "already exists" is treated as setup already
				// done: the mode is saved and the process restarts. Other errors are only logged.
				if (e.getMessage().contains("already exists")) {
					AppConfig.setPosMode(PosMode.SERVER_MODE.name());
					setProgress(100);
					ProcessUtil.restart();
					return;
				}
				PosLog.error(getClass(), e);
			}
		}
	}

	public static interface PosModeListener {
		void clientAction();
	}
}
