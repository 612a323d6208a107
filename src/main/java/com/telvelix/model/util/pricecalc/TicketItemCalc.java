package com.telvelix.model.util.pricecalc;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import com.telvelix.model.CashDrawer;
import com.telvelix.model.ComboTicketItem;
import com.telvelix.model.MenuItemModifierSpec;
import com.telvelix.model.MenuModifier;
import com.telvelix.model.Multiplier;
import com.telvelix.model.OrderType;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemDiscount;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemModifierGroup;
import com.telvelix.model.TicketItemTax;
import com.telvelix.model.User;
import com.telvelix.model.VoidItem;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

/**
 * Prices a ticket item, adds and removes its modifiers, and voids it.
 * <p>
 * The price: subtotal = unit price x quantity (the subtotal without modifiers) + the modifiers.
 * The item's own modifiers are priced for the whole line; the modifiers of its modifier groups are
 * priced for one unit and count once for each unit. The discount (the item's discount rate in
 * percent and each of its discounts) is taken from the discountable subtotal, never more than it.
 * The tax, at the item's tax rate plus the rates of its taxes, is on the subtotal without modifiers
 * less its share of the discount (taken out of the price where the tax is included); the modifiers
 * bring their own tax. total = subtotal - discount + tax (the tax not added again where included).
 */
public class TicketItemCalc {

	public void calculatePrice(TicketItem ticketItem) {
		double quantity = ticketItem.getQuantity();
		// 2 units at 5.00 give 10.00.
		double subtotalWithoutModifiers = ticketItem.getUnitPrice() * quantity;

		double modifiersSubtotal = 0;
		double modifiersTax = 0;
		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		if (ticketItemModifiers != null) {
			// The item's own modifiers are priced for the whole line, so their subtotals are not
			// multiplied by the quantity.
			for (TicketItemModifier modifier : ticketItemModifiers) {
				modifier.calculatePrice();
				modifiersSubtotal += modifier.getSubtotalAmount();
				modifiersTax += modifier.getTaxAmount();
			}
		}
		double groupModifiersSubtotal = 0;
		if (ticketItem.getTicketItemModifierGroups() != null) {
			for (TicketItemModifierGroup group : ticketItem.getTicketItemModifierGroups()) {
				for (TicketItemModifier modifier : group.getTicketItemModifiers()) {
					modifier.calculatePrice();
					// Group modifiers are priced for one unit. A 0.50 modifier on 2 units adds
					// 1.00, and its tax is multiplied the same way.
					groupModifiersSubtotal += modifier.getSubTotalAmount() * quantity;
					modifiersTax += modifier.getTaxAmount() * quantity;
				}
			}
		}
		double subtotal = subtotalWithoutModifiers + modifiersSubtotal + groupModifiersSubtotal;
		ticketItem.setSubtotalAmountWithoutModifiers(subtotalWithoutModifiers);
		ticketItem.setSubtotalAmount(subtotal);

		// Group modifiers are always added to the discountable amount here, beyond what
		// getDiscountableSubtotal holds.
		double discountable = ticketItem.getDiscountableSubtotal() + groupModifiersSubtotal;
		double discount = calculateDiscount(ticketItem, discountable);
		// The part of the discount that falls on the item itself. A discount of 2.20 on 11.00
		// discountable, with 10.00 from the item, gives 2.00. The zero check avoids dividing by
		// zero.
		double discountWithoutModifiers = discountable == 0 ? 0 : discount * subtotalWithoutModifiers / discountable;

		double taxRate = ticketItem.getTaxRate() + ticketItem.getTotalTaxRate();
		double taxable = subtotalWithoutModifiers - discountWithoutModifiers;
		double taxWithoutModifiers;
		if (ticketItem.isTaxIncluded()) {
			// Included tax is taken out of the price: 115.00 at 15% holds 15.00 of tax.
			taxWithoutModifiers = taxable - taxable / (1 + taxRate / 100);
		}
		else {
			// Tax added on top: 100.00 at 15% adds 15.00.
			taxWithoutModifiers = taxable * taxRate / 100;
		}
		List<TicketItemTax> taxes = ticketItem.getTaxes();
		if (taxes != null && !taxes.isEmpty()) {
			for (TicketItemTax tax : taxes) {
				// The item's tax is split among its taxes by rate. At 10% and 5%, a tax of 15.00
				// becomes 10.00 and 5.00. A zero total rate gives zero and avoids dividing by
				// zero.
				tax.setTaxAmount(taxRate == 0 ? 0 : taxWithoutModifiers * tax.getRate() / taxRate);
			}
			// Runs after every tax amount is set, so the rebuild uses the new amounts.
			ticketItem.buildTaxes();
		}
		double tax = taxWithoutModifiers + modifiersTax;
		// Where tax is included, the item's tax is already in the subtotal, so only the modifiers'
		// tax is added.
		double addedTax = ticketItem.isTaxIncluded() ? modifiersTax : tax;
		double total = subtotal - discount + addedTax;

		ticketItem.setDiscountAmount(discount);
		ticketItem.setTaxAmountWithoutModifiers(taxWithoutModifiers);
		ticketItem.setTaxAmount(tax);
		ticketItem.setTotalAmountWithoutModifiers(subtotalWithoutModifiers - discountWithoutModifiers + (ticketItem.isTaxIncluded() ? 0 : taxWithoutModifiers));
		ticketItem.setTotalAmount(total);

		// The adjusted values are set to exactly the amounts just calculated.
		ticketItem.setAdjustedUnitPrice(ticketItem.getUnitPrice());
		ticketItem.setAdjustedSubtotal(subtotal);
		ticketItem.setAdjustedDiscount(discount);
		ticketItem.setAdjustedTax(tax);
		ticketItem.setAdjustedTotal(total);

		if (ticketItem instanceof ComboTicketItem && ticketItem.getComboItems() != null) {
			for (TicketItem comboItem : ticketItem.getComboItems()) {
				// Each combo item is priced on its own after the combo line, with the same rules.
				calculatePrice(comboItem);
			}
		}
	}

