package com.telvelix.config;

import com.telvelix.extension.ExtensionManager;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.extension.PaymentGatewayPlugin;

/**
 * The card payment settings.
 */
public class CardConfig {

	/**
	 * The loaded gateway plugin of the name (its product name or id) that card transactions carry;
	 * null when none is loaded.
	 */
	public static PaymentGatewayPlugin getPaymentGatewayByName(String name) {
		if (name == null) {
			return null;
		}
		for (FloreantPlugin plugin : ExtensionManager.getPlugins(PaymentGatewayPlugin.class)) {
			// The match is exact and case-sensitive, on product name or id. The first matching
			// plugin is returned.
			if (name.equals(plugin.getProductName()) || name.equals(plugin.getId())) {
				return (PaymentGatewayPlugin) plugin;
			}
		}
		return null;
	}
}
