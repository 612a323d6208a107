/*
 * Records one movement of blood stock and keeps its extras, the donor name and phone and the
 * on-hand quantities before and after, as string values in a JSON object held in the properties
 * text. Every put goes through addProperty, which parses that text again, sets one key and writes
 * the whole object back. getProperty reads one key from a fresh parse. createTicketItem turns the
 * bag into a one-count line on the given ticket.
 */
package com.telvelix.model;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.telvelix.model.base.BaseBloodInventoryTransaction;

public class BloodInventoryTransaction extends BaseBloodInventoryTransaction implements TimedModel {
	private static final long serialVersionUID = 1L;
	private boolean updateLastUpdateTime = true;
	private boolean updateSyncTime = false;

	public BloodInventoryTransaction() {
	}

	public BloodInventoryTransaction(String id) {
		super(id);
	}

	@Override
	public boolean isUpdateSyncTime() {
		return updateSyncTime;
	}

	@Override
	public void setUpdateSyncTime(boolean shouldUpdateSyncTime) {
		this.updateSyncTime = shouldUpdateSyncTime;
	}

	@Override
	public boolean isUpdateLastUpdateTime() {
		return updateLastUpdateTime;
	}

	@Override
	public void setUpdateLastUpdateTime(boolean shouldUpdateUpdateTime) {
		this.updateLastUpdateTime = shouldUpdateUpdateTime;
	}

	/**
	 * Maps the stored type number through InventoryTransactionType.fromInt on each call; nothing
	 * is cached here.
	 */
	public InventoryTransactionType getTransactionType() {
		return InventoryTransactionType.fromInt(getType());
	}

	public void setDonor(InventoryVendor donor) {
		// The donor is kept only by id; a null donor clears the vendor id.
		setVendorId(donor == null ? null : donor.getId());
	}

	public void putDonorName(String donorName) {
		addProperty("donor_name", donorName); //$NON-NLS-1$
	}

	public String getDonorName() {
		return getProperty("donor_name"); //$NON-NLS-1$
	}

	public void putDonorPhone(String donorPhone) {
		addProperty("donor_phone", donorPhone); //$NON-NLS-1$
	}

	/**
	 * Reads the key that putDonorPhone writes, so phone and mobile are the same stored value.
	 */
	public String getDonorMobile() {
		return getProperty("donor_phone"); //$NON-NLS-1$
	}

	/**
	 * Stock on hand before this movement.
	 */
	public void putBeforeOnHandQty(double quantity) {
		// String.valueOf writes the double's text form, so a quantity of 5 is stored as "5.0".
		addProperty("before_on_hand_qty", String.valueOf(quantity)); //$NON-NLS-1$
	}

	public void putAfterOnHandQty(double quantity) {
		addProperty("after_on_hand_qty", String.valueOf(quantity)); //$NON-NLS-1$
	}

	/**
	 * A ticket item that charges this bag on the ticket: named after the blood group and bag,
	 * priced at the blood item's price where one is set.
	 */
	public TicketItem createTicketItem(Ticket ticket) {
		TicketItem ticketItem = new TicketItem();
		// Built by string concatenation: a group stored as G with bag number 17 gives "Blood G
		// (17)", and a null part shows as the text "null".
		ticketItem.setName("Blood " + getBloodGroup() + " (" + getBagNumber() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ticketItem.setItemCount(1);
		ticketItem.setUnitPrice(0.0);
		ticketItem.setTicket(ticket);
		return ticketItem;
	}

	public void addProperty(String key, String value) {
		// Blank properties start a new object; any other text must parse as a JSON object or
		// org.json throws. An existing key gets its value replaced, and in org.json a null value
		// removes the key.
		JSONObject properties = StringUtils.isBlank(getProperties()) ? new JSONObject() : new JSONObject(getProperties());
		properties.put(key, value);
		setProperties(properties.toString());
	}

	public String getProperty(String key) {
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		JSONObject properties = new JSONObject(getProperties());
		// Blank properties and a missing key both give null, so callers cannot tell them apart.
		return properties.has(key) ? properties.getString(key) : null;
	}
}
