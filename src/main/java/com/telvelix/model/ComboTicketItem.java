package com.telvelix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A ticket item sold as a combo: its combo items are its children.
 */
public class ComboTicketItem extends ModifiableTicketItem {
	private static final long serialVersionUID = 1L;

	private List<TicketItem> comboItems;

	public ComboTicketItem() {
		// Both constructors mark the item as a combo, so every instance of this type reports it.
		setComboItem(true);
	}

	public ComboTicketItem(String id) {
		super(id);
		setComboItem(true);
	}

	@Override
	public List<TicketItem> getComboItems() {
		return comboItems;
	}

	@Override
	public void setComboItems(List<TicketItem> comboItems) {
		this.comboItems = comboItems;
	}

	/**
	 * The item becomes a child of this combo: it is priced and printed with it, not on its own.
	 */
	@Override
	public void addTocomboItems(TicketItem item) {
		if (comboItems == null) {
			// The list is created on the first add, so getComboItems returns null until then.
			comboItems = new ArrayList<>();
		}
		item.setComboChild(true);
		item.setParentTicketItem(this);
		comboItems.add(item);
	}
}
