package com.pelbeno.siiopa.common.classes;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvelix.extension.AuthorizeNetGatewayPlugin;
import com.telvelix.extension.PaymentGatewayPlugin;
import com.telvelix.model.Store;
import com.telvelix.ui.views.payment.CardProcessor;

/**
 * The online order's card gateway is the loaded gateway plugin the store property names,
 * else Authorize.Net.
 */
class SiiopaExtensionManagerTest {

	/**
	 * A minimal plugin. Only getId takes part in the lookup by store property.
	 */
	static class NamedGateway implements PaymentGatewayPlugin {
		@Override
		public String getProductName() {
			return "J70 gateway"; //$NON-NLS-1$
		}

		@Override
		public String getProductVersion() {
			return null;
		}

		@Override
		public String getId() {
			return "j70-gateway"; //$NON-NLS-1$
		}

		@Override
		public CardProcessor getProcessor() {
			return null;
		}
	}

	@Test
	void storePropertyPicksTheNamedGatewayElseAuthorizeNet() throws Exception {
		Store store = new Store();
		// With no gateway property set, Authorize.Net is returned.
		assertInstanceOf(AuthorizeNetGatewayPlugin.class, SiiopaExtensionManager.getPaymentGateway(store));

		store.addProperty("online_order.payment.card.gateway", "j70-gateway"); //$NON-NLS-1$ //$NON-NLS-2$
		// the plugins found beside the program's classes hold no gateway of that id
		assertInstanceOf(AuthorizeNetGatewayPlugin.class, SiiopaExtensionManager.getPaymentGateway(store));

		// once a gateway plugin of that id is among the loaded ones, it is picked
		Field instanceField = SiiopaExtensionManager.class.getDeclaredField("instance"); //$NON-NLS-1$
		instanceField.setAccessible(true);
		Field pluginsField = SiiopaExtensionManager.class.getDeclaredField("paymentGatewayPlugins"); //$NON-NLS-1$
		pluginsField.setAccessible(true);
		// The static singleton's plugin list is swapped for one holding only this gateway.
		Object manager = instanceField.get(null);
		Object loaded = pluginsField.get(manager);
		NamedGateway gateway = new NamedGateway();
		pluginsField.set(manager, List.of(gateway));
		try {
			assertSame(gateway, SiiopaExtensionManager.getPaymentGateway(store));
		} finally {
			// Restores the loaded list so other tests see the real plugins.
			pluginsField.set(manager, loaded);
		}
	}
}
