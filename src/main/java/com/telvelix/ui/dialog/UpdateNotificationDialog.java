/*
 * A modal update notice with a 30-second countdown bar that either starts a program or plugin
 * download or simply closes. One shared dialog is built once and reconfigured by getInstance
 * before each showing. Showing it starts a one-second Swing timer whose ticks fill the bar. At 30
 * ticks it either calls startUpdating or closes and reopens itself as a finished notice.
 * showMessage and showUpdatePromptDialog choose which buttons appear, open the dialog and return
 * its canceled flag.
 */
package com.telvelix.ui.dialog;

import com.telvelix.main.Application;
import com.telvelix.swing.PosButton;
import com.telvelix.swing.PosUIManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

public class UpdateNotificationDialog extends POSDialog implements
		ActionListener {

	/**
	 * The bar's maximum of 30 matches the tick count at which actionPerformed acts, so it fills in
	 * about 30 seconds.
	 */
	private JProgressBar progressBar = new JProgressBar(0, 30);
	private JLabel messageLabel;
	/**
	 * A javax.swing.Timer fires on the event thread, so its ticks keep running while the modal
	 * dialog blocks the caller.
	 */
	private Timer timer = new Timer(1000, this);
	private int elapsed;
	private JLabel titleLabel;
	/**
	 * The one shared dialog, created lazily in getInstance and then reused for every message.
	 */
	private static UpdateNotificationDialog instance;
	private JPanel buttonPanel;
	/**
	 * Guards startUpdating against reentry while a download start is in progress.
	 */
	private boolean updating = false;
	private PosButton updateButton;
	private PosButton hideButton;
	private boolean updateOnExpire;
	private boolean plugin;
	private String pluginName;

	private UpdateNotificationDialog() {
		setIconImage(new ImageIcon(getClass().getResource("/icons/icon.png")).getImage());
		setModal(true);
		initComponents();
		// The window's close button does nothing, so only Hide, Update Now or the countdown ending
		// closes the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
	
	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	@Override
	public void setVisible(boolean visible) {
		// Only showing starts the countdown; hiding leaves stopping it to the callers.
		if (visible) {
			timer.start();
		}
		super.setVisible(visible);
	}

	private void initComponents() {
		setTitle("Update");
		setSize(600, 350);
		setLayout(new BorderLayout(10, 10));
		JPanel centerPanel = new JPanel(new BorderLayout(10, 10));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		// Two rows: a 50-unit title row and a 1-unit row for the separator below it.
		JPanel northPanel = new JPanel(new MigLayout("fillx,ins 0", "", "[50][1]"));
		titleLabel = new JLabel();
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.PLAIN, 20f));
		titleLabel.setForeground(new Color(49, 106, 196));
		northPanel.add(titleLabel, "gap 10");

		northPanel.add(new JSeparator(), "grow,newline,span");

		add(northPanel, BorderLayout.NORTH);

		JPanel centerCenterPanel = new JPanel(new MigLayout("fillx,ins 20 20 5 20,center", "[250]", "[]"));
		messageLabel = new JLabel();
		centerCenterPanel.add(messageLabel, "wrap");
		centerCenterPanel.add(progressBar, "grow,span,wrap,h " + PosUIManager.getSize(50));
		centerPanel.add(centerCenterPanel);
		add(centerPanel);

		buttonPanel = new JPanel(new FlowLayout());
		updateButton = new PosButton("Update Now");
		updateButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				startUpdating();
			}
		});

		hideButton = new PosButton("Hide");
		hideButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Stops the countdown before closing so a later tick cannot update or reopen the
				// dialog.
				timer.stop();
				dispose();
			}
		});

		buttonPanel.add(updateButton);
		buttonPanel.add(hideButton);
		add(buttonPanel, BorderLayout.SOUTH);

		// Replaces the fixed 600x350 size set above with a size scaled by PosUIManager.
		setSize(PosUIManager.getSize(450, 250));
	}

	public void startUpdating() {
		if (updating)
			return;

		updating = true;
		// The timer is stopped and the dialog closed before the download call, so no tick fires
		// during it.
		timer.stop();
		setCanceled(false);
		dispose();
		// The plugin flag and name set by the last getInstance call choose which download starts.
		if (plugin)
			Application.getInstance().getUpdateManager().startPluginDownload(pluginName);
		else
			Application.getInstance().getUpdateManager().startDownload();
		updating = false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		progressBar.setValue(++elapsed);
		progressBar.setString(getName());

		// Equality means this branch runs only on the tick that brings elapsed from 29 to 30.
		if (elapsed == 30) {
			timer.stop();
			
			if (updateOnExpire) {
				startUpdating();
			}
			else {
				setCanceled(false);
				dispose();
				
				// getInstance returns this same shared dialog, so this reuses it with a new title
				// and message.
				UpdateNotificationDialog dialog = UpdateNotificationDialog.getInstance("Software update", "Waiting for update notification", false);
				// Setting elapsed and the bar to 30 after getInstance reset them to 0 shows the
				// countdown as finished.
				dialog.elapsed = 30;
				dialog.progressBar.setValue(30);
				dialog.setUpdateButtonVisible(false);
				dialog.setHideButtonVisible(true);
				dialog.setVisible(true);
			}
		}
	}

	public static boolean showMessage(String title, String message, boolean updateOnExpire) {
		UpdateNotificationDialog dialog = UpdateNotificationDialog
				.getInstance(title, message, updateOnExpire);

		// Plain messages show no Update Now button, so the dialog ends only through Hide or the
		// countdown.
		dialog.setUpdateButtonVisible(false);
		dialog.open();
		if (dialog.isCanceled()) {
			return true;
		}
		else {
			return false;
		}
	}

	public static boolean showUpdatePromptDialog(String title) {
		UpdateNotificationDialog dialog = UpdateNotificationDialog
				.getInstance(
						title,
						"<html>Download complete. Software will restart in 30 sec."
								+ " This delay is to prepare other terminals for updating. <b>If no other terminal is running,"
								+ " you can start update now.</b></html>", true);
		// The prompt offers only Update Now, and updateOnExpire is true, so the countdown ending
		// also starts the update.
		dialog.setHideButtonVisible(false);
		dialog.setUpdateButtonVisible(true);
		dialog.open();
		if (dialog.isCanceled()) {
			return true;
		}
		else {
			return false;
		}
	}

	public static UpdateNotificationDialog getInstance(String title, String message, boolean updateOnExpire) {
		return getInstance(title, message, updateOnExpire, false, null);
	}

	/**
	 * The dialog for an update of the program, or of the named plugin.
	 */
	public static UpdateNotificationDialog getInstance(String title, String message, boolean updateOnExpire, boolean plugin, String pluginName) {
		// Every call resets the countdown and overwrites the title, message and update settings on
		// the shared dialog.
		if (instance == null) {
			instance = new UpdateNotificationDialog();
		}
		instance.elapsed = 0;
		instance.updateOnExpire = updateOnExpire;
		instance.plugin = plugin;
		instance.pluginName = pluginName;
		instance.setTitleText(title);
		instance.setMessage(message);
		return instance;
	}

	private void setTitleText(String title) {
		titleLabel.setText(title);
	}

	public void setHideButtonVisible(boolean visible) {
		hideButton.setVisible(visible);
	}

	public void setUpdateButtonVisible(boolean visible) {
		updateButton.setVisible(visible);
	}

}
