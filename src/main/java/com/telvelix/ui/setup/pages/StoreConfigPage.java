/*
 * Edits the address details of a store and its default outlet during setup, and saves both when
 * Next is pressed. initialize loads the outlet and builds the view. onNext reloads the outlet, has
 * the view write its fields, and then persists the outlet and the store separately.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.ui.StoreConfigurationView;
import com.telvelix.model.Outlet;
import com.telvelix.model.Store;
import com.telvelix.model.dao.OutletDAO;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class StoreConfigPage extends PosWizardPage {
	private StoreConfigurationView configView;
	private Outlet outlet;
	private Store store;
	
	public StoreConfigPage(Store store) {
		super(Messages.getString("StoreConfigPage.0"), //$NON-NLS-1$
				Messages.getString("StoreConfigPage.1")); //$NON-NLS-1$
		
		this.store = store;
	}
	
	@Override
	public void initialize() throws Exception {
		setLayout(new MigLayout());

		JLabel infoLabel = new JLabel(Messages.getString("StoreConfigPage.2")); //$NON-NLS-1$
		
		// The outlet is found through the default outlet id of DataProvider's store, not of the
		// store passed in.
		outlet = OutletDAO.getInstance().get(DataProvider.get().getStore().getDefaultOutletId());
		configView = new StoreConfigurationView(store, outlet);
		configView.setBorder(null);
		configView.hideNonAddressFields();

		add(infoLabel, "wrap"); //$NON-NLS-1$
		add(configView);
		
		configView.initialize();
	}
	
	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			// Reloads the outlet's state from the database before the view writes into it.
			OutletDAO.getInstance().refresh(outlet);
			// Turned off so that saving the store does not also write the outlet, which is saved
			// on its own below.
			store.setUpdateOutletWhileSaving(false);
			boolean ok= configView.save();
			// A false from the view keeps the wizard on this page with nothing persisted.
			if(!ok)return false;
			OutletDAO.getInstance().saveOrUpdate(outlet);
			StoreDAO.getInstance().update(store);
			return true;
		}catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			return false;
		}
		
	}

	@Override
	public void finish() throws Exception {
	}
}
