/*
 * Shows a configuration view built from the current store in a dialog with Save and Close buttons.
 * On save, the view validates and saves first. The store is then refreshed from the database,
 * passed through the view's updateView, persisted, reloaded into the application, and announced
 * through the MQTT client.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.PosLog;
import com.telvelix.main.Application;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DataServiceConfigurationDialog extends POSDialog {
	/**
	 * Read once, when the dialog is created; both the view and the save operate on this same
	 * instance.
	 */
	private Store store = DataProvider.get().getStore();
	private OroposMobileConfigurationView configView;

	/**
	 * Only this constructor builds the layout; the two-argument one alone leaves the dialog empty.
	 */
	public DataServiceConfigurationDialog() {
		this(null, false);
		setTitle(VersionInfo.getAppName());
		initLayout();
	}

	public DataServiceConfigurationDialog(Dialog parent, boolean modal) {
		super(parent, modal);
	}

	private void initLayout() {
		setLayout(new BorderLayout());
		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("DataServiceConfigurationDialog.0")); //$NON-NLS-1$

		add(titlePanel, BorderLayout.NORTH);

		JPanel southPanel = new JPanel(new MigLayout("center")); //$NON-NLS-1$
		add(southPanel, BorderLayout.SOUTH);

		PosButton btnSave = new PosButton(Messages.getString("CustMonitorConfigurationDialog.2")); //$NON-NLS-1$
		PosButton btnClose = new PosButton(Messages.getString("Close")); //$NON-NLS-1$

		btnSave.addActionListener(e -> {
			saveSettings();
		});

		btnClose.addActionListener(e -> {
			setCanceled(true);
			dispose();
		});

		southPanel.add(btnSave);
		southPanel.add(btnClose);

		configView = new OroposMobileConfigurationView(store);
		// If initialization fails, the error is logged and the view is still added, so the dialog
		// still opens.
		try {
			configView.initialize();
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
		add(configView);
	}

	private void saveSettings() {
		try {
			// A false result keeps the dialog open and skips persisting.
			if (!configView.save()) {
				return;
			}

			StoreDAO dao = StoreDAO.getInstance();

			// Refreshing reloads the store's database state before the view's updateView is
			// applied and the store is saved.
			dao.refresh(store);
			configView.updateView();
			dao.saveOrUpdate(store);

			Application.getInstance().refreshStore();

			OroMqttClient.getInstance().notifyDataUpdated(Store.class);

			setCanceled(false);
			dispose();
		} catch (Exception ex) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), ex.getMessage(), ex);
		}
	}

}
