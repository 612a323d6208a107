/*
 * Wizard page that edits the address details of the given store and of the default outlet. onNext
 * reloads the outlet and lets the view save into the store and outlet. It then persists the outlet
 * and the store, showing an error and staying on the page on any exception.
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
	private StoreConfigurationView storeConfigView;
	private Outlet outlet;
	private Store store;

	public StoreConfigPage(Store store) {
		super(Messages.getString("StoreConfigPage.0"), Messages.getString("StoreConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$

		this.store = store;
	}

	@Override
	public void initialize() throws Exception {
		setLayout(new MigLayout());
		JLabel infoLabel = new JLabel(Messages.getString("StoreConfigPage.2")); //$NON-NLS-1$

		// The outlet is looked up through the store held by DataProvider, not the store passed to
		// the constructor.
		outlet = OutletDAO.getInstance().get(DataProvider.get().getStore().getDefaultOutletId());
		storeConfigView = new StoreConfigurationView(store, outlet);
		storeConfigView.setBorder(null);
		storeConfigView.hideNonAddressFields();
		add(infoLabel, "wrap"); //$NON-NLS-1$
		add(storeConfigView);

		storeConfigView.initialize();
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			// Reloading the outlet first means the view writes onto its current stored state
			// rather than the copy loaded in initialize.
			OutletDAO.getInstance().refresh(outlet);
			store.setUpdateOutletWhileSaving(false);

			if (!storeConfigView.save()) {
				return false;
			}

			OutletDAO.getInstance().saveOrUpdate(outlet);
			StoreDAO.getInstance().update(store);

		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			return false;
		}

		return true;
	}

	@Override
	public void finish() throws Exception {
	}
}
