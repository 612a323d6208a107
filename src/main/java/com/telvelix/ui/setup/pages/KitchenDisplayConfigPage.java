/*
 * Wizard page that shows a kitchen display configuration view for the store given to the
 * constructor. When the user moves on, it saves into that store. onNext reloads the store, lets
 * the view write its settings, then updates the store. If the view returns false or anything
 * throws, the user stays on the page.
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

	private KitchenDisplayConfigurationView kitchenDisplayView;
	private Store store;

	public KitchenDisplayConfigPage(Store store) {
		super(Messages.getString("KitchenDisplayConfigPage.0"), Messages.getString("KitchenDisplayConfigPage.1")); //$NON-NLS-1$ //$NON-NLS-2$
		// The same Store object is shared with the view and later refreshed and updated in onNext.
		this.store = store;
	}

	@Override
	public void initialize() throws Exception {
		setLayout(new MigLayout());
		JLabel label = new JLabel(Messages.getString("KitchenDisplayConfigPage.2")); //$NON-NLS-1$
		kitchenDisplayView = new KitchenDisplayConfigurationView(store);
		kitchenDisplayView.setBorder(null);
		add(label, "wrap"); //$NON-NLS-1$
		add(kitchenDisplayView);
		kitchenDisplayView.initialize();
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		try {
			// Reloads the store so the update starts from its stored state rather than the copy
			// held since construction.
			StoreDAO.getInstance().refresh(store);
			store.setUpdateOutletWhileSaving(false);

			// If the view rejects its input, the method returns before anything is written to the
			// store.
			if (!kitchenDisplayView.save())
				return false;

			StoreDAO.getInstance().update(store);
			return true;
		} catch (Exception e) {
			POSMessageDialog.showError(POSConstants.ERROR_MESSAGE, e);
			return false;
		}
	}

	@Override
	public void finish() throws Exception {

	}

}