	/**
	 * The discount on the discountable amount: the item's discount rate in percent, then each
	 * discount whose minimum amount is reached (0: an amount off each unit, 1: a percentage, 2: a
	 * fixed price for each unit, 3: an amount off the line). Each discount keeps what it came to;
	 * the whole never exceeds the discountable amount.
	 */
	public double calculateDiscount(TicketItem ticketItem, double discountable) {
		double quantity = ticketItem.getQuantity();
		// The item's discount rate is taken first, and each discount below gets only what is left.
		double discount = discountable * ticketItem.getDiscountRate() / 100;
		List<TicketItemDiscount> discounts = ticketItem.getDiscounts();
		if (discounts != null) {
			for (TicketItemDiscount itemDiscount : discounts) {
				double amount = 0;
				// The minimum is compared with the absolute amount, so a return line (negative
				// amount) can qualify too.
				if (Math.abs(discountable) >= itemDiscount.getMinimumAmount()) {
					double value = itemDiscount.getValue();
					switch (itemDiscount.getType()) {
						case TicketItemDiscount.TYPE_PERCENTAGE:
							amount = discountable * value / 100;
							break;
						case TicketItemDiscount.TYPE_FIXED_PRICE:
							// Unit price 5.00, fixed price 3.00 and quantity 2 give 4.00. A unit
							// price already under the fixed price gives 0.
							amount = Math.max(0, ticketItem.getUnitPrice() - value) * quantity;
							break;
						case TicketItemDiscount.TYPE_AMOUNT:
							amount = value * quantity;
							break;
						default:
							// Any other type code takes the whole value off the line once.
							amount = value;
					}
				}
				// Capped at what is left. With 10.00 discountable and 8.00 already taken, a
				// discount of 5.00 gets 2.00. A negative line is capped the same way from below.
				amount = discountable < 0 ? Math.max(amount, discountable - discount) : Math.min(amount, discountable - discount);
				itemDiscount.setAmount(amount);
				discount += amount;
			}
			// Runs after every discount's amount is set.
			ticketItem.buildDiscounts();
		}
		// a return line (negative amount) gets back at most its own negative discount
		return discountable < 0 ? Math.max(discount, discountable) : Math.min(discount, discountable);
	}

