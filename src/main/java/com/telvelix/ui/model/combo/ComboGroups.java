/*
 * Lets the user manage the combo groups of a combo menu item in a tree-table explorer and choose
 * whether combo quantity selection is enabled. The page builds its components only once, on the
 * first initialize call. onNext passes only if the item has combo items or groups, and then writes
 * the groups and the checkbox state into the shared MenuItem. The visibility of the price column
 * follows the menu item's base-price flag and is recomputed whenever the rearrange-columns
 * callback fires.
 */
package com.telvelix.ui.model.combo;

import com.telvelix.Messages;
import com.telvelix.bo.ui.explorer.ComboGroupTreeExplorer;
import com.telvelix.model.ComboGroup;
import com.telvelix.model.ComboItem;
import com.telvelix.model.MenuItem;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.setup.PosWizardPage;
import com.telvelix.util.CurrencyUtil;
import com.telvelix.util.POSUtil;
import com.github.cjwizard.WizardSettings;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JCheckBox;

import org.jdesktop.swingx.table.TableColumnExt;

public class ComboGroups extends PosWizardPage implements ComboPricing.RearrangeColumnsListener {

	private JCheckBox quantitySelectionCheckBox;
	private MenuItem menuItem;
	private ComboGroupTreeExplorer comboGroupExplorer;
	/**
	 * Set at the end of buildPage. The wizard calls initialize every time it serves this page, so
	 * without this flag the checkbox and explorer would be added again on each visit.
	 */
	private boolean initialized;

	public ComboGroups(MenuItem menuItem) {
		super("Page 3", Messages.getString("ComboGroups.0")); //$NON-NLS-1$
		this.menuItem = menuItem;
	}

	@Override
	public void initialize() throws Exception {
		if (!initialized) {
			buildPage();
		}
	}

	private void buildPage() {

		comboGroupExplorer = new ComboGroupTreeExplorer();
		comboGroupExplorer.setMenuItem(menuItem);

		quantitySelectionCheckBox = new JCheckBox(Messages.getString("ComboItemExplorer.1")); //$NON-NLS-1$
		quantitySelectionCheckBox.setSelected(menuItem.isEnableComboQuantitySelection());
		// Toggling writes to the menu item immediately. validateComboGroups copies the checkbox
		// state again, so the item matches the box even if no toggle event ever fired.
		quantitySelectionCheckBox.addActionListener(e -> {
			onQuantitySelectionToggled(e);
		});
		add(quantitySelectionCheckBox, BorderLayout.NORTH);
		add(comboGroupExplorer);

		updateColumnVisibility();
		initialized = true;
	}

	private void updateColumnVisibility() {
		// The rearrange callback can arrive before buildPage has created the explorer, so a null
		// explorer is skipped.
		if (comboGroupExplorer != null) {
			final String currencyName = " (" + CurrencyUtil.getCurrencySymbol() + ")";
			// The column is found by its exact header text: the localized label, a space and the
			// currency symbol in parentheses, such as label + " ($)". The header must be built the
			// same way for the lookup to match.
			TableColumnExt columnExt = comboGroupExplorer.getTreeTable().getColumnExt(Messages.getString("ComboGroupTreeExplorer.13") + currencyName); //$NON-NLS-1$

			// The column is hidden when the combo uses the base price for combo items and shown
			// otherwise.
			columnExt.setVisible(!menuItem.isBasePriceForComboItem());
		}
	}

	private void onQuantitySelectionToggled(ActionEvent e) {
		JCheckBox cb = (JCheckBox) e.getSource();
		menuItem.setEnableComboQuantitySelection(cb.isSelected());
	}

	public List<ComboGroup> getSelectedComboGroups() {
		return comboGroupExplorer.getGroups();
	}

	@Override
	public boolean onNext(WizardSettings settings) {
		return validateComboGroups();
	}

	private boolean validateComboGroups() {
		List<ComboGroup> tableComboGroups = getSelectedComboGroups();
		List<ComboItem> comboItems = menuItem.getComboItems();
		
		// Next is blocked only when both lists are null or empty. Combo items from the previous
		// page or groups from this one are enough on their own.
		if((comboItems == null || comboItems.isEmpty()) && (tableComboGroups == null || tableComboGroups.isEmpty())) {
			POSMessageDialog.showError(POSUtil.getFocusedWindow(), Messages.getString("MenuItemForm.61")); //$NON-NLS-1$
			return false;
		}
		
		// The explorer's groups replace the groups on the menu item.
		menuItem.setComboGroups(tableComboGroups);
		menuItem.setEnableComboQuantitySelection(quantitySelectionCheckBox.isSelected());
		return true;
	}

	@Override
	public void finish() throws Exception {

	}

	/**
	 * Callback from ComboPricing.RearrangeColumnsListener. It re-applies the column visibility in
	 * case the base-price setting has changed.
	 */
	@Override
	public void doRearrangeComboGroupTable() {
		updateColumnVisibility();

	}

}
