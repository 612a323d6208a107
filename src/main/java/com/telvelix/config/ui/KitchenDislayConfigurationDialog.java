/*
 * Modal back-office dialog that hosts KitchenDisplayConfigurationView for the current store. It
 * refreshes the store and outlet before building and initializing the view. Save persists without
 * closing, OK saves and closes, and Cancel marks the dialog canceled and closes it. A
 * StaleStateException during saving offers a reload, which goes through refresh.
 */
package com.telvelix.config.ui;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.PosException;
import com.telvelix.main.Application;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.dao.TerminalDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.RefreshableView;
import com.telvelix.ui.TitlePanel;
import com.telvelix.ui.dialog.POSDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.telvelix.versioning.VersionInfo;
import com.pelbeno.rest.service.mqtt.OroMqttClient;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.hibernate.StaleStateException;

public class KitchenDislayConfigurationDialog extends POSDialog implements RefreshableView {
	private Store store;
	private Outlet outlet;
	private JButton cancelButton;
	private JPanel contentPanel;
	private KitchenDisplayConfigurationView kitchenDisplayView;

	public KitchenDislayConfigurationDialog() throws Exception {
		super(POSUtil.getBackOfficeWindow(), true);
		initComponents();
	}

	public void initComponents() throws Exception {
		setTitle(VersionInfo.getAppName());
		// The store and outlet are reloaded from the database before the view is built, so the
		// view starts from persisted data.
		store = DataProvider.get().getStore();
		outlet = DataProvider.get().getOutlet();
		StoreDAO.getInstance().refresh(store);
		OutletDAO.getInstance().refresh(outlet);
		setLayout(new BorderLayout());
		TitlePanel titlePanel = new TitlePanel();
		titlePanel.setTitle(Messages.getString("KitchenDislayConfigurationDialog.0"));
		add(titlePanel, BorderLayout.NORTH);
		contentPanel = new JPanel(new MigLayout("fill", "", "[fill,grow][]"));
		kitchenDisplayView = new KitchenDisplayConfigurationView(store);
		// The view is initialized before it is added, so it shows loaded values as soon as the
		// dialog appears.
		kitchenDisplayView.initialize();
		contentPanel.add(kitchenDisplayView,"span, grow");

		JPanel actionPanel = new JPanel(new MigLayout("hidemode 3,fill"));

		cancelButton = new JButton(POSConstants.CANCEL);
		cancelButton.addActionListener(e -> cancelAndClose());
		// Each dock east component is placed to the left of the ones docked before it, so from
		// right to left the order is Cancel, OK, Save.
		actionPanel.add(cancelButton, "dock east, gaptop 5,gapright 8, gapbottom 10");

		JButton okButton = new JButton(POSConstants.OK);
		okButton.addActionListener(e -> saveAndClose());
		actionPanel.add(okButton, "dock east, gapright 5, gaptop 5, gapbottom 10");

		JButton saveButton = new JButton(POSConstants.SAVE);
		saveButton.addActionListener(e -> saveConfiguration(FALSE));
		actionPanel.add(saveButton, "dock east, gapright 5, gaptop 5, gapbottom 10");

		add(actionPanel, BorderLayout.SOUTH);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		add(contentPanel, BorderLayout.CENTER);
	}

	private void saveAndClose() {
		saveConfiguration(TRUE);
	}

	/**
	 * Order matters here. The view writes into the store, then the store and outlet are
	 * batch-saved, the application reloads its store, and MQTT subscribers are told the Store data
	 * changed. setCanceled(false) and closing happen only after all of that succeeds; on any
	 * exception the dialog stays open and shows the error.
	 */
	private void saveConfiguration(boolean close) {
		try {
			kitchenDisplayView.save();
			TerminalDAO.getInstance().performBatchSave(store, outlet);
			Application.getInstance().refreshStore();
			OroMqttClient.getInstance().notifyDataUpdated(Store.class);
			setCanceled(false);
			if (close) {
				dispose();
			}
		} catch (StaleStateException se) {
			// The dialog passes itself as the RefreshableView, so the reload button can call
			// refresh to reload the stale store and outlet.
			POSMessageDialog.showMessageDialogWithReloadButton(this, this);
		} catch (PosException ex) {
			POSMessageDialog.showError(this, ex.getMessage());
		} catch (Exception ex) {
			POSMessageDialog.showError(this, POSConstants.ERROR_MESSAGE, ex);
		}
	}

	private void cancelAndClose() {
		setCanceled(true);
		dispose();
	}

	@Override
	public void refresh() {
		StoreDAO.getInstance().refresh(store);
		OutletDAO.getInstance().refresh(outlet);
	}

	public void setCanceledButtonVisible(boolean visible) {
		this.cancelButton.setVisible(visible);
	}

	public String getOutletFullAddress() {
		return outlet.buildOutletFullAddress();
	}
}
