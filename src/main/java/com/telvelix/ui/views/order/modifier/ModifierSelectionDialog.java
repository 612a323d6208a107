/*
 * Builds a modal dialog with one titled row of toggle buttons for each enabled modifier spec of
 * the menu item that has a group, and records each modifier's button in an insertion-ordered map.
 * Each button starts pressed if the ticket item already has that modifier. On OK, updateModifiers
 * compares every button with the item, adds or removes modifiers to match, and reprices the item.
 * doOk then marks the dialog not canceled and closes it. Subclasses add panels around groupsPanel
 * and call doOk after their own changes.
 */
package com.telvelix.ui.views.order.modifier;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.swing.PosScrollPane;
import com.telvelix.ui.dialog.OkCancelOptionDialog;
import com.telvelix.util.NumberUtil;
import com.telvelix.util.POSUtil;

/**
 * Picks the modifiers of an item being ordered: a titled row of buttons per enabled modifier
 * group of the item, those already on the item pressed. OK puts the pressed ones on the item (at
 * their prices) and takes the others off.
 */
public class ModifierSelectionDialog extends OkCancelOptionDialog {
	private static final long serialVersionUID = 1L;

	private final ModifierSelectionModel model;
	/**
	 * Kept in creation order so that updateModifiers works through modifiers in display order. A
	 * modifier object that appears in two groups keeps only its later button here.
	 */
	private final Map<MenuModifier, POSToggleButton> modifierButtons = new LinkedHashMap<>();
	protected final JPanel groupsPanel = new JPanel();

	public ModifierSelectionDialog(ModifierSelectionModel model) {
		// Owned by whatever window has focus; true makes the dialog modal.
		super(POSUtil.getFocusedWindow(), true);
		this.model = model;
		setCaption(model.getMenuItem().getDisplayName() + " - " + Messages.getString("ModifierSelectionDialog.0")); //$NON-NLS-1$ //$NON-NLS-2$
		groupsPanel.setLayout(new BoxLayout(groupsPanel, BoxLayout.Y_AXIS));
		// With no specs, or none enabled with a group, the panel stays empty.
		if (model.getMenuItem().getMenuItemModiferSpecs() != null) {
			for (MenuItemModifierSpec spec : model.getMenuItem().getMenuItemModiferSpecs()) {
				if (spec.isEnable() && spec.getModifierGroup() != null) {
					groupsPanel.add(createGroupPanel(spec));
				}
			}
		}
		getContentPanel().setLayout(new BorderLayout(5, 5));
		getContentPanel().add(new PosScrollPane(groupsPanel), BorderLayout.CENTER);
		setSize(800, 600);
	}

	private JPanel createGroupPanel(MenuItemModifierSpec spec) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
		panel.setBorder(BorderFactory.createTitledBorder(spec.getModifierGroup().getName()));
		if (spec.getModifierGroup().getModifiers() == null) {
			return panel;
		}
		for (MenuModifier modifier : spec.getModifierGroup().getModifiers()) {
			// Ties the modifier to the spec it is shown under. A modifier listed under several
			// specs ends up with the last one.
			modifier.setMenuItemModifierSpec(spec);
			// A null price counts as 0. A free modifier shows only its name, and one priced at 1.5
			// shows its name followed by the formatted 1.5.
			double price = modifier.getPrice() == null ? 0 : modifier.getPrice();
			POSToggleButton button = new POSToggleButton(price == 0 ? modifier.getName() : modifier.getName() + " " + NumberUtil.formatAmount(price)); //$NON-NLS-1$
			button.setSelected(model.getTicketItem().findTicketItemModifierFor(modifier) != null);
			modifierButtons.put(modifier, button);
			panel.add(button);
		}
		return panel;
	}

	public ModifierSelectionModel getModel() {
		return model;
	}

	/** Puts the pressed modifiers on the item and takes the others off. */
	protected void updateModifiers() {
		TicketItem ticketItem = model.getTicketItem();
		for (Map.Entry<MenuModifier, POSToggleButton> entry : modifierButtons.entrySet()) {
			TicketItemModifier existing = ticketItem.findTicketItemModifierFor(entry.getKey());
			// Only differences are applied. Pressed but missing is added as a normal modifier with
			// the ticket's order type (null without a ticket), unpressed but present is removed,
			// and anything already matching is left alone.
			if (entry.getValue().isSelected() && existing == null) {
				ticketItem.addTicketItemModifier(entry.getKey(), TicketItemModifier.NORMAL_MODIFIER, model.getTicket() == null ? null : model.getTicket().getOrderType(), null);
			}
			else if (!entry.getValue().isSelected() && existing != null) {
				ticketItem.removeTicketItemModifier(existing);
			}
		}
		// Repriced once, after all additions and removals.
		ticketItem.calculatePrice();
	}

	@Override
	public void doOk() {
		updateModifiers();
		// Marked not canceled before closing, so the caller sees OK when the modal dialog returns.
		setCanceled(false);
		dispose();
	}
}
