/*
 * Lets the user set the business name. initialize fills the field from a fresh StoreDAO read,
 * while onNext writes to the Store shared by the wizard. An empty name keeps the user on the page;
 * otherwise the store is persisted and DataProvider is refreshed so later readers see the new
 * name.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class BusinessNameConfigPage extends PosWizardPage {
	private JLabel nameLabel;
	private FixedLengthTextField nameField;
	
	private Store store;

	public BusinessNameConfigPage(Store store) {
		super(Messages.getString("BusinessNameConfigPage.0"), Messages.getString("BusinessNameConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
		this.store = store;
	}

	@Override
	public void initialize() throws Exception {
		nameLabel = new JLabel(Messages.getString("BusinessNameConfigPage.2")); //$NON-NLS-1$
		nameField = new FixedLengthTextField(120);
		
		setLayout(new MigLayout());
		
		add(nameLabel);
		add(nameField, "newline"); //$NON-NLS-1$
		
		// Pre-fills from StoreDAO.getRestaurant rather than from the store field passed to the
		// constructor.
		Store restaurant = StoreDAO.getRestaurant();
		nameField.setText(restaurant.getName());
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		String name = nameField.getText();
		if (StringUtils.isEmpty(name)) {
			POSMessageDialog.showError(Messages.getString("BusinessNameConfigPage.4")); //$NON-NLS-1$
			return false;
		}
		
		store.setName(name);
		StoreDAO.getInstance().update(store);
		
		DataProvider.get().refreshStore();
		
		return true;
	}
	
	@Override
	public void finish() throws Exception {
	}
}
