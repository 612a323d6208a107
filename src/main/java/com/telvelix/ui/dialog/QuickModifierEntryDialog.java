/*
 * Lets the user pick which of all modifier groups apply to a menu item, each with a least
 * quantity. The item's existing specs are indexed by group, so their groups start ticked with
 * their old least quantity. One checkbox and one spinner per group are kept in maps keyed by
 * group. On OK a fresh spec list is built from the ticked boxes, reusing the old spec objects
 * where they exist, and getMenuItemModifierSpecList then returns it.
 */
package com.telvelix.ui.dialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.telvelix.Messages;
import com.telvelix.model.MenuItem;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.ModifierGroup;
import com.telvelix.model.dao.ModifierGroupDAO;
import com.telvelix.swing.TransparentPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Picks the modifier groups of a menu item being entered, each with the least number of its
 * modifiers to choose. The item's groups already set are ticked, and keep their settings.
 */
public class QuickModifierEntryDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * The three maps use ModifierGroup as the key, so lookups depend on that class's equals and
	 * hashCode; the linked maps keep the DAO's order, which becomes the order of the result list.
	 */
	private final Map<ModifierGroup, JCheckBox> checkBoxes = new LinkedHashMap<>();
	private final Map<ModifierGroup, JSpinner> minQuantities = new LinkedHashMap<>();
	private final Map<ModifierGroup, MenuItemModifierSpec> oldSpecs = new LinkedHashMap<>();
	private List<MenuItemModifierSpec> menuItemModifierSpecList;

	public QuickModifierEntryDialog(MenuItem menuItem) {
		super(com.telvelix.util.POSUtil.getFocusedWindow(), true);
		// An item with a null spec collection is treated as having no groups set.
		if (menuItem.getMenuItemModiferSpecs() != null) {
			for (MenuItemModifierSpec spec : menuItem.getMenuItemModiferSpecs()) {
				oldSpecs.put(spec.getModifierGroup(), spec);
			}
		}
		// Three columns per group: checkbox, label, spinner; "wrap 3" starts the next group's row.
		TransparentPanel groupsPanel = new TransparentPanel(new MigLayout("wrap 3", "[grow][][]")); //$NON-NLS-1$ //$NON-NLS-2$
		for (ModifierGroup group : ModifierGroupDAO.getInstance().findAll()) {
			MenuItemModifierSpec oldSpec = oldSpecs.get(group);
			JCheckBox checkBox = new JCheckBox(group.getName(), oldSpec != null);
			// A group with no old spec, or a spec with a null least quantity, starts at 0.
			int minQuantity = oldSpec == null || oldSpec.getMinQuantity() == null ? 0 : oldSpec.getMinQuantity();
			// The least quantity can be 0 to 99 in steps of 1; an old value outside that range is
			// still handed to the model unchanged.
			JSpinner minQuantitySpinner = new JSpinner(new SpinnerNumberModel(minQuantity, 0, 99, 1));
			checkBoxes.put(group, checkBox);
			minQuantities.put(group, minQuantitySpinner);
			groupsPanel.add(checkBox);
			groupsPanel.add(new JLabel(Messages.getString("QuickModifierEntryDialog.0"))); //$NON-NLS-1$
			groupsPanel.add(minQuantitySpinner);
		}
		getContentPanel().setLayout(new java.awt.BorderLayout());
		getContentPanel().add(new JScrollPane(groupsPanel));
	}

	@Override
	public void doOk() {
		// A new list on each OK; unticked groups are left out, and so is any old spec whose group
		// is not among the groups the DAO returned, since only the checkbox map is walked.
		menuItemModifierSpecList = new ArrayList<>();
		for (Map.Entry<ModifierGroup, JCheckBox> entry : checkBoxes.entrySet()) {
			if (!entry.getValue().isSelected()) {
				continue;
			}
			// An existing spec is updated in place rather than replaced, so everything on it
			// except the least quantity is kept.
			MenuItemModifierSpec spec = oldSpecs.get(entry.getKey());
			if (spec == null) {
				spec = new MenuItemModifierSpec();
				spec.setModifierGroup(entry.getKey());
			}
			// The cast holds because the number model was built from int values, so the spinner's
			// value is an Integer.
			spec.setMinQuantity((Integer) minQuantities.get(entry.getKey()).getValue());
			menuItemModifierSpecList.add(spec);
		}
		setCanceled(false);
		dispose();
	}

	/**
	 * The item's modifier groups as chosen (null until OK is pressed).
	 */
	public List<MenuItemModifierSpec> getMenuItemModifierSpecList() {
		// Remains null when the dialog was canceled.
		return menuItemModifierSpecList;
	}
}
