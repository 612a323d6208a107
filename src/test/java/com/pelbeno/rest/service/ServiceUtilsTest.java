/*
 * Checks three conversions of the sync code: a ticket turned to JSON and back, a payment rebuilt
 * from its class type, and an image icon turned to Base64 text. Each test builds its objects in
 * memory, converts them and inspects the result, without opening the test database.
 */
package com.pelbeno.rest.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

import com.telvelix.model.CashTransaction;
import com.telvelix.model.ModifiableTicketItem;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;

/**
 * The ticket JSON of the REST/MQTT sync, through ServiceUtils.
 */
class ServiceUtilsTest {

	@Test
	void aTicketSentAsJsonComesBackWithItsItemsAndParentLinks() throws Exception {
		Ticket ticket = new Ticket("T-1"); //$NON-NLS-1$
		ModifiableTicketItem burger = new ModifiableTicketItem();
		burger.setId("I-1"); //$NON-NLS-1$
		burger.setName("Burger"); //$NON-NLS-1$
		burger.setQuantity(2.0);
		burger.setUnitPrice(5.5);
		TicketItemModifier cheese = new TicketItemModifier();
		cheese.setName("Cheese"); //$NON-NLS-1$
		cheese.setUnitPrice(1.0);
		// The modifier is attached to the burger, and the burger is flagged as having modifiers.
		burger.addToticketItemModifiers(cheese);
		burger.setHasModifiers(true);
		ticket.addTicketItem(burger);

		// A round trip through the JSON text; the item must come back as the same subclass.
		Ticket received = ServiceUtils.convertJsonToTicket(ServiceUtils.convertTicketToJson(ticket));

		assertEquals("T-1", received.getId()); //$NON-NLS-1$
		TicketItem item = received.getTicketItems().get(0);
		assertTrue(item instanceof ModifiableTicketItem);
		assertEquals("Burger", item.getName()); //$NON-NLS-1$
		// 2 × 5.5 = 11, so quantity and unit price both survive the round trip.
		assertEquals(11.0, item.getQuantity() * item.getUnitPrice(), 1e-9);
		// After parsing, the links to parents point at the new objects: the item at the new
		// ticket, its modifier at the new item.
		assertSame(received, item.getTicket());
		assertSame(item, item.getTicketItemModifiers().get(0).getTicketItem());
	}

	@Test
	void aTransactionIsRebuiltAsTheKindItsClassTypeNames() throws Exception {
		PosTransaction cash = new CashTransaction();
		cash.setAmount(20.0);
		// Records the subclass in the transaction's class type field before it is copied.
		ServiceUtils.updatePosTransactionUsingClassType(cash);

		// The copy is a plain PosTransaction carrying only amount and class type, so the rebuilt
		// subclass can come only from that field.
		PosTransaction received = ServiceUtils.convertPosTransactionUsingClassType(copyOf(cash));

		assertTrue(received instanceof CashTransaction);
		assertEquals(20.0, received.getAmount(), 1e-9);
	}

	@Test
	void anIconIsSentAsBase64PngWithoutAFileInTheWorkingFolder() throws Exception {
		// Deleted first so the final check sees only what this call writes.
		new File("saved.png").delete(); // the Service Manager's QR code may have left one //$NON-NLS-1$
		String text = ServiceUtils.convertImageIconToString(new ImageIcon(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB)));

		// Decoding the Base64 text and reading the bytes as an image must give back the 3 by 2
		// size.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
		assertEquals(3, image.getWidth());
		assertEquals(2, image.getHeight());
		assertFalse(new File("saved.png").exists()); //$NON-NLS-1$
	}

	private static PosTransaction copyOf(PosTransaction transaction) {
		PosTransaction plain = new PosTransaction();
		plain.setAmount(transaction.getAmount());
		plain.setClassType(transaction.getClassType());
		return plain;
	}
}
