package com.telvelix.extension;

import com.telvelix.ui.views.order.DefaultOrderServiceExtension;

/**
 * Gives the order service: the installed order service plugin, else the default one.
 */
public class OrderServiceFactory {
	private static OrderServiceExtension defaultService;

	public static synchronized OrderServiceExtension getOrderService() {
		OrderServiceExtension plugin = (OrderServiceExtension) ExtensionManager.getPlugin(OrderServiceExtension.class);
		if (plugin != null) {
			return plugin;
		}
		if (defaultService == null) {
			defaultService = new DefaultOrderServiceExtension();
		}
		return defaultService;
	}
}
