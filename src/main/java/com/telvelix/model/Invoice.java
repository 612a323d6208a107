package com.telvelix.model;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.telvelix.model.base.BaseInvoice;

/**
 * An invoice issued for an order (wire transfer or billed), with its number and due date.
 */
public class Invoice extends BaseInvoice {
	private static final long serialVersionUID = 1L;

	public Invoice() {
	}

	public Invoice(String id) {
		super(id);
	}

	/**
	 * The invoice's number as printed: its number, else its id.
	 */
	public String getInvoiceNumberDisplayString() {
		return StringUtils.isNotBlank(getInvoiceNumber()) ? getInvoiceNumber() : getId();
	}

	/**
	 * The value stored under the key in this invoice's properties (a JSON object), or null.
	 */
	public String getProperty(String key) {
		// Blank properties return null before parsing, because JSONObject cannot parse empty text.
		if (StringUtils.isBlank(getProperties())) {
			return null;
		}
		// Parsed on every call. Text that is not a JSON object makes JSONObject throw.
		JSONObject properties = new JSONObject(getProperties());
		// has() keeps a missing key at null instead of optString's empty string.
		return properties.has(key) ? properties.optString(key) : null;
	}
}
