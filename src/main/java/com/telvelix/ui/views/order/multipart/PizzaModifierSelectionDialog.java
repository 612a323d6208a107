package com.telvelix.ui.views.order.multipart;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.telvelix.Messages;
import com.telvelix.model.MenuItem;
import com.telvelix.model.PizzaPrice;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.swing.POSToggleButton;
import com.telvelix.ui.dialog.POSMessageDialog;
import com.telvelix.ui.views.order.modifier.ModifierSelectionDialog;
import com.telvelix.ui.views.order.modifier.ModifierSelectionModel;
import com.telvelix.util.NumberUtil;

/**
 * The modifier selection of a pizza: a size is picked first (each at the item's price in that
 * size, for the ticket's order type or any), then its toppings as for other items. OK sets the
 * size (the item's size modifier) and the size's price on the item.
 */
public class PizzaModifierSelectionDialog extends ModifierSelectionDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by price entry in the menu item's list order, so the buttons show in that order; doOk
	 * finds the chosen size through this map.
	 */
	private final Map<PizzaPrice, POSToggleButton> sizeButtons = new LinkedHashMap<>();
	/** Whether the pizza may be split into parts with their own toppings (not offered here). */
	private boolean allowCreateMultiPizza;

	public PizzaModifierSelectionDialog(Ticket ticket, TicketItem ticketItem, MenuItem menuItem, boolean allowCreateMultiPizza) {
		super(new ModifierSelectionModel(ticket, ticketItem, menuItem));
		this.allowCreateMultiPizza = allowCreateMultiPizza;
		JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
		sizePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("PizzaModifierSelectionDialog.0"))); //$NON-NLS-1$
		ButtonGroup group = new ButtonGroup();
		// The item's current size, matched by name, preselects its button, so reopening an item
		// shows the size it already has.
		String selectedSize = ticketItem.getSizeModifier() == null ? null : ticketItem.getSizeModifier().getName();
		if (menuItem.getPizzaPriceList() != null) {
			for (PizzaPrice pizzaPrice : menuItem.getPizzaPriceList()) {
				// A price with no size is skipped, and so is one for another order type; a price
				// with no order type, or no ticket to compare with, is offered for any.
				if (pizzaPrice.getSize() == null || (pizzaPrice.getOrderType() != null && ticket != null && !pizzaPrice.getOrderType().equals(ticket.getOrderType()))) {
					continue;
				}
				POSToggleButton button = new POSToggleButton(pizzaPrice.getSize().getName() + " " + NumberUtil.formatAmount(pizzaPrice.getPrice())); //$NON-NLS-1$
				button.setSelected(pizzaPrice.getSize().getName().equals(selectedSize));
				group.add(button);
				sizeButtons.put(pizzaPrice, button);
				sizePanel.add(button);
			}
		}
		getContentPanel().add(sizePanel, BorderLayout.NORTH);
	}

	public void setAllowCreateMultiPizza(boolean allowCreateMultiPizza) {
		this.allowCreateMultiPizza = allowCreateMultiPizza;
	}

	public boolean isAllowCreateMultiPizza() {
		return allowCreateMultiPizza;
	}

	@Override
	public void doOk() {
		// No size picked refuses OK and leaves the item as it was; the group lets at most one
		// button be selected.
		PizzaPrice size = null;
		for (Map.Entry<PizzaPrice, POSToggleButton> entry : sizeButtons.entrySet()) {
			if (entry.getValue().isSelected()) {
				size = entry.getKey();
			}
		}
		if (size == null) {
			POSMessageDialog.showError(this, Messages.getString("PizzaModifierSelectionDialog.1")); //$NON-NLS-1$
			return;
		}
		TicketItem ticketItem = getModel().getTicketItem();
		// A new size modifier replaces any earlier one. It is priced at 0 so the size adds nothing
		// beside the item's unit price, which takes the size's price.
		TicketItemModifier sizeModifier = new TicketItemModifier();
		sizeModifier.setName(size.getSize().getName());
		sizeModifier.setUnitPrice(0.0);
		sizeModifier.setItemQuantity(1.0);
		sizeModifier.setTicketItem(ticketItem);
		ticketItem.setSizeModifier(sizeModifier);
		ticketItem.setUnitPrice(size.getPrice());
		// The size and price are set before the base OK handles the toppings; a refused size never
		// reaches it.
		super.doOk();
	}
}
