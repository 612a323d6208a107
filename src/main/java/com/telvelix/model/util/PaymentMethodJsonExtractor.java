package com.telvelix.model.util;

import org.apache.commons.lang.StringUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvelix.model.Outlet;

/**
 * Reads a payment gateway's configuration: a JSON object of its settings, kept in the outlet's
 * property "payment.configuration.&lt;gateway id&gt;".
 */
public class PaymentMethodJsonExtractor {
	public static final String CONFIGURATION_PROPERTY_PREFIX = "payment.configuration."; //$NON-NLS-1$

	/**
	 * The gateway's settings; an empty object where the outlet holds none.
	 */
	public static JsonObject getPaymentConfiguration(String gatewayId) {
		// With no outlet, the gateway has no configuration, so an empty object is returned.
		Outlet outlet = DataProvider.get().getOutlet();
		String json = outlet == null ? null : outlet.getProperty(CONFIGURATION_PROPERTY_PREFIX + gatewayId);
		if (StringUtils.isBlank(json)) {
			return new JsonObject();
		}
		// A text that is not a JSON object throws instead of giving an empty object.
		return JsonParser.parseString(json).getAsJsonObject();
	}
}
