package com.telvelix.model;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.telvelix.model.dao.MenuItemDAO;
import com.telvelix.util.POSUtil;
import com.telvelix.model.base.BaseTicketItem;

public class TicketItem extends BaseTicketItem {
	private static final long serialVersionUID = 1L;

	public TicketItem() {
	}

	public TicketItem(java.lang.String id) {
		super(id);
	}

	/**
	 * Instructions can't be added once the item has been printed to the kitchen.
	 */
	public boolean canAddCookingInstruction() {
		return !isPrintedToKitchen();
	}

	public void addCookingInstruction(String instruction) {
		String instructions = getCookingInstructions();
		setCookingInstructions(instructions == null ? instruction : instructions + "\n" + instruction); //$NON-NLS-1$
	}

	public TicketItemModifierGroup findTicketItemModifierGroup(String modifierGroupId) {
		if (getTicketItemModifierGroups() != null) {
			for (TicketItemModifierGroup group : getTicketItemModifierGroups()) {
				if (java.util.Objects.equals(modifierGroupId, group.getModifierGroupId())) {
					return group;
				}
			}
		}
		return null;
	}

	public void addTicketItemModifierGroup(TicketItemModifierGroup group) {
		group.setParent(this);
		addToticketItemModifierGroups(group);
	}

	/**
	 * Amounts of the item: subtotal = (unit price + the modifiers) x count; discount and tax are
	 * rates in percent.
	 */
	public void calculatePrice() {
		double modifiers = 0, modifiersTax = 0;
		if (getTicketItemModifierGroups() != null) {
			for (TicketItemModifierGroup group : getTicketItemModifierGroups()) {
				for (TicketItemModifier modifier : group.getTicketItemModifiers()) {
					modifier.calculatePrice();
					modifiers += modifier.getSubTotalAmount();
					modifiersTax += modifier.getTaxAmount();
				}
			}
		}
		double subtotal = getUnitPrice() * getItemCount();
		double discountRate = getDiscountRate() / 100;
		double tax = (subtotal - subtotal * discountRate) * getTaxRate() / 100;
		setSubtotalAmountWithoutModifiers(subtotal);
		setTaxAmountWithoutModifiers(tax);
		setTotalAmountWithoutModifiers(subtotal - subtotal * discountRate + tax);
		subtotal += modifiers * getItemCount();
		setSubtotalAmount(subtotal);
		setDiscountAmount(subtotal * discountRate);
		setTaxAmount(tax + modifiersTax * getItemCount());
		setTotalAmount(subtotal - getDiscountAmount() + getTaxAmount());
	}

	/**
	 * The menu item this item sells: its item id.
	 */
	public String getMenuItemId() {
		return getItemId();
	}

	public MenuItem getMenuItem() {
		return getItemId() == null ? null : MenuItemDAO.getInstance().get(getItemId());
	}

	/**
	 * How many units the item is for: its item count.
	 */
	public Double getQuantity() {
		return getItemCount() == null ? null : getItemCount().doubleValue();
	}

	/**
	 * A service is billed once, not as a product of a subscription.
	 */
	public boolean isService() {
		return Boolean.TRUE.equals(getService());
	}

	/**
	 * The billing service's price the item is sold at (its property "price_id").
	 */
	public String getPriceId() {
		return getProperty("price_id"); //$NON-NLS-1$
	}

	/**
	 * The value stored under the key in this item's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		return properties.has(key) ? properties.getString(key) : null;
	}

	/**
	 * The yes/no stored under the key ("true" in any case), or the default where none is stored.
	 */
	public boolean getBooleanProperty(String key, boolean defaultValue) {
		return POSUtil.getBoolean(getProperty(key), defaultValue);
	}

	public void addProperty(String key, String value) {
		JSONObject properties = StringUtils.isBlank(getProperties()) ? new JSONObject() : new JSONObject(getProperties());
		properties.put(key, value);
		setProperties(properties.toString());
	}

	public void putDonorId(String donorId) {
		addProperty("donor_id", donorId); //$NON-NLS-1$
	}

	public void putDonorName(String donorName) {
		addProperty("donor_name", donorName); //$NON-NLS-1$
	}

	public void putBloodBagNumber(String bloodBagNumber) {
		addProperty("blood_bag_number", bloodBagNumber); //$NON-NLS-1$
	}

	public void putBloodInventoryTransactionId(String bloodInventoryTransactionId) {
		addProperty("blood_inventory_transaction_id", bloodInventoryTransactionId); //$NON-NLS-1$
	}
}
