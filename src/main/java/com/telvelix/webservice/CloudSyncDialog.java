package com.telvelix.webservice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;

import net.miginfocom.swing.MigLayout;

/**
 * Syncs this store's data with its cloud account (SyncService) and shows how it goes: a progress
 * bar and, in the details view, each step's messages.
 */
public class CloudSyncDialog extends POSDialog implements ProgressObserver {
	private static final long serialVersionUID = 1L;

	private final JLabel lblStatus = new JLabel(Messages.getString("CloudSyncDialog.ready")); //$NON-NLS-1$
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	private final JTextArea taDetails = new JTextArea(12, 50);
	private final JScrollPane detailsView = new JScrollPane(taDetails);
	private final JButton btnSync = new JButton(Messages.getString("CloudSyncDialog.sync")); //$NON-NLS-1$
	private final JButton btnClose = new JButton(Messages.getString("CLOSE")); //$NON-NLS-1$
	private boolean syncForNewDb;

	public CloudSyncDialog() {
		// Not modal, so the rest of the program stays usable while a sync runs.
		super(POSUtil.getFocusedWindow(), false);
		setTitle(VersionInfo.getAppName());
		setLayout(new BorderLayout());
		JPanel content = new JPanel(new MigLayout("fill, hidemode 3", "[grow]", "[][][grow]")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		progressBar.setStringPainted(true);
		taDetails.setEditable(false);
		content.add(lblStatus, "growx, wrap"); //$NON-NLS-1$
		content.add(progressBar, "growx, wrap"); //$NON-NLS-1$
		content.add(detailsView, "grow"); //$NON-NLS-1$
		add(content, BorderLayout.CENTER);

		JPanel buttons = new JPanel(new MigLayout("right")); //$NON-NLS-1$
		btnSync.addActionListener(e -> startSync(false));
		btnClose.addActionListener(e -> dispose());
		buttons.add(btnSync);
		buttons.add(btnClose);
		add(buttons, BorderLayout.SOUTH);
	}

	public void doVisibleDetailsView(boolean visible) {
		detailsView.setVisible(visible);
		revalidate();
	}

	/**
	 * The database was made just now (database setup): its data comes from the cloud, and the
	 * program starts anew once it is in.
	 */
	public void setSyncForNewDb() {
		syncForNewDb = true;
	}

	/**
	 * Syncs in the background: right after a new account was registered this store's data is sent
	 * up; otherwise both ways, with the cloud's settings for a new database.
	 */
	public void startSync(boolean registrationComplete) {
		// Sync stays disabled until done() runs, so a second run can't start over a running one.
		// It is re-enabled whether the run succeeded or failed.
		btnSync.setEnabled(false);
		taDetails.setText(""); //$NON-NLS-1$
		progressBar.setValue(0);
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				if (registrationComplete) {
					SyncService.upload(CloudSyncDialog.this, DataProvider.get().getOutlet());
				}
				else {
					SyncService.sync(CloudSyncDialog.this, !syncForNewDb);
				}
				return null;
			}

			@Override
			protected void done() {
				btnSync.setEnabled(true);
				try {
					get();
					// The restart follows only a successful sync for a new database; a failure
					// leaves the dialog open with the error shown.
					if (syncForNewDb) {
						dispose();
						com.telvelix.main.Main.restart();
					}
				} catch (InterruptedException | ExecutionException e) {
					// An interruption may carry no cause, in which case the exception itself is
					// reported.
					Throwable cause = e.getCause() == null ? e : e.getCause();
					PosLog.error(CloudSyncDialog.class, cause);
					printError(cause.getMessage());
					progressComplete(false);
				}
			}
		}.execute();
	}

	@Override
	public Component getParentComponent() {
		return this;
	}

	@Override
	public void progress(String message) {
		// Observer calls come from the worker thread, so each change to the window is queued onto
		// the event thread.
		SwingUtilities.invokeLater(() -> {
			lblStatus.setText(message);
			taDetails.append(message + "\n"); //$NON-NLS-1$
		});
	}

	@Override
	public void progress(int value) {
		SwingUtilities.invokeLater(() -> progressBar.setValue(value));
	}

	@Override
	public void progress(int value, String message) {
		// The value is queued before the message, so the two are applied in that order.
		progress(value);
		progress(message);
	}

	@Override
	public void printInfo(String message) {
		SwingUtilities.invokeLater(() -> taDetails.append(message + "\n")); //$NON-NLS-1$
	}

	@Override
	public void printError(String message) {
		SwingUtilities.invokeLater(() -> taDetails.append(Messages.getString("CloudSyncDialog.error") + ": " + message + "\n")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void progressComplete(boolean success) {
		SwingUtilities.invokeLater(() -> {
			// On failure the bar stays where the sync stopped.
			progressBar.setValue(success ? 100 : progressBar.getValue());
			lblStatus.setText(Messages.getString(success ? "CloudSyncDialog.done" : "CloudSyncDialog.failed")); //$NON-NLS-1$ //$NON-NLS-2$
			// The store is refreshed after either outcome.
			Application.getInstance().refreshStore();
		});
	}
}
