/*
 * Edits a store's name, telephone and address, with city, state and country kept on an outlet. The
 * constructor lays out each label and field in turn and remembers the name and telephone rows, so
 * hideNonAddressFields can hide them for an address-only page. initialize copies the store and,
 * when given, the outlet into the fields. save checks the name and writes the name and telephone
 * only while they are shown. It writes the three address lines to the store and copies them, with
 * city, state and country, into the outlet's properties.
 */
package com.telvelix.config.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.swing.FixedLengthTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The store's settings: its name and telephone, and the address it is printed and shown with (on the
 * store and on its default outlet).
 */
public class StoreConfigurationView extends ConfigurationView {
	private static final long serialVersionUID = 1L;

	private final Store store;
	private final Outlet outlet;
	/**
	 * Holds the name and telephone labels and fields in pairs. hideNonAddressFields hides every
	 * component listed here.
	 */
	private final List<JComponent> nonAddressFields = new ArrayList<>();

	private JTextField tfName;
	private JTextField tfTelephone;
	private JTextField tfAddressLine1;
	private JTextField tfAddressLine2;
	private JTextField tfAddressLine3;
	private JTextField tfCity;
	private JTextField tfState;
	private JTextField tfCountry;

	public StoreConfigurationView(Store store, Outlet outlet) {
		this.store = store;
		this.outlet = outlet;
		setLayout(new MigLayout("hidemode 3", "[][grow,fill]")); //$NON-NLS-1$ //$NON-NLS-2$
		tfName = addField(Messages.getString("StoreConfigurationView.name"), true); //$NON-NLS-1$
		tfTelephone = addField(Messages.getString("StoreConfigurationView.telephone"), true); //$NON-NLS-1$
		tfAddressLine1 = addField(Messages.getString("StoreConfigurationView.addressLine1"), false); //$NON-NLS-1$
		tfAddressLine2 = addField(Messages.getString("StoreConfigurationView.addressLine2"), false); //$NON-NLS-1$
		tfAddressLine3 = addField(Messages.getString("StoreConfigurationView.addressLine3"), false); //$NON-NLS-1$
		tfCity = addField(Messages.getString("StoreConfigurationView.city"), false); //$NON-NLS-1$
		tfState = addField(Messages.getString("StoreConfigurationView.state"), false); //$NON-NLS-1$
		tfCountry = addField(Messages.getString("StoreConfigurationView.country"), false); //$NON-NLS-1$
	}

	private JTextField addField(String label, boolean nonAddress) {
		JLabel lbl = new JLabel(label);
		// Every row uses the same FixedLengthTextField(30, 120). The "wrap" constraint ends the
		// row after the field, giving one label and field per line.
		JTextField field = new FixedLengthTextField(30, 120);
		add(lbl);
		add(field, "wrap"); //$NON-NLS-1$
		if (nonAddress) {
			nonAddressFields.add(lbl);
			nonAddressFields.add(field);
		}
		return field;
	}

	/**
	 * Shows the address fields only (the setup's address page).
	 */
	public void hideNonAddressFields() {
		for (JComponent component : nonAddressFields) {
			component.setVisible(false);
		}
	}

	@Override
	public void initialize() throws Exception {
		tfName.setText(store.getName());
		tfTelephone.setText(store.getTelephone());
		tfAddressLine1.setText(store.getAddressLine1());
		tfAddressLine2.setText(store.getAddressLine2());
		tfAddressLine3.setText(store.getAddressLine3());
		// Without an outlet, the city, state and country fields stay empty, and save skips the
		// outlet as well.
		if (outlet != null) {
			tfCity.setText(outlet.getCity());
			tfState.setText(outlet.getState());
			tfCountry.setText(outlet.getCountry());
		}
		setInitialized(true);
	}

	@Override
	public boolean save() throws Exception {
		// Visibility marks the page mode. On the address-only page the name is hidden and neither
		// checked nor saved, so a blank name does not block saving there. On the full page, a
		// blank name throws PosException rather than returning false.
		if (tfName.isVisible() && StringUtils.isBlank(tfName.getText())) {
			throw new PosException(Messages.getString("StoreConfigurationView.nameRequired")); //$NON-NLS-1$
		}
		if (tfName.isVisible()) {
			store.setName(tfName.getText().trim());
			store.setTelephone(tfTelephone.getText().trim());
		}
		// The address lines are saved in both modes. They must be set before the outlet block,
		// which reads them back from the store.
		store.setAddressLine1(tfAddressLine1.getText().trim());
		store.setAddressLine2(tfAddressLine2.getText().trim());
		store.setAddressLine3(tfAddressLine3.getText().trim());
		if (outlet != null) {
			outlet.addProperty("address_line1", store.getAddressLine1()); //$NON-NLS-1$
			outlet.addProperty("address_line2", store.getAddressLine2()); //$NON-NLS-1$
			outlet.addProperty("address_line3", store.getAddressLine3()); //$NON-NLS-1$
			// City, state and country have no store fields here and are written only to the
			// outlet.
			outlet.addProperty("city", tfCity.getText().trim()); //$NON-NLS-1$
			outlet.addProperty("state", tfState.getText().trim()); //$NON-NLS-1$
			outlet.addProperty("country", tfCountry.getText().trim()); //$NON-NLS-1$
		}
		return true;
	}

	@Override
	public String getName() {
		return Messages.getString("StoreConfigurationView.title"); //$NON-NLS-1$
	}
}
