package com.pelbeno.rest.service;

import java.lang.reflect.Type;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.telvelix.model.PrescriptionItem;

/**
 * Writes a prescription item as JSON with its own fields and its prescription's id only (not the
 * whole prescription, which holds the item again); null fields only when asked.
 */
public class PrescriptionItemJsonSerializer implements JsonSerializer<PrescriptionItem> {
	/**
	 * When false, null fields are left out of the JSON object entirely instead of being written as
	 * JSON null.
	 */
	private final boolean serializeNulls;

	public PrescriptionItemJsonSerializer(boolean serializeNulls) {
		this.serializeNulls = serializeNulls;
	}

	@Override
	public JsonElement serialize(PrescriptionItem item, Type type, JsonSerializationContext context) {
		JsonObject json = new JsonObject();
		add(json, PrescriptionItem.PROP_ID, item.getId());
		add(json, PrescriptionItem.PROP_NAME, item.getName());
		add(json, PrescriptionItem.PROP_PRODUCT_TYPE, item.getProductType());
		add(json, PrescriptionItem.PROP_MENU_ITEM_ID, item.getMenuItemId());
		add(json, PrescriptionItem.PROP_DOSE, item.getDose());
		add(json, PrescriptionItem.PROP_DURATION, item.getDuration());
		add(json, PrescriptionItem.PROP_INSTRUCTION, item.getInstruction());
		add(json, PrescriptionItem.PROP_PROPERTIES, item.getProperties());
		// Only the id is written, because the prescription itself would lead back to this item. A
		// missing prescription gives a null id, which the null rule then drops or keeps.
		add(json, "prescriptionId", item.getPrescription() == null ? null : item.getPrescription().getId()); //$NON-NLS-1$
		return json;
	}

	private void add(JsonObject json, String name, String value) {
		if (value != null || serializeNulls) {
			json.addProperty(name, value);
		}
	}
}
