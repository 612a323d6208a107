package com.telvelix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.Store;
import com.telvelix.model.dao.StoreDAO;
import com.telvelix.model.util.DataProvider;

/**
 * The mail template merge (email receipt templates): the stored template is read back from its
 * parts, the ticket's values are merged in, and the logo placeholder becomes an inline image.
 */
class MailTemplateUtilTest {

	@Test
	void storedTemplateIsMergedWithTheValuesAndAnInlineLogo() throws Exception {
		TestDatabase.open();
		// The store row is created only if missing, because refreshStore and getStore need one.
		if (StoreDAO.getRestaurant() == null) {
			Store store = new Store();
			store.setName("Mail store"); //$NON-NLS-1$
			StoreDAO.getInstance().saveOrUpdate(store);
		}
		DataProvider.get().refreshStore();
		Store store = DataProvider.get().getStore();
		// A long template is stored across keys: the base key, then "_1" as its continuation.
		// getTemplate joins them in that order.
		store.getProperties().put("mail.receipt.body", "$!storeLogo<p>Dear $name, "); //$NON-NLS-1$ //$NON-NLS-2$
		store.getProperties().put("mail.receipt.body_1", "your total is $total.</p>"); //$NON-NLS-1$ //$NON-NLS-2$

		String template = MailTemplateUtil.getTemplate(store, "mail.receipt.body"); //$NON-NLS-1$
		assertEquals("$!storeLogo<p>Dear $name, your total is $total.</p>", template); //$NON-NLS-1$
		// A key with no stored text falls back to a default, here "Ticket Receipt".
		assertEquals("Ticket Receipt", MailTemplateUtil.getTemplate(store, "mail.other.subject")); //$NON-NLS-1$ //$NON-NLS-2$

		HashMap<String, Object> values = new HashMap<>();
		values.put("name", "Ana"); //$NON-NLS-1$ //$NON-NLS-2$
		values.put("total", "12.50"); //$NON-NLS-1$ //$NON-NLS-2$
		// A 4 by 3 image, so the img tag should carry width='4' and height='3'.
		values.put("storeLogoIcon", new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB)); //$NON-NLS-1$
		String mail = MailTemplateUtil.process(template, values);
		// The $!storeLogo placeholder becomes an img tag with the logo inlined as base64 PNG data.
		assertTrue(mail.startsWith("<img src='data:image/png;base64, "), mail); //$NON-NLS-1$
		assertTrue(mail.endsWith("width='4' height='3' /><p>Dear Ana, your total is 12.50.</p>"), mail); //$NON-NLS-1$

		// With no logo anywhere the placeholder renders as nothing.
		values.remove("storeLogoIcon"); //$NON-NLS-1$
		String plain = MailTemplateUtil.process(template, values);
		assertEquals("<p>Dear Ana, your total is 12.50.</p>", plain); //$NON-NLS-1$
		assertFalse(plain.contains("storeLogo")); //$NON-NLS-1$
	}
}
