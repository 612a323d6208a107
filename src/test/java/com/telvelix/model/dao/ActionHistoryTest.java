/*
 * Checks that an action history entry made by ActionHistory.create and saved keeps its ticket,
 * performer, outlet and times when read back in a new session, and that the form without a ticket
 * leaves the ticket id empty.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import com.telvelix.TestDatabase;
import com.telvelix.model.ActionHistory;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;

class ActionHistoryTest {

	@Test
	void actionIsStoredWithOrderPerformerAndTimes() {
		TestDatabase.open();
		User user = new User();
		user.setFirstName("Rina");
		user.setOutletId("outlet-ah");
		user.setPassword("action-history-test");
		// The user is saved first so that the stored history can refer to it by id as its
		// performer.
		UserDAO.getInstance().save(user);

		// VOID_CHECK is expected to be stored under the action name "Void order".
		ActionHistory history = ActionHistory.create(new Ticket("T-42"), ActionHistory.VOID_CHECK, "Voided by manager", user, "outlet-ah");
		GenericDAO.getInstance().save(history);

		try (Session session = GenericDAO.getInstance().createNewSession()) {
			ActionHistory stored = session.get(ActionHistory.class, history.getId());
			assertEquals("Void order", stored.getActionName());
			assertEquals("T-42", stored.getTicketId());
			assertEquals("outlet-ah", stored.getOutletId());
			assertEquals(user.getId(), stored.getPerformer().getId());
			assertNotNull(stored.getActionTime());
			assertNotNull(stored.getLastUpdateTime());
			// The action and update times are expected to be filled on create or save, while the
			// sync time stays unset.
			assertNull(stored.getLastSyncTime());
		}
		assertNull(ActionHistory.create(ActionHistory.CLOCK_IN, "", user, "outlet-ah").getTicketId());
	}
}
