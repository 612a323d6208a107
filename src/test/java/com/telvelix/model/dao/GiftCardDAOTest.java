/*
 * Runs GiftCardDAO against the shared test database in one test. Two cards saved in batch B-7 are
 * looked up by batch and by number, a card with no number makes saveAsList throw, and B-7 is then
 * deleted. A separate batch whose card has an activation date is the only case where
 * findActiveCardByBatchNumber is expected to return true, because every card here is built with
 * the active flag false.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.GiftCard;

/** A batch of gift cards is saved, found by batch and number, and deleted as a batch (kept, marked deleted). */
class GiftCardDAOTest {

	@BeforeAll
	static void db() {
		TestDatabase.open();
	}

	@Test
	void batchIsSavedFoundAndDeletedWhileAnActivatedBatchCounts() {
		GiftCardDAO dao = GiftCardDAO.getInstance();
		// The numbers are given with a dash, and one is looked up below without it.
		dao.saveAsList(Arrays.asList(card("1111-0001", "B-7", false), card("1111-0002", "B-7", false)));

		assertTrue(dao.hasBatchNo("B-7")); //$NON-NLS-1$
		assertEquals(2, dao.findByBatchNumber("B-7").size()); //$NON-NLS-1$
		GiftCard first = dao.findByCardNumber("11110001"); //$NON-NLS-1$
		assertNotNull(first, "dashes are stripped before the card is stored"); //$NON-NLS-1$
		assertFalse(dao.findActiveCardByBatchNumber("B-7")); //$NON-NLS-1$
		assertThrows(RuntimeException.class, () -> dao.saveAsList(Arrays.asList(card(null, "B-8", false)))); //$NON-NLS-1$

		assertTrue(dao.deleteCardListByBatchNumber("B-7")); //$NON-NLS-1$
		// After the batch is deleted, the finder returns null rather than an empty list.
		assertNull(dao.findByBatchNumber("B-7")); //$NON-NLS-1$
		assertTrue(dao.get(first.getId()).getDeleted(), "the card row stays, marked deleted"); //$NON-NLS-1$

		GiftCard activated = card("2222-0001", "B-9", false); //$NON-NLS-1$ //$NON-NLS-2$
		activated.setActivationDate(new Date());
		dao.saveAsList(Arrays.asList(activated));
		assertTrue(dao.findActiveCardByBatchNumber("B-9")); //$NON-NLS-1$
	}

	/**
	 * Builds an unsaved, enabled card with a balance and face value of 25.
	 */
	private static GiftCard card(String number, String batch, boolean active) {
		GiftCard card = new GiftCard();
		card.setCardNumber(number);
		card.setBatchNo(batch);
		card.setActive(active);
		card.setDisable(false);
		card.setBalance(25.0);
		card.setFaceValue(25.0);
		return card;
	}
}
