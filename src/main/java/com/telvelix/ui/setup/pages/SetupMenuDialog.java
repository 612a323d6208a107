/*
 * Dialog that creates one menu item from a typed name and price. On OK it checks both inputs and
 * links the item to unit, group and tax-group records fetched by fixed ids. It then saves the
 * item, confirms with a message and closes as not cancelled.
 */
package com.telvelix.ui.setup.pages;

import com.telvelix.Messages;
import com.telvelix.PosException;
import com.telvelix.model.InventoryUnit;
import com.telvelix.model.MenuGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.model.TaxGroup;
import com.telvelix.model.dao.InventoryUnitDAO;
import com.telvelix.model.dao.MenuGroupDAO;
import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.model.dao.TaxGroupDAO;
import com.telvelix.swing.DoubleTextField;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;

public class SetupMenuDialog extends OkCancelOptionDialog {
	private FixedLengthTextField nameField;
	private DoubleTextField priceField;

	public SetupMenuDialog() {
		setCaption(Messages.getString("SetupMenuDialog.0")); //$NON-NLS-1$

		JPanel contentPane = getContentPanel();
		contentPane.setLayout(new MigLayout());
		nameField = new FixedLengthTextField(20, 200);
		priceField = new DoubleTextField(10, 10);

		contentPane.add(new JLabel(Messages.getString("SetupMenuDialog.1"))); //$NON-NLS-1$
		contentPane.add(nameField, "wrap"); //$NON-NLS-1$

		contentPane.add(new JLabel(Messages.getString("SetupMenuDialog.3"))); //$NON-NLS-1$
		contentPane.add(priceField, "wrap"); //$NON-NLS-1$
	}

	@Override
	public void doOk() {
		String name = nameField.getText();
		double price = priceField.getDoubleOrZero();

		// A blank name such as three spaces, or a negative price such as -5.0, throws a
		// PosException before any lookup or save happens.
		if (StringUtils.isBlank(name)) {
			throw new PosException(Messages.getString("SetupMenuDialog.5")); //$NON-NLS-1$
		}

		if (price < 0) {
			throw new PosException(Messages.getString("NegativePriceNotAllowed")); //$NON-NLS-1$
		}

		// The item is linked to whatever the DAOs return for the ids each, group1 and taxgroup1.
		InventoryUnit unit = InventoryUnitDAO.getInstance().get("each"); //$NON-NLS-1$
		MenuGroup menuGroup = MenuGroupDAO.getInstance().get("group1"); //$NON-NLS-1$
		TaxGroup taxGroup = TaxGroupDAO.getInstance().get("taxgroup1"); //$NON-NLS-1$

		MenuItem menuItem = new MenuItem();
		menuItem.setMenuGroup(menuGroup);
		menuItem.setUnit(unit);
		menuItem.setVisible(true);
		menuItem.setTaxGroup(taxGroup);
		// Every item created here is visible and flagged as an inventory item.
		menuItem.setInventoryItem(true);

		menuItem.setName(name);
		menuItem.setPrice(priceField.getDoubleOrZero());

		MenuItemDAO.getInstance().save(menuItem);

		POSMessageDialog.showMessage(Messages.getString("SetupMenuDialog.9")); //$NON-NLS-1$

		// setCanceled(false) marks the dialog as confirmed. It is reached only when the save did
		// not throw.
		setCanceled(false);
		dispose();
	}
}
