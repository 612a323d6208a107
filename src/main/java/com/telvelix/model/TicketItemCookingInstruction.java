/*
 * Holds one cooking instruction for a ticket item and writes it as a JSONObject. The kitchen
 * status is kept as a string, either given directly or taken from an enum constant's name. The
 * parent item link is transient, and toJson writes only four fields.
 */
package com.telvelix.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.telvelix.model.ext.KitchenStatus;

/**
 * A cooking instruction given with a ticket item, kept as JSON in the item's cooking instructions
 * property.
 */
public class TicketItemCookingInstruction implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String PROP_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final String PROP_PRINTED_TO_KITCHEN = "printedToKitchen"; //$NON-NLS-1$
	public static final String PROP_SAVED = "saved"; //$NON-NLS-1$
	public static final String PROP_KITCHEN_STATUS = "kitchenStatus"; //$NON-NLS-1$

	private String description;
	private boolean printedToKitchen;
	private boolean saved;
	private String kitchenStatus;
	private int tableRowNum;
	/**
	 * Transient: the parent item is not kept through Java serialization and must be set again
	 * afterwards.
	 */
	private transient TicketItem parentItem;
	private String ticketItemId;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPrintedToKitchen(boolean printedToKitchen) {
		this.printedToKitchen = printedToKitchen;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public void setKitchenStatus(String kitchenStatus) {
		this.kitchenStatus = kitchenStatus;
	}

	public void setKitchenStatusValue(KitchenStatus kitchenStatus) {
		// Stores the enum constant's name(), so a null argument throws NullPointerException.
		this.kitchenStatus = kitchenStatus.name();
	}

	public int getTableRowNum() {
		return tableRowNum;
	}

	public void setParentItem(TicketItem parentItem) {
		this.parentItem = parentItem;
	}

	public String getTicketItemId() {
		return ticketItemId;
	}

	public void setTicketItemId(String ticketItemId) {
		this.ticketItemId = ticketItemId;
	}

	/**
	 * Writes only the description, the two flags and the kitchen status; ticketItemId and
	 * tableRowNum are left out. org.json's put removes a key when its value is null, so a null
	 * description or status is omitted.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(PROP_DESCRIPTION, description);
		jsonObject.put(PROP_PRINTED_TO_KITCHEN, printedToKitchen);
		jsonObject.put(PROP_SAVED, saved);
		jsonObject.put(PROP_KITCHEN_STATUS, kitchenStatus);
		return jsonObject;
	}

	@Override
	public String toString() {
		// Returns the description itself, so a null description gives null.
		return description;
	}
}
