package com.telvelix.main;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.telvelix.Messages;
import com.telvelix.model.User;
import com.telvelix.swing.GlassPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.swing.ProgressObserver;
import com.telvelix.ui.views.order.RootView;

/**
 * The program's main window: the views of RootView (login, then the POS), and a status bar with
 * the user and the licence state. Jobs that run in the background (database backup, cloud sync)
 * show their progress above the status bar.
 */
public class PosWindow extends JFrame implements ProgressObserver, com.pelbeno.oropos.rest.server.util.TomcatServerListener {
	private static final long serialVersionUID = 1L;

	/** The background job whose progress shows. */
	public enum ProgressType {
		BACKUP, SYNC
	}

	private final StatusBar statusBar = new StatusBar();
	private final JPanel progressPanel = new JPanel(new BorderLayout(10, 0));
	private final JLabel progressLabel = new JLabel();
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	private ProgressType progressType;

	public PosWindow() {
		setTitle(Application.getTitle());
		if (Application.getApplicationIcon() != null) {
			setIconImage(Application.getApplicationIcon().getImage());
		}
		setGlassPane(new GlassPane());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(RootView.getInstance(), BorderLayout.CENTER);
		progressBar.setStringPainted(true);
		progressPanel.add(progressLabel, BorderLayout.WEST);
		progressPanel.add(progressBar, BorderLayout.CENTER);
		progressPanel.setVisible(false);
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(progressPanel, BorderLayout.NORTH);
		southPanel.add(statusBar, BorderLayout.SOUTH);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		setSize(PosUIManager.getSize(1024, 700));
		setLocationRelativeTo(null);
		// Closing goes through shutdownPOS, so a locked shutdown can refuse it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Application.getInstance().shutdownPOS();
			}
		});
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}

	public void setGlassPaneVisible(boolean visible) {
		getGlassPane().setVisible(visible);
	}

	/**
	 * Shows who is logged in on this terminal.
	 */
	public void rendererUserInfo() {
		User user = Application.getCurrentUser();
		// The terminal is null until the database is open; the name is then shown as empty.
		String terminalName = Application.getInstance().getTerminal() == null ? "" : Application.getInstance().getTerminal().getName(); //$NON-NLS-1$
		statusBar.setUserInfo(user == null ? terminalName
				: Messages.getString("PosWindow.user") + ": " + user.getFullName() + "  " + terminalName); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Shows or hides the licence state (none or demo) in the status bar.
	 */
	public void updateVisibilityOfLicenceInfo(boolean visible) {
		statusBar.setLicenceInfo(Application.getInstance().getLicenseInfo());
		statusBar.setLicenceInfoVisible(visible);
	}

	/**
	 * Shows a notice in the status bar; an empty text clears it.
	 */
	public void updateStatusBarFooterMessage(String message) {
		statusBar.setFooterMessage(message);
	}

	public void updateVissabityOfLicenceInfo(boolean visible) {
		updateVisibilityOfLicenceInfo(visible);
	}

	public ProgressType getProgressType() {
		return progressType;
	}

	public void setProgressType(ProgressType progressType) {
		this.progressType = progressType;
	}

	public void updateVisibilityOfProgressObserver(boolean visible) {
		// Queued on the event thread, so background jobs may call this from any thread. Each show
		// or hide resets the bar to 0.
		SwingUtilities.invokeLater(() -> {
			progressBar.setValue(0);
			// The label key is built from the type name, for example "PosWindow.progress.BACKUP",
			// so every ProgressType needs such a key.
			progressLabel.setText(progressType == null ? "" : Messages.getString("PosWindow.progress." + progressType.name())); //$NON-NLS-1$ //$NON-NLS-2$
			progressPanel.setVisible(visible);
		});
	}

	public boolean isProgressObserverVisible() {
		return progressPanel.isVisible();
	}

	@Override
	public Component getParentComponent() {
		return this;
	}

	@Override
	public void progress(String message) {
		SwingUtilities.invokeLater(() -> progressBar.setString(message));
	}

	@Override
	public void progress(int value) {
		// Negative values show as 0; the bar's model holds values above 100 at 100.
		SwingUtilities.invokeLater(() -> progressBar.setValue(Math.max(0, value)));
	}

	@Override
	public void progress(int value, String message) {
		// Both updates are queued in this order, so the value is set before the text.
		progress(value);
		progress(message);
	}

	/**
	 * The job has ended: the progress goes away.
	 */
	@Override
	public void progressComplete(boolean success) {
		// The outcome is ignored; the progress hides whether the job succeeded or failed.
		updateVisibilityOfProgressObserver(false);
	}

	@Override
	public void tomcatServerStarted() {
		com.telvelix.PosLog.info(getClass(), "The data service is running"); //$NON-NLS-1$
	}

	@Override
	public void tomcatServerStopped(String message) {
		com.telvelix.PosLog.info(getClass(), message);
	}
}
