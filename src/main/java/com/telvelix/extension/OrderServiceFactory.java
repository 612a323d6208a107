package com.telvelix.extension;

import com.telvelix.ui.views.order.DefaultOrderServiceExtension;

/**
 * Gives the order service: the installed order service plugin (licensed where it needs a licence),
 * else the default one.
 */
public class OrderServiceFactory {
	private static OrderServiceExtension defaultService;

	public static synchronized OrderServiceExtension getOrderService() {
		// Looked up on every call, so a plugin licensed later is served from then on.
		OrderServiceExtension plugin = (OrderServiceExtension) ExtensionManager.getPlugin(OrderServiceExtension.class);
		// A plugin that needs a licence serves only with a valid one.
		if (plugin != null && (!plugin.requireLicense() || plugin.hasValidLicense())) {
			return plugin;
		}
		// The default service is made once and then reused.
		if (defaultService == null) {
			defaultService = new DefaultOrderServiceExtension();
		}
		return defaultService;
	}
}
