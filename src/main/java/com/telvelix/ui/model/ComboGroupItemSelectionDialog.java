/*
 * Edits one combo group in place. The constructor copies the group's name, quantity bounds and
 * items into the fields and the item selection view. doOk checks the input and writes it back into
 * the same ComboGroup object. Nothing is saved here; the caller reads the group after a
 * not-canceled close.
 */
package com.telvelix.ui.model;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

import com.telvelix.Messages;
import com.telvelix.POSConstants;
import com.telvelix.model.ComboGroup;
import com.telvelix.model.MenuItem;
import com.telvelix.swing.FixedLengthTextField;
import com.telvelix.swing.IntegerTextField;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.util.POSUtil;

import net.miginfocom.swing.MigLayout;

/**
 * Sets a combo group of a combo item: its name, how many of its items the guest picks at least and
 * at most, and the items (combo items and the combo itself aside). OK writes them into the group.
 */
public class ComboGroupItemSelectionDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;
	private final ComboGroup comboGroup;
	private final FixedLengthTextField nameField = new FixedLengthTextField(20, 255);
	private final IntegerTextField minQuantityField = new IntegerTextField(5);
	private final IntegerTextField maxQuantityField = new IntegerTextField(5);
	private final MenuItemSelectionView itemSelectionView;

	public ComboGroupItemSelectionDialog(MenuItem menuItem, ComboGroup comboGroup) {
		this(menuItem, comboGroup, false);
	}

	/**
	 * In edit mode the fields show the group as it is; a new group starts at one item to pick.
	 */
	public ComboGroupItemSelectionDialog(MenuItem menuItem, ComboGroup comboGroup, boolean editMode) {
		super(POSUtil.getFocusedWindow(), Messages.getString("ComboGroupItemSelectionDialog.title")); //$NON-NLS-1$
		this.comboGroup = comboGroup;
		// The view starts with the group's current items as its selection. It is given the menu
		// item's id, or null when there is no menu item, and is set to hide combo items and
		// variant parents.
		itemSelectionView = new MenuItemSelectionView(comboGroup.getItems(), true, null, null, false, menuItem == null ? null : menuItem.getId());
		itemSelectionView.setShowComboItem(false);
		itemSelectionView.setShowVariantParent(false);

		JPanel fieldPanel = new JPanel(new MigLayout("ins 0", "[][grow][][][][]", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fieldPanel.add(new JLabel(POSConstants.NAME));
		fieldPanel.add(nameField, "growx"); //$NON-NLS-1$
		fieldPanel.add(new JLabel(Messages.getString("ComboGroupTreeExplorer.2"))); //$NON-NLS-1$
		fieldPanel.add(minQuantityField);
		fieldPanel.add(new JLabel(Messages.getString("ComboGroupTreeExplorer.4"))); //$NON-NLS-1$
		fieldPanel.add(maxQuantityField);
		getContentPanel().setLayout(new BorderLayout(5, 5));
		getContentPanel().add(fieldPanel, BorderLayout.NORTH);
		getContentPanel().add(itemSelectionView);

		nameField.setText(comboGroup.getName());
		int min = comboGroup.getMinQuantity();
		int max = comboGroup.getMaxQuantity();
		// Outside edit mode, a bound of zero or less shows as 1, so a new group with min 0 and max
		// 0 opens as 1 and 1. In edit mode the stored values show as they are, zero included.
		minQuantityField.setText(String.valueOf(editMode || min > 0 ? min : 1));
		maxQuantityField.setText(String.valueOf(editMode || max > 0 ? max : 1));
	}

	public void setHidePizzaItem(boolean hidePizzaItem) {
		itemSelectionView.setHidePizzaItem(hidePizzaItem);
	}

	@Override
	public void open() {
		// Running the search before super.open fills the item list before the dialog opens.
		itemSelectionView.searchItem();
		super.open();
	}

	@Override
	public void doOk() {
		String name = nameField.getText().trim();
		if (StringUtils.isBlank(name)) {
			POSMessageDialog.showError(this, POSConstants.NAME_REQUIRED);
			return;
		}
		int min = minQuantityField.getInteger();
		int max = maxQuantityField.getInteger();
		// The maximum must be at least 1 and not below the minimum. For example, min 2 with max 1
		// is refused, while min 0 with max 3 passes, as does min 1 with max 1.
		if (max <= 0 || min > max) {
			POSMessageDialog.showError(this, Messages.getString("ComboGroupItemSelectionDialog.invalidQuantity")); //$NON-NLS-1$
			return;
		}
		List<MenuItem> items = itemSelectionView.getSelectedMenuItemList();
		if (items.isEmpty()) {
			POSMessageDialog.showError(this, Messages.getString("MenuItemSelectionDialog.14")); //$NON-NLS-1$
			return;
		}
		comboGroup.setName(name);
		comboGroup.setMinQuantity(min);
		comboGroup.setMaxQuantity(max);
		// The group gets its own copy of the picked items, so later changes to the view's list do
		// not reach it. All checks run before any field of the group changes, so a refusal leaves
		// the group untouched.
		comboGroup.setItems(new ArrayList<>(items));
		setCanceled(false);
		dispose();
	}
}
