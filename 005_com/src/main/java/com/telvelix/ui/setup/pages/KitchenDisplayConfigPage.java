/*
 * Wizard page that edits the kitchen display settings of the store handed in by the caller.
 * initialize embeds a configuration view for that store. onNext lets the view save into the store
 * and then persists the store, staying on the page if either step fails.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.config.ui.KitchenDisplayConfigurationView;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.github.cjwizard.WizardSettings;

import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class KitchenDisplayConfigPage extends PosWizardPage {
	private KitchenDisplayConfigurationView configView;
	private Store store;

	public KitchenDisplayConfigPage(Store store) {
		super(Messages.getString("KitchenDisplayConfigPage.0"), Messages.getString("KitchenDisplayConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$

		this.store = store;
	}

	@Override
	public void initialize() throws Exception {
		setLayout(new MigLayout());
		JLabel infoLabel = new JLabel(Messages.getString("KitchenDisplayConfigPage.2")); //$NON-NLS-1$

		configView = new KitchenDisplayConfigurationView(store);
		configView.setBorder(null);
		add(infoLabel, "wrap"); //$NON-NLS-1$
		add(configView);

		configView.initialize();
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			// The store's update-outlet-while-saving flag is cleared before the view saves and the
			// store is updated. A false return from save blocks the wizard without showing an
			// error dialog.
			store.setUpdateOutletWhileSaving(false);

			if (!configView.save()) {
				return false;
			}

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