	/**
	 * Prices a combo item: with repriceItems each of its items first takes its menu item's current
	 * price; then the combo and its items are priced.
	 */
	public void doCalculateComboItemPrice(TicketItem comboTicketItem, boolean repriceItems) {
		if (repriceItems && comboTicketItem.getComboItems() != null) {
			for (TicketItem comboItem : comboTicketItem.getComboItems()) {
				// Items with no menu item, or a menu item with no price, keep their current unit
				// price.
				if (comboItem.getMenuItem() != null && comboItem.getMenuItem().getPrice() != null) {
					comboItem.setUnitPrice(comboItem.getMenuItem().getPrice());
				}
			}
		}
		calculatePrice(comboTicketItem);
	}

	/**
	 * A modifier of the menu modifier for the item, at the menu modifier's price for the multiplier,
	 * added to the item's modifiers.
	 */
	public TicketItemModifier addTicketItemModifier(TicketItem ticketItem, MenuModifier menuModifier, int modifierType, OrderType type,
			Multiplier multiplier, double quantity) {
		TicketItemModifier ticketItemModifier = new TicketItemModifier();
		ticketItemModifier.setItemId(menuModifier.getId());
		ticketItemModifier.setGroupId(menuModifier.getModifierGroup() == null ? null : menuModifier.getModifierGroup().getId());
		ticketItemModifier.setName(menuModifier.getName());
		ticketItemModifier.setMultiplierName(multiplier == null ? null : multiplier.getId());
		ticketItemModifier.setUnitPrice(menuModifier.getPriceForMultiplier(multiplier));
		ticketItemModifier.setItemQuantity(quantity);
		ticketItemModifier.setModifierType(modifierType);
		ticketItemModifier.setShouldPrintToKitchen(ticketItem.isShouldPrintToKitchen());
		ticketItemModifier.setTicketItem(ticketItem);
		// The modifier is added unpriced. The item's totals change only when calculatePrice runs
		// again.
		ticketItem.addToticketItemModifiers(ticketItemModifier);
		return ticketItemModifier;
	}

	/**
	 * Prices the modifiers of the spec's group by the group's price for their number.
	 */
	public void updateModifiersUnitPriceByGroup(TicketItem ticketItem, MenuItemModifierSpec modifierSpec) {
		// The spec must have a modifier group, or this throws.
		ticketItem.updateModifiersUnitPriceByGroup(modifierSpec, modifierSpec.getModifierGroup(), modifierSpec.getModifierGroup().getId());
	}

