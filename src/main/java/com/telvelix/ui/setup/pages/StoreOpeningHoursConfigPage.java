/*
 * Lets setup edit the given store's opening hours. initialize builds the hours view for that
 * store, and onNext has the view write its values into the store, then saves or updates the store.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.ui.StoreOpeningHourConfigurationView;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class StoreOpeningHoursConfigPage extends PosWizardPage {
	private StoreOpeningHourConfigurationView hoursView;
	private Store store;
	
	public StoreOpeningHoursConfigPage(Store store) {
		super(Messages.getString("StoreOpeningHoursConfigPage.0"), Messages.getString("StoreOpeningHoursConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
		
		this.store = store;
	}

	@Override
	public void initialize() throws Exception {
		setLayout(new MigLayout());
		
		hoursView = new StoreOpeningHourConfigurationView(store);
		hoursView.setBorder(null);
		add(new JLabel(Messages.getString("StoreOpeningHoursConfigPage.2")), "wrap"); //$NON-NLS-1$
		add(hoursView);
		
		hoursView.initialize();
	}

	@Override
	public void finish() throws Exception {		
	}
	
	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			boolean ok= hoursView.save();
			// A false from the view leaves the store unpersisted and keeps the wizard on this
			// page.
			if(!ok)return false;
			// saveOrUpdate handles both a store that has never been stored and one that already
			// exists.
			StoreDAO.getInstance().saveOrUpdate(store);
			return true;
		}catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			return false;
		}
	}

	
}
