package com.telvelix.model;

import com.telvelix.model.base.BaseTicketItemModifier;
import com.telvelix.model.ext.KitchenStatus;
import com.telvelix.util.NumberUtil;

public class TicketItemModifier extends BaseTicketItemModifier {
	private static final long serialVersionUID = 1L;

	public TicketItemModifier() {
	}

	public TicketItemModifier(java.lang.String id) {
		super(id);
	}

	public static final int NORMAL_MODIFIER = 1;

	/**
	 * subtotal = (unit price + extra price) x quantity; tax at the modifier's rate in percent.
	 */
	public void calculatePrice() {
		// (2.00 + 0.50) x 3 = 7.50; at an 8% rate the tax is 0.60 and the total 8.10, unrounded.
		double subtotal = (getUnitPrice() + getExtraUnitPrice()) * getItemQuantity();
		setSubTotalAmount(subtotal);
		setTaxAmount(subtotal * getTaxRate() / 100);
		// The total reads back the tax just stored.
		setTotalAmount(subtotal + getTaxAmount());
	}

	/**
	 * The modifier's tax rate in percent (a modifier has one rate).
	 */
	public double getTotalTaxRate() {
		return getTaxRate();
	}

	/**
	 * unit cost x quantity, as the subtotal counts the price.
	 */
	public double getTotalCost() {
		return getUnitCost() * getItemQuantity();
	}

	public Double getSubtotalAmount() {
		return getSubTotalAmount();
	}

	/**
	 * The modifier's line as shown under its item: indented, with its quantity when more than one.
	 */
	public String getNameDisplay() {
		// HTML non-breaking spaces, so the indent shows only where the text is rendered as HTML.
		String display = "&nbsp;&nbsp;&nbsp;"; //$NON-NLS-1$
		// A quantity of 1 has no prefix; 2 gives "2x Cheese".
		if (getItemQuantity() != 1) {
			display += NumberUtil.trimDecilamIfNotNeeded(getItemQuantity(), true) + "x "; //$NON-NLS-1$
		}
		return display + getName();
	}

	public void setKitchenStatusValue(KitchenStatus kitchenStatus) {
		setKitchenStatus(kitchenStatus.name());
	}

	/**
	 * Takes in the other's quantity (the same modifier, chosen once more).
	 */
	public void merge(TicketItemModifier other) {
		// Only the quantity is merged; the amounts stay as they were until calculatePrice runs
		// again.
		setItemQuantity(getItemQuantity() + other.getItemQuantity());
	}

	private transient MenuModifier menuModifier;

	/**
	 * The menu modifier this modifier was chosen from (by its item id).
	 */
	public MenuModifier getMenuModifier() {
		// Looked up once and kept in a transient field. A lookup that finds nothing leaves the
		// field null, so the next call tries again.
		if (menuModifier == null && getItemId() != null) {
			menuModifier = com.telvelix.model.dao.MenuModifierDAO.getInstance().get(getItemId());
		}
		return menuModifier;
	}

	/**
	 * The price with the modifier's multiplier (its rate in percent); the price itself without one.
	 */
	public Double getMultiplierPrice(double price) {
		Multiplier multiplier = getMultiplierName() == null ? null : com.telvelix.model.util.DataProvider.get().getMultiplierById(getMultiplierName());
		// The rate is a percentage: a price of 4.00 at rate 150 gives 6.00.
		return multiplier == null ? price : price * multiplier.getRate() / 100;
	}

	private transient Double ticketItemQuantity;

	/**
	 * The quantity of the ticket item the modifier belongs to, as a report query gives it.
	 */
	public Double getTicketItemQuantity() {
		return ticketItemQuantity;
	}

	public void setTicketItemQuantity(Double ticketItemQuantity) {
		this.ticketItemQuantity = ticketItemQuantity;
	}

	public void setMenuModifier(MenuModifier menuModifier) {
		this.menuModifier = menuModifier;
	}
	/**
	 * The modifier's tax by the taxes of its ticket item: its tax amount shared among them in
	 * proportion to their rates (none when the item has no taxes).
	 */
	public java.util.List<TicketItemTax> getTaxes() {
		java.util.List<TicketItemTax> taxes = new java.util.ArrayList<>();
		TicketItem ticketItem = getTicketItem();
		if (ticketItem == null || ticketItem.getTaxes() == null || ticketItem.getTaxes().isEmpty()) {
			return taxes;
		}
		double totalRate = 0;
		for (TicketItemTax itemTax : ticketItem.getTaxes()) {
			// A null rate counts as 0.
			totalRate += itemTax.getRate() == null ? 0 : itemTax.getRate();
		}
		double taxAmount = getTaxAmount() == null ? 0 : getTaxAmount();
		for (TicketItemTax itemTax : ticketItem.getTaxes()) {
			double rate = itemTax.getRate() == null ? 0 : itemTax.getRate();
			TicketItemTax tax = new TicketItemTax();
			tax.setId(itemTax.getId());
			tax.setName(itemTax.getName());
			tax.setRate(rate);
			// A tax of 1.00 over rates 5 and 10 splits about one third and two thirds. The rounded
			// shares may not add back exactly to the tax. When all rates are 0 the tax is split
			// evenly, unrounded.
			tax.setTaxAmount(totalRate == 0 ? taxAmount / ticketItem.getTaxes().size() : NumberUtil.round(taxAmount * rate / totalRate));
			taxes.add(tax);
		}
		return taxes;
	}

	/** Priced for the part of the pizza it is put on only. */
	private Boolean shouldSectionWisePrice;

	public boolean isShouldSectionWisePrice() {
		// Unset counts as false.
		return Boolean.TRUE.equals(shouldSectionWisePrice);
	}

	public void setShouldSectionWisePrice(boolean shouldSectionWisePrice) {
		this.shouldSectionWisePrice = shouldSectionWisePrice;
	}
}