	/**
	 * How many of the spec's group's modifiers the item holds (information-only lines aside).
	 */
	public int countModifierFromGroup(TicketItem ticketItem, MenuItemModifierSpec menuItemModifierSpec) {
		double count = 0;
		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		// A spec without a group counts the modifiers that have no group id.
		String groupId = menuItemModifierSpec.getModifierGroup() == null ? null : menuItemModifierSpec.getModifierGroup().getId();
		if (ticketItemModifiers != null) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				if (!ticketItemModifier.isInfoOnly() && Objects.equals(groupId, ticketItemModifier.getGroupId())) {
					// Quantities are summed, not lines. The cast below drops the fraction, so 2.5
					// counts as 2.
					count += ticketItemModifier.getItemQuantity();
				}
			}
		}
		return (int) count;
	}

	/**
	 * True when the item holds at least the spec's minimum number of its group's modifiers.
	 */
	public boolean requiredModifiersAdded(TicketItem ticketItem, MenuItemModifierSpec menuItemModifierSpec) {
		return countModifierFromGroup(ticketItem, menuItemModifierSpec) >= menuItemModifierSpec.getMinQuantity();
	}

	public boolean deleteTicketItemModifier(TicketItem ticketItem, TicketItemModifier ticketItemModifierToRemove) {
		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		// Removes the first modifier equal to the given one. An item with no modifier list gives
		// false.
		return ticketItemModifiers != null && ticketItemModifiers.remove(ticketItemModifierToRemove);
	}

	/**
	 * Removes the first modifier of the same name.
	 */
	public boolean deleteTicketItemModifierByName(TicketItem ticketItem, TicketItemModifier ticketItemModifierToRemove) {
		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		if (ticketItemModifiers == null) {
			return false;
		}
		for (Iterator<TicketItemModifier> iterator = ticketItemModifiers.iterator(); iterator.hasNext();) {
			// Compared by name only. Two null names match.
			if (Objects.equals(iterator.next().getName(), ticketItemModifierToRemove.getName())) {
				iterator.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks the item voided (or returned) at this moment, with the reason and quantity of the void,
	 * and its modifiers with it.
	 */
	public void markVoided(TicketItem ticketItem, String voidReason, boolean itemWasted, double quantity, boolean returned) {
		ticketItem.setVoided(true);
		// The void time comes from the database server's clock.
		ticketItem.setVoidDate(StoreDAO.getServerTimestamp());
		if (returned) {
			ticketItem.setReturned(true);
		}
		// the void line takes back the voided quantity
		ticketItem.setQuantity(-quantity);
		// The properties keep the positive voided quantity, while the line itself now holds the
		// negative one.
		setVoidProperties(ticketItem, voidReason, itemWasted, quantity, ticketItem.isPrintedToKitchen(), DataProvider.get().getCurrentUser());
		List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
		if (ticketItemModifiers != null) {
			List<String> modifierIds = new ArrayList<>();
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				modifierIds.add(ticketItemModifier.getItemId());
			}
			// The ids are joined with commas, so an id with a comma in it would not split back. No
			// modifiers gives an empty text.
			ticketItem.addProperty(TicketItem.JSON_PROP_MODIIFIER_VOID_IDS, String.join(",", modifierIds)); //$NON-NLS-1$
		}
	}

	/**
	 * Keeps the void's reason, quantity, waste, printed state and user in the item's properties.
	 */
	public void setVoidProperties(TicketItem ticketItem, String voidReason, boolean wasted, double quantity, boolean printedToKitchen, User currentUser) {
		ticketItem.addProperty(TicketItem.JSON_PROP_VOID_REASON, voidReason);
		ticketItem.addProperty(TicketItem.JSON_PROP_VOID_QUANTITY, String.valueOf(quantity));
		ticketItem.addProperty(TicketItem.JSON_PROP_WASTED, String.valueOf(wasted));
		ticketItem.addProperty(TicketItem.JSON_PROP_PRINTED_TO_KITCHEN, String.valueOf(printedToKitchen));
		// Without a user, no voided-by property is written.
		if (currentUser != null) {
			ticketItem.addProperty(TicketItem.JSON_PROP_VOIDED_BY_USER, currentUser.getId());
		}
	}

	/**
	 * The void record of the item: its reason, quantity and price (unit price x quantity), the
	 * drawer it is counted in and the outlet.
	 */
	public VoidItem createVoidItem(TicketItem ticketItem, String voidReason, boolean wasted, double quantity, User currentUser, CashDrawer cashDrawer) {
		VoidItem voidItem = new VoidItem();
		voidItem.setVoidReason(voidReason);
		voidItem.setQuantity(quantity);
		// The unit price alone, without modifiers, discount or tax: 5.00 x 2 gives 10.00.
		voidItem.setTotalPrice(ticketItem.getUnitPrice() * quantity);
		voidItem.setCashDrawerId(cashDrawer == null ? null : cashDrawer.getId());
		voidItem.setOutletId(DataProvider.get().getCurrentOutletId());
		// Taken from this machine's clock, where markVoided takes the server's.
		voidItem.setVoidDate(new Date());
		return voidItem;
	}
}
