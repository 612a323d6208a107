package com.telvelix.main;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import com.telvelix.Messages;
import com.telvelix.model.User;
import com.telvelix.swing.GlassPane;
import com.telvelix.swing.PosUIManager;
import com.telvelix.ui.views.order.RootView;

/**
 * The program's main window: the views of RootView (login, then the POS), and a status bar with
 * the user and the licence state.
 */
public class PosWindow extends JFrame {
	private static final long serialVersionUID = 1L;

	private final StatusBar statusBar = new StatusBar();

	public PosWindow() {
		setTitle(Application.getTitle());
		if (Application.getApplicationIcon() != null) {
			setIconImage(Application.getApplicationIcon().getImage());
		}
		setGlassPane(new GlassPane());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(RootView.getInstance(), BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		setSize(PosUIManager.getSize(1024, 700));
		setLocationRelativeTo(null);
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

	public void updateVissabityOfLicenceInfo(boolean visible) {
		updateVisibilityOfLicenceInfo(visible);
	}
}
