/*
 * Shows the plugin's settings as form fields, filled from the current store's properties when the
 * panel is built. Save writes every field back as a string property, persists the store and
 * refreshes it through DataProvider so other readers see the new values. A missing property falls
 * back to the first combo entry or an empty field, and check boxes parse the stored text as a
 * boolean.
 */
package com.pelbeno.orocust.ui.view;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.pelbeno.orocust.OroCustMessages;
import com.telvelix.POSConstants;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.swing.POSTextField;
import com.telvelix.swing.PosButton;
import com.telvelix.ui.dialog.POSMessageDialog;

import net.miginfocom.swing.MigLayout;

/**
 * The customer plugin's settings, kept as store properties where its screens read them: the
 * caller-ID device (callerId.*), the delivery charge by zip code or distance and its unit, how
 * long before its time a delivery is highlighted and how long it takes to prepare
 * (deliveryConfig.*), and the Google Maps key (google.map.api.key).
 */
public class OrocustConfigurationView extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Entries are saved as the property value itself, so a stored value must equal one of these
	 * strings to be selected again on load.
	 */
	static final String[] CALLER_ID_DEVICES = { "AD101", "Whozz calling" }; //$NON-NLS-1$ //$NON-NLS-2$
	static final String[] DISTANCE_UNITS = { "KM", "MILE" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final JCheckBox callerIdEnabled = new JCheckBox(OroCustMessages.getString("OrocustConfigurationView.0")); //$NON-NLS-1$
	private final JComboBox<String> callerIdDevice = new JComboBox<String>(CALLER_ID_DEVICES);
	private final JCheckBox chargeByZipCode = new JCheckBox(OroCustMessages.getString("OrocustConfigurationView.1")); //$NON-NLS-1$
	private final JComboBox<String> distanceUnit = new JComboBox<String>(DISTANCE_UNITS);
	private final IntegerTextField highlightBeforeMinute = new IntegerTextField(5);
	private final IntegerTextField preparationTime = new IntegerTextField(5);
	private final POSTextField googleMapApiKey = new POSTextField(30);

	public OrocustConfigurationView() {
		super(new BorderLayout(5, 5));
		// Two MigLayout columns: labels go in the first and fields in the growing second, while
		// "span 2" rows put check boxes across both.
		JPanel fields = new JPanel(new MigLayout("wrap 2", "[][grow]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fields.add(callerIdEnabled, "span 2"); //$NON-NLS-1$
		fields.add(new JLabel(OroCustMessages.getString("OrocustConfigurationView.2"))); //$NON-NLS-1$
		fields.add(callerIdDevice);
		fields.add(chargeByZipCode, "span 2"); //$NON-NLS-1$
		fields.add(new JLabel(OroCustMessages.getString("OrocustConfigurationView.3"))); //$NON-NLS-1$
		fields.add(distanceUnit);
		fields.add(new JLabel(OroCustMessages.getString("OrocustConfigurationView.4"))); //$NON-NLS-1$
		fields.add(highlightBeforeMinute);
		fields.add(new JLabel(OroCustMessages.getString("OrocustConfigurationView.5"))); //$NON-NLS-1$
		fields.add(preparationTime);
		fields.add(new JLabel(OroCustMessages.getString("OrocustConfigurationView.6"))); //$NON-NLS-1$
		// Only the key field stretches with the panel's width.
		fields.add(googleMapApiKey, "growx"); //$NON-NLS-1$
		add(fields, BorderLayout.NORTH);

		JPanel buttonPanel = new JPanel();
		PosButton saveButton = new PosButton(POSConstants.SAVE);
		saveButton.addActionListener(e -> save());
		buttonPanel.add(saveButton);
		add(buttonPanel, BorderLayout.SOUTH);
		// Called once the fields exist, so the panel opens showing the stored values.
		updateView();
	}

	private void updateView() {
		Store store = DataProvider.get().getStore();
		// Boolean.parseBoolean gives false for a missing property or any text other than "true",
		// so an unset option shows unchecked.
		callerIdEnabled.setSelected(Boolean.parseBoolean(store.getProperty("callerId.CallerIdEnable"))); //$NON-NLS-1$
		// If the stored device is not in the list, a non-editable combo box keeps its current
		// selection, which is the first entry.
		callerIdDevice.setSelectedItem(store.getProperty("callerId.device", CALLER_ID_DEVICES[0])); //$NON-NLS-1$
		chargeByZipCode.setSelected(Boolean.parseBoolean(store.getProperty("deliveryConfig.zipcode"))); //$NON-NLS-1$
		distanceUnit.setSelectedItem(store.getProperty("deliveryConfig.unitName", DISTANCE_UNITS[0])); //$NON-NLS-1$
		highlightBeforeMinute.setText(store.getProperty("deliveryConfig.highlightBeforeMinute", "")); //$NON-NLS-1$ //$NON-NLS-2$
		// Values are looked up by this exact key text, so it must match wherever the property is
		// read.
		preparationTime.setText(store.getProperty("deliveryConfig.preperationTime", "")); //$NON-NLS-1$ //$NON-NLS-2$
		// This is the same property GMapUtil appends to each Maps request.
		googleMapApiKey.setText(store.getProperty("google.map.api.key", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void save() {
		try {
			Store store = DataProvider.get().getStore();
			// Booleans are stored as "true" or "false", which updateView parses back.
			store.addProperty("callerId.CallerIdEnable", String.valueOf(callerIdEnabled.isSelected())); //$NON-NLS-1$
			store.addProperty("callerId.device", (String) callerIdDevice.getSelectedItem()); //$NON-NLS-1$
			store.addProperty("deliveryConfig.zipcode", String.valueOf(chargeByZipCode.isSelected())); //$NON-NLS-1$
			store.addProperty("deliveryConfig.unitName", (String) distanceUnit.getSelectedItem()); //$NON-NLS-1$
			// Minute fields are saved exactly as typed, empty text included; nothing checks the
			// number here.
			store.addProperty("deliveryConfig.highlightBeforeMinute", highlightBeforeMinute.getText()); //$NON-NLS-1$
			store.addProperty("deliveryConfig.preperationTime", preparationTime.getText()); //$NON-NLS-1$
			// Trimmed so whitespace pasted around the key does not end up in request URLs.
			store.addProperty("google.map.api.key", googleMapApiKey.getText().trim()); //$NON-NLS-1$
			// The properties above change only the store object until this persists it;
			// refreshStore then reloads the shared store, which only makes sense after the save.
			StoreDAO.getInstance().saveOrUpdate(store);
			DataProvider.get().refreshStore();
			POSMessageDialog.showMessage(this, OroCustMessages.getString("OrocustConfigurationView.7")); //$NON-NLS-1$
		} catch (Exception e) {
			// Any exception from reading, saving or refreshing is shown with its message, and the
			// success message is skipped.
			POSMessageDialog.showError(this, e.getMessage(), e);
		}
	}
}
