/*
 * Runs a StoreUXConfigurationView over an in-memory Store, with no database or display. A save
 * before initialize must leave the order view flags unwritten. After initialize, a save writes the
 * flags back: the two preset "true" properties are kept, and the flags that were never set are
 * stored as "false".
 */
package com.telvelix.config.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.telvelix.model.Store;

class StoreUXConfigurationViewTest {

	@Test
	void writesTheOrderViewFlagsBackOnlyOnceTheyWereLoaded() throws Exception {
		Store store = new Store();
		store.addProperty("hide_misc_button.in_order", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		store.addProperty("show_category_breakout.in_server_Summary", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		StoreUXConfigurationView view = new StoreUXConfigurationView(store);

		// Before initialize, save is expected not to write order_view.ticket_on_right.
		view.save();
		assertNull(store.getProperty("order_view.ticket_on_right")); //$NON-NLS-1$

		// Only after initialize does save write every flag, including those the store never held.
		view.initialize();
		view.save();
		assertEquals("true", store.getProperty("hide_misc_button.in_order")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("true", store.getProperty("show_category_breakout.in_server_Summary")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("false", store.getProperty("order_view.ticket_on_right")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("false", store.getProperty("show_tax_exempt_button.in_settlement_screen")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
