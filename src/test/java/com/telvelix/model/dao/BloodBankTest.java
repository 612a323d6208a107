/*
 * Checks the blood bank's stock and its issuing. The setup saves an outlet, a patient and a user
 * and makes them the current terminal's outlet and the current user through DataProvider; the
 * donations set no outlet of their own, yet the stock is counted for that outlet. Donated bags add
 * stock, an issue of those bags to a patient removes them and opens a ticket, and a repeat of the
 * same issue fails without changing the stock.
 */
package com.telvelix.model.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.telvelix.PosException;
import com.telvelix.TestDatabase;
import com.telvelix.model.BloodDonationHistory;
import com.telvelix.model.BloodInventory;
import com.telvelix.model.BloodInventoryTransaction;
import com.telvelix.model.Customer;
import com.telvelix.model.InventoryTransactionType;
import com.telvelix.model.Outlet;
import com.telvelix.model.Terminal;
import com.telvelix.model.Ticket;
import com.telvelix.model.User;
import com.telvelix.model.util.DataProvider;

/** Donated bags go into the blood stock and are issued to a patient on one ticket, all or none. */
class BloodBankTest {
	/**
	 * Shared by the whole class so that stock() counts only this outlet's rows in a database that
	 * other tests also write to.
	 */
	private static Outlet outlet;
	private static Customer patient;

	@BeforeAll
	static void db() {
		TestDatabase.open();
		outlet = new Outlet();
		outlet.setName("Blood bank");
		patient = new Customer();
		patient.setName("Rahim");
		User user = new User();
		// The password is made different on each run with the current nanosecond clock.
		user.setPassword("blood-bank-" + System.nanoTime());
		try (Session session = GenericDAO.getInstance().createNewSession()) {
			Transaction tx = session.beginTransaction();
			session.save(outlet);
			session.save(patient);
			session.save(user);
			tx.commit();
		}
		Terminal terminal = new Terminal();
		terminal.setOutletId(outlet.getId());
		// The terminal supplies only the outlet's id here; it is not saved.
		DataProvider.get().setCurrentTerminal(terminal);
		DataProvider.get().setCurrentUser(user);
	}

	/**
	 * Sums the quantity of every inventory row whose outlet is this class's outlet.
	 */
	private static double stock() {
		return BloodInventoryDAO.getInstance().findAll().stream().filter(i -> outlet.getId().equals(i.getOutletId()))
				.mapToDouble(BloodInventory::getQuantity).sum();
	}

	@Test
	void donationsStockUpAndIssueTakesAllBagsOrNone() throws Exception {
		BloodInventoryTransactionDAO dao = BloodInventoryTransactionDAO.getInstance();
		for (String bag : new String[] { "BAG-1", "BAG-2" }) {
			BloodDonationHistory donation = new BloodDonationHistory();
			donation.setBloodGroup("O+");
			donation.setBloodBagNo(bag);
			donation.setQuantity(1);
			// Each one-bag donation is recorded as an IN adjustment, giving a stock of 2.
			dao.adjustBloodInventory(donation, InventoryTransactionType.IN);
		}
		assertEquals(2.0, stock(), 0.001);

		// The two IN transactions just written are the bags handed to the issue.
		List<BloodInventoryTransaction> bags = dao.findAll().stream().filter(t -> outlet.getId().equals(t.getOutletId())).collect(Collectors.toList());
		BloodInventoryTransaction issue = new BloodInventoryTransaction();
		issue.setType(InventoryTransactionType.OUT.getType());
		issue.setOutletId(outlet.getId());
		issue.setPatientId(patient.getId());
		issue.setBloodGroup("O+");
		// One OUT transaction for the patient carries both bags.
		dao.saveTransaction(issue, bags);

		assertEquals(0.0, stock(), 0.001);
		Ticket ticket = TicketDAO.getInstance().get(issue.getTicketId());
		// The issue is expected to open a ticket for the patient with one item per bag.
		assertEquals(2, ticket.getTicketItems().size());
		assertEquals(patient.getId(), ticket.getCustomerId());
		// After the issue, looking up the first bag with no donor id finds nothing.
		assertTrue(dao.findByBagNoAndDonorId("BAG-1", null) == null);

		// Issuing the same bags again must fail, and the stock staying at 0 shows nothing of the
		// failed issue is kept.
		assertThrows(PosException.class, () -> dao.saveTransaction(issue, bags));
		assertEquals(0.0, stock(), 0.001);

		BloodDonationHistory correction = new BloodDonationHistory();
		correction.setBloodGroup("O+");
		correction.setQuantity(2);
		// A correction without a bag number adds 2, then the OUT step takes 1 off: 0 + 2 - 1 = 1.
		dao.adjustBloodInventory(correction, InventoryTransactionType.IN);
		correction.setQuantity(-1); // a stock correction of one bag less
		dao.adjustBloodInventory(correction, InventoryTransactionType.OUT);
		assertEquals(1.0, stock(), 0.001);
	}
}
