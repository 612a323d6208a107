/*
 * Edits the YellowDog client id, user name, secret and token and fetch URLs held on the store. It
 * also offers two actions: one opens a sync dialog, and the other fetches stores and inserts or
 * updates them through the local DAO. initialize calls updateView, which copies the store's values
 * into the fields and marks the view initialized. save calls updateModel, which copies the fields
 * back through the store's setters. Failures are shown with POSMessageDialog and reported as false
 * instead of being thrown.
 */
package com.telvelix.config.ui;

import com.telvelix.Messages;
import com.telvelix.model.Store;
import com.telvelix.model.YellowDogStore;
import com.telvelix.model.dao.YellowDogStoreDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;
import com.ixbedex.salesforce.sync.SyncDialog;
import com.ixbedex.salesforce.sync.YellowDogSyncable;
import com.ixbedex.yellowDog.YellowDogUtil;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class YellowDogConfigurationView extends ConfigurationView {
	private Store store;
	private JTextField tfClientId;
	private JTextField tfUsername;
	/**
	 * A JPasswordField masks the secret on screen, and its text is read as a char array.
	 */
	private JPasswordField tfPassword;
	private JTextField tfYellowDogsTokenUrl;
	private JTextField tfYellowDogsFetchUrl;

	public YellowDogConfigurationView(Store store) {
		this.store = store;
		initComponents();
	}

	private void initComponents() {
		setLayout(new BorderLayout(5, 5));

		// Labels sit in the first column, and the fields fill the growing second column.
		JPanel mainPanel = new JPanel(new MigLayout("fillx,hidemode 3", "[][grow]", ""));

		JLabel lblClientId = new JLabel(Messages.getString("YellowDogConfigurationView.0")); //$NON-NLS-1$
		tfClientId = new JTextField();
		JLabel lblUsername = new JLabel(Messages.getString("YellowDogConfigurationView.1")); //$NON-NLS-1$
		tfUsername = new JTextField();
		JLabel lblClientSecret = new JLabel(Messages.getString("YellowDogConfigurationView.2")); //$NON-NLS-1$
		tfPassword = new JPasswordField();
		JLabel lblYellowDogsTokenUrl = new JLabel(Messages.getString("YellowDogConfigurationView.3")); //$NON-NLS-1$
		tfYellowDogsTokenUrl = new JTextField();
		JLabel lblYellowDogsFetchUrl = new JLabel(Messages.getString("YellowDogConfigurationView.4")); //$NON-NLS-1$
		tfYellowDogsFetchUrl = new JTextField();

		mainPanel.add(lblClientId, "alignx trailing");
		mainPanel.add(tfClientId, "growx, wrap");
		mainPanel.add(lblUsername, "alignx trailing");
		mainPanel.add(tfUsername, "growx, wrap");
		mainPanel.add(lblClientSecret, "alignx trailing");
		mainPanel.add(tfPassword, "growx, wrap");
		mainPanel.add(lblYellowDogsTokenUrl, "alignx trailing");
		mainPanel.add(tfYellowDogsTokenUrl, "growx, wrap");
		mainPanel.add(lblYellowDogsFetchUrl, "alignx trailing");
		mainPanel.add(tfYellowDogsFetchUrl, "growx, wrap");
		add(mainPanel, BorderLayout.CENTER);

		JButton btnSync = new JButton(Messages.getString("YellowDogConfigurationView.6")); //$NON-NLS-1$
		JButton btnFatchStore = new JButton(Messages.getString("YellowDogConfigurationView.7")); //$NON-NLS-1$
		// The fetch button is added first, so it appears to the left of the sync button.
		JPanel bottomPanel = new JPanel(new MigLayout("center"));
		bottomPanel.add(btnFatchStore);
		bottomPanel.add(btnSync);

		btnSync.addActionListener(e -> doSyncTicketItem());
		btnFatchStore.addActionListener(e -> doFatchStore());

		add(bottomPanel, BorderLayout.SOUTH);
	}

	protected void doSyncTicketItem() {
		YellowDogSyncable syncableTicketItem = new YellowDogSyncable();

		SyncDialog dialog = new SyncDialog(syncableTicketItem, Messages.getString("YellowDogConfigurationView.8"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The syncable gets the dialog before open is called, so it can report progress into that
		// dialog while it runs.
		syncableTicketItem.setSyncView(dialog);
		dialog.pack();

		dialog.open();
		if (dialog.isCanceled())
			return;
	}

	protected void doFatchStore() {
		// A null result is treated as nothing fetched, and the completion message below still
		// appears.
		List<YellowDogStore> yellowDogStores = YellowDogUtil.getYellowDogStore();

		YellowDogStoreDAO instance = YellowDogStoreDAO.getInstance();
		if (yellowDogStores != null) {
			for (YellowDogStore yellowDogStore : yellowDogStores) {
				// Each fetched store is looked up by its id. An unknown id is saved as a new row.
				// A known one keeps its persisted object, has its six fields copied over from the
				// fetched copy, and is then updated.
				YellowDogStore dogStore = instance.get(yellowDogStore.getId());
				if (dogStore == null) {
					instance.save(yellowDogStore);
				}
				else {
					dogStore.setName(yellowDogStore.getName());
					dogStore.setCode(yellowDogStore.getCode());
					dogStore.setNoOnHand(yellowDogStore.isNoOnHand());
					dogStore.setRevenueCenter(yellowDogStore.getRevenueCenter());
					dogStore.setNotes(yellowDogStore.getNotes());
					dogStore.setCreated(yellowDogStore.getCreated());
					instance.update(dogStore);
				}
			}
		}

		// This message is shown whether or not any stores came back.
		POSMessageDialog.showMessage(Messages.getString("YellowDogConfigurationView.9")); //$NON-NLS-1$
	}

	@Override
	public boolean save() {
		try {
			if (!isInitialized()) {
				return true;
			}

			// A false result from updateModel comes through as false here; updateModel has already
			// shown its own error.
			if (updateModel()) {
				return true;
			}

			return false;
		}
		catch (Exception e) {
			POSMessageDialog.showError(e.getMessage());
			return false;
		}
	}

	public void updateView() {
		try {
			// Each field takes the store's current value. What a null value shows depends on
			// setText.
			tfClientId.setText(store.getClientId());
			tfUsername.setText(store.getYellowDogUserName());
			tfPassword.setText(store.getClientPassword());
			tfYellowDogsTokenUrl.setText(store.getYellowDogsTokenUrl());
			tfYellowDogsFetchUrl.setText(store.getYellowDogsFetchUrl());

			// This is set only after all five fields are filled. If a getter throws, the view
			// stays uninitialized and save skips writing.
			setInitialized(true);
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
		}
	}

	public boolean updateModel() {
		try {
			store.setClientId(tfClientId.getText());
			// String.valueOf builds the secret string from the password field's characters.
			store.setClientPassword(String.valueOf(tfPassword.getPassword()));
			store.setYellowDogUserName(tfUsername.getText());

			store.setYellowDogsTokenUrl(tfYellowDogsTokenUrl.getText());
			store.setYellowDogsFetchUrl(tfYellowDogsFetchUrl.getText());

			return true;
		}
		catch (Exception e) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), e.getMessage(), e);
			return false;
		}
	}

	@Override
	public void initialize() throws Exception {
		updateView();
	}

	@Override
	public String getName() {
		return Messages.getString("YellowDogConfigurationView.5"); //$NON-NLS-1$
	}

}
