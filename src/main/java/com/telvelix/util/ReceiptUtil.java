package com.telvelix.util;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

import com.telvelix.model.Store;

/**
 * The receipt settings the receipt configuration keeps with the store: each section (e.g.
 * "ticket.header") stored store-wide under its key, and for an order type under
 * "&lt;order type id&gt;.&lt;key&gt;", long texts in parts (POSUtil.storeLongProperty).
 */
public class ReceiptUtil {
	/**
	 * These keys are cleared by populateDefaultTicketReceiptProperties, and an unset one reads as
	 * an empty section in getReceiptSection.
	 */
	private static final String[] TICKET_SECTIONS = { "ticket.header", "ticket.order.info", "ticket.order.extrainfo1", "ticket.footer", "ticket.bottom", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"tips_suggestion" }; //$NON-NLS-1$
	private static final String[] KITCHEN_SECTIONS = { "kitchen.header", "kitchen.order.info", "kitchen.order.extrainfo1", "kitchen.footer", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"kitchen.bottom" }; //$NON-NLS-1$

	/**
	 * The section the order type has of its own; null when it has none.
	 */
	public static String getReceiptSectionByOrderType(Store store, String key, String orderTypeId) {
		if (StringUtils.isBlank(orderTypeId)) {
			return null;
		}
		// The key looks up the order type's own copy, e.g. "<order type id>.ticket.header".
		return POSUtil.readLongProperty(store.getProperties(), orderTypeId + "." + key); //$NON-NLS-1$
	}

	/**
	 * The order type's own section, else the store-wide one; a receipt section neither holds is
	 * empty (the printers' own layout), any other setting null.
	 */
	public static String getReceiptSection(Store store, String key, String orderTypeId) {
		String section = getReceiptSectionByOrderType(store, key, orderTypeId);
		// The store-wide value is used only when the order type's is null. An order type's empty
		// text still wins and hides the store-wide section.
		if (section == null) {
			section = POSUtil.readLongProperty(store.getProperties(), key);
		}
		// tips_suggestion is excluded, so when unset it stays null while the other sections read
		// as "".
		if (section == null && (java.util.Arrays.asList(TICKET_SECTIONS).contains(key) || java.util.Arrays.asList(KITCHEN_SECTIONS).contains(key))
				&& !"tips_suggestion".equals(key)) { //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		return section;
	}

	public static boolean getReceiptBooleanProp(Store store, String key, String orderTypeId) {
		// An unset setting, or any text other than "true" in any case, gives false.
		return Boolean.parseBoolean(getReceiptSection(store, key, orderTypeId));
	}

	/**
	 * Puts the customer receipt back to its defaults: no sections of its own (the printers' own
	 * layout), black colours, no tips suggestion or block, no tax breakdown.
	 */
	public static void populateDefaultTicketReceiptProperties(Store store) {
		Map<String, String> properties = store.getProperties();
		for (String key : TICKET_SECTIONS) {
			// removeLongProperty also removes the numbered parts, so no fragment of an old long
			// text survives.
			POSUtil.removeLongProperty(properties, key);
		}
		store.addProperty("ticket.modifier.color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("ticket.seat.color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("ticket.instruction.color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("receipt.show_tips_suggestion", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("receipt.show_tips_block", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("receipt.show_tax_breakdown", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("ticket.header.logo.show", "false"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Puts the kitchen receipt back to its defaults: no sections of its own, black colours, cooking
	 * instructions printed.
	 */
	public static void populateDefaultKitchenReceiptProperties(Store store) {
		Map<String, String> properties = store.getProperties();
		for (String key : KITCHEN_SECTIONS) {
			// As with the ticket sections, the numbered parts go too, and an unset kitchen section
			// then reads as "".
			POSUtil.removeLongProperty(properties, key);
		}
		store.addProperty("kitchen_ticket.modifier.color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("kitchen_ticket.seat.color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("kitchen_ticket.instruction.color", "#000000"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("kitchen_receipt.print_cooking_instruction", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("kitchen.header.logo.show", "false"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
