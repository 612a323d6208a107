/*
 * Saves a ticket together with its items, combo items, modifiers, seats, transactions, gratuity
 * and customer in one Hibernate transaction, choosing for each object whether to insert it or only
 * copy the stored version onto it. A short read session first loads the stored ticket and fills a
 * map from ids to objects already in the database, then merges the stored ticket into the incoming
 * one. A second session detaches the children, saves the ticket, saves each child branch against
 * that map, re-attaches the children and finally runs saveOrUpdate on the ticket. All helpers
 * share the map; gratuities are keyed by class plus id, everything else by plain id.
 */
package com.pelbeno.rest.service.server;

import com.telvelix.PosLog;
import com.telvelix.model.Customer;
import com.telvelix.model.Gratuity;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.TicketItemSeat;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.GratuityDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.SequenceNumberDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.TicketItemModifierDAO;
import com.telvelix.model.dao.TicketItemSeatDAO;
import com.telvelix.util.POSUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Holds no state besides the lazily created singleton; all work goes through saveOrUpdateTicket
 * and the private helpers it calls.
 */
public class TicketDataServiceDao {
	private static TicketDataServiceDao instance;

	private TicketDataServiceDao() {
	}

	public static TicketDataServiceDao getInstance() {
		if (instance == null) {
			instance = new TicketDataServiceDao();
		}
		return instance;
	}
	
	/**
	 * Short alias that returns the same instance as getInstance.
	 */
	public static TicketDataServiceDao get() {
		return getInstance();
	}

	/**
	 * When updateLastUpdateTime or updateSyncTime is true, the matching timestamp is set to one
	 * shared now just before the final save. On any exception the transaction is rolled back, the
	 * ticket id is logged, and the exception is rethrown to the caller.
	 */
	public void saveOrUpdateTicket(Ticket ticket, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		Map<String, Object> existingItemsIdMap = new HashMap<>();
		TicketDAO ticketDAO = TicketDAO.getInstance();

		Ticket existingTicket;

		// This session only reads, and try-with-resources closes it before the write transaction
		// opens; existingTicket stays null for a new ticket, and later steps rely on that to tell
		// insert from update.
		try (Session session = ticketDAO.createNewSession()) {
			existingTicket = ticketDAO.loadFullTicket(ticket.getId());

			if (existingTicket != null) {
				ExistingItemMapBuilder.buildExistingItemMap(session, existingItemsIdMap, ticket, existingTicket);
				ticket.mergeTicket(existingTicket);
			}
		}

		// A fresh session holds all writes, so the ticket and every child commit or roll back
		// together.
		Session session = null;
		Transaction transaction = null;

		try {
			session = ticketDAO.createNewSession();
			transaction = session.beginTransaction();

			Gratuity gratuity = ticket.getGratuity();
			// Copies are taken before the ticket's collections are cleared below, so the ticket
			// can be saved on its own and each child handled afterwards with its ticket reference
			// set.
			List<TicketItem> ticketItems = POSUtil.copyList(ticket.getTicketItems());
			Set<PosTransaction> posTransactions = POSUtil.copySet(ticket.getTransactions());

			ticket.setUpdateLastUpdateTime(updateLastUpdateTime);
			ticket.setUpdateSyncTime(updateSyncTime);

			ticket.setGratuity(null);
			POSUtil.clear(ticket.getTicketItems());
			POSUtil.clear(ticket.getTransactions());

			// The ticket is handled before any child, so a new ticket is already saved in this
			// session when items and transactions point at it.
			saveOrUpdateTicket(session, ticket, existingTicket);
			saveOrUpdateTicketItems(session, ticket, ticketItems, existingItemsIdMap);
			saveOrUpdatePosTransactions(session, ticket, posTransactions, existingItemsIdMap);
			saveOrUpdateGratuity(session, ticket, gratuity, existingItemsIdMap);

			// The ticket's list was cleared above, so adding the copies restores the items it had
			// on entry; any null entries are then dropped.
			List<TicketItem> ticketItems2 = ticket.getTicketItems();
			if (ticketItems2 != null) {
				ticketItems2.addAll(ticketItems);

				Iterator<TicketItem> iterator = ticketItems2.iterator();
				while (iterator.hasNext()) {
					TicketItem next = iterator.next();
					if (next == null) {
						iterator.remove();
					}
				}
			}

			Set<PosTransaction> transactions3 = ticket.getTransactions();
			if (transactions3 != null) {
				// Transactions are re-attached the same way, with null entries removed.
				ticket.getTransactions().addAll(posTransactions);

				Iterator<PosTransaction> iterator = transactions3.iterator();
				while (iterator.hasNext()) {
					PosTransaction next = iterator.next();
					if (next == null) {
						iterator.remove();
					}
				}
			}
			ticket.setGratuity(gratuity);
			// Only a ticket that was not found in the database sets shouldUpdateTableStatus to
			// true.
			ticket.setShouldUpdateTableStatus(existingTicket == null);

			// Runs after all children are saved but before the final ticket save, inside the same
			// transaction.
			saveCustomerIfNotExists(session, ticket);
			
			Date now = new Date();
			if (updateLastUpdateTime) {
				ticket.setLastUpdateTime(now);
			}
			if (updateSyncTime) {
				ticket.setLastSyncTime(now);
			}

			// Final save with children re-attached; for a new ticket this follows the earlier save
			// in saveOrUpdateTicket.
			TicketDAO.getInstance().saveOrUpdate(ticket, session);
			transaction.commit();
		} catch (Exception e) {
			transaction.rollback();
			PosLog.error(getClass(), "Error saving ticket: " + ticket.getId(), e);
			throw e;
		}
		finally {
			ticketDAO.closeSession(session);
		}
	}

	/**
	 * Fills the shared map used to decide insert or update. A gratuity key is its Class string
	 * plus id, for example "class com.telvelix.model.Gratuity" followed by "G1", so it cannot
	 * match an item or transaction id.
	 */
	static class ExistingItemMapBuilder {
		private static void buildExistingItemMap(Session session, Map<String, Object> existingItemsIdMap, Ticket ticket, Ticket existingTicket) {
			List<TicketItem> ticketItems = existingTicket.getTicketItems();

			if (ticketItems != null) {
				for (TicketItem ticketItem : ticketItems) {
					buildExistingItemMap(existingItemsIdMap, ticketItem);
				}
			}

			Set<PosTransaction> transactions2 = existingTicket.getTransactions();
			for (PosTransaction posTransaction : transactions2) {
				existingItemsIdMap.put(posTransaction.getId(), posTransaction);
			}

			Gratuity gratuity = existingTicket.getGratuity();
			if (gratuity != null) {
				existingItemsIdMap.put(gratuity.getClass() + gratuity.getId(), gratuity);
			}
			else {
				// When the stored ticket has no gratuity, the incoming gratuity's id is looked up
				// directly, so a gratuity already in the database is not inserted a second time.
				gratuity = ticket.getGratuity();

				if (gratuity != null) {
					gratuity = GratuityDAO.getInstance().get(gratuity.getId(), session);
					if (gratuity != null) {
						existingItemsIdMap.put(gratuity.getClass() + gratuity.getId(), gratuity);
					}
				}
			}

			// The incoming ticket may hold items or transactions that the stored ticket graph does
			// not reach, so each one missing from the map is looked up by id in the database.
			verifyAllItemsPopulated(session, existingItemsIdMap, ticket);
			verifyAllTransactionsPopulated(session, ticket, existingItemsIdMap);
		}

		private static void verifyAllItemsPopulated(Session session, Map<String, Object> existingItemsIdMap, Ticket ticket) {
			List<TicketItem> ticketItems = ticket.getTicketItems();

			if (ticketItems != null) {
				for (TicketItem ticketItem : ticketItems) {
					verifyItemsPopulated(session, existingItemsIdMap, ticketItem);
				}
			}
		}

		private static void verifyAllTransactionsPopulated(Session session, Ticket ticket, Map<String, Object> existingItemsIdMap) {
			Set<PosTransaction> transactions = ticket.getTransactions();

			if (transactions != null) {
				for (PosTransaction posTransaction : transactions) {
					PosTransaction existingPosTransaction = (PosTransaction) existingItemsIdMap.get(posTransaction.getId());
					if (existingPosTransaction == null) {
						existingPosTransaction = PosTransactionDAO.getInstance().get(posTransaction.getId(), session);
						if (existingPosTransaction != null) {
							existingItemsIdMap.put(posTransaction.getId(), existingPosTransaction);
						}
					}
				}
			}
		}

		/**
		 * For one incoming item, adds the stored item, size modifier and each modifier when a
		 * database row exists, then recurses into combo items. Seats are not looked up here; they
		 * come only from the stored ticket graph.
		 */
		private static void verifyItemsPopulated(Session session, Map<String, Object> existingItemsIdMap, TicketItem ticketItem) {
			TicketItem existingTicketItem = (TicketItem) existingItemsIdMap.get(ticketItem.getId());

			if (existingTicketItem == null) {
				existingTicketItem = TicketItemDAO.getInstance().get(ticketItem.getId(), session);
				if (existingTicketItem != null) {
					existingItemsIdMap.put(ticketItem.getId(), existingTicketItem);
				}
			}

			TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
			if (sizeModifier != null) {
				TicketItemModifier existingModifier = (TicketItemModifier) existingItemsIdMap.get(sizeModifier.getId());
				if (existingModifier == null) {
					existingModifier = TicketItemModifierDAO.getInstance().get(sizeModifier.getId(), session);
					if (existingModifier != null) {
						existingItemsIdMap.put(sizeModifier.getId(), existingModifier);
					}
				}
			}

			List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();

			if (ticketItemModifiers != null) {
				for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
					TicketItemModifier existingModifier = (TicketItemModifier) existingItemsIdMap.get(ticketItemModifier.getId());

					if (existingModifier == null) {
						existingModifier = TicketItemModifierDAO.getInstance().get(ticketItemModifier.getId(), session);
						if (existingModifier != null) {
							existingItemsIdMap.put(ticketItemModifier.getId(), existingModifier);
						}
					}
				}
			}

			List<TicketItem> comboItems = ticketItem.getComboItems();

			if (comboItems != null) {
				for (TicketItem comboItem : comboItems) {
					verifyItemsPopulated(session, existingItemsIdMap, comboItem);
				}
			}
		}

		/**
		 * Walks the stored item tree depth first, putting the item, its size modifier, seat,
		 * modifiers and every nested combo item into the map by id.
		 */
		private static void buildExistingItemMap(Map<String, Object> existingItemsIdMap, TicketItem ticketItem) {
			existingItemsIdMap.put(ticketItem.getId(), ticketItem);

			TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
			if (sizeModifier != null) {
				existingItemsIdMap.put(sizeModifier.getId(), sizeModifier);
			}

			TicketItemSeat seat = ticketItem.getSeat();
			if (seat != null) {
				existingItemsIdMap.put(seat.getId(), seat);
			}

			List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
			if (ticketItemModifiers != null) {
				for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
					existingItemsIdMap.put(ticketItemModifier.getId(), ticketItemModifier);
				}
			}

			List<TicketItem> comboItems = ticketItem.getComboItems();
			if (comboItems != null) {
				for (TicketItem comboItem : comboItems) {
					buildExistingItemMap(existingItemsIdMap, comboItem);
				}
			}
		}
	}

	/**
	 * For a new ticket, an empty short id becomes seven random digits and a token number of 0
	 * takes the next "TICKET_TOKEN_NUMBER" sequence value before the insert. For a stored ticket
	 * only the stored version is copied, so the version check at the final save matches the
	 * database row.
	 */
	private void saveOrUpdateTicket(Session session, Ticket ticket, Ticket existingTicket) {
		if (existingTicket == null) {
			if (StringUtils.isEmpty(ticket.getShortId())) {
				String tokenNum = RandomStringUtils.randomNumeric(7);
				ticket.setShortId(tokenNum);
			}

			if (ticket.getTokenNo() == 0) {
				int sequenceNumber = SequenceNumberDAO.getInstance().getNextSequenceNumber("TICKET_TOKEN_NUMBER", session);
				ticket.setTokenNo(sequenceNumber);
			}
			TicketDAO.getInstance().save(ticket, session);
		}
		else {
			ticket.setVersion(existingTicket.getVersion());
		}
	}

	private void saveOrUpdateTicketItems(Session session, Ticket ticket, List<TicketItem> ticketItems, Map<String, Object> existingItemsIdMap) {
		// Shared across all items and combo items of this ticket, so items that name the same seat
		// id end up holding one seat instance.
		Map<String, TicketItemSeat> sameItemSeatMap = new HashMap<>();

		for (TicketItem item : ticketItems) {
			item.setTicket(ticket);
			saveOrUpdateTicketItem(session, ticket, item, existingItemsIdMap, sameItemSeatMap);
		}
	}

	private void saveOrUpdatePosTransactions(Session session, Ticket ticket, Set<PosTransaction> posTransactions, Map<String, Object> existingItemsIdMap) {
		PosTransactionDAO transactionDAO = PosTransactionDAO.getInstance();

		for (PosTransaction posTransaction : posTransactions) {
			posTransaction.setTicket(ticket);
			PosTransaction existingPosTransaction = (PosTransaction) existingItemsIdMap.get(posTransaction.getId());

			if (existingPosTransaction == null) {
				transactionDAO.save(posTransaction, session);
			}
			else {
				posTransaction.setVersion(existingPosTransaction.getVersion());
			}
		}
	}

	private void saveCustomerIfNotExists(Session session, Ticket ticket) {
		if (StringUtils.isEmpty(ticket.getCustomerId())) {
			return;
		}

		Customer dbCustomer = CustomerDAO.getInstance().get(ticket.getCustomerId(), session);
		
		if (dbCustomer == null) {
			Customer customerToSave = ticket.getCustomer();
			if (customerToSave != null) {
				CustomerDAO.getInstance().save(customerToSave, session);
			}
		}
	}

	/**
	 * Detaches the size modifier, seat, modifiers and combo items, inserts the item or copies the
	 * stored version, then saves each child and puts it back on the item. Combo items lose their
	 * ticket, get this item as parent and go through the same steps with the same maps.
	 */
	private void saveOrUpdateTicketItem(Session session, Ticket ticket, TicketItem item, Map<String, Object> existingItemsIdMap, Map<String, TicketItemSeat> sameItemSeatMap) {

		TicketItemDAO ticketItemDAO = TicketItemDAO.getInstance();

		TicketItemModifier sizeModifier = item.getSizeModifier();
		// The seat is resolved before item.setSeat(null) below, because after that the item no
		// longer carries it.
		TicketItemSeat ticketItemSeat = findSameTicketItemSeat(item, sameItemSeatMap);

		List<TicketItemModifier> ticketItemModifiers = POSUtil.copyList(item.getTicketItemModifiers());
		List<TicketItem> comboItems = POSUtil.copyList(item.getComboItems());

		item.setSizeModifier(null);
		item.setSeat(null);

		POSUtil.clear(item.getTicketItemModifiers());
		POSUtil.clear(item.getComboItems());

		TicketItem existingTicketItem = (TicketItem) existingItemsIdMap.get(item.getId());

		if (existingTicketItem == null) {
			ticketItemDAO.save(item, session);
		}
		else {
			item.setVersion(existingTicketItem.getVersion());
		}

		// Each modifier gets this item as its owner before being saved, and is put back on the
		// item's cleared list afterwards.
		if (!ticketItemModifiers.isEmpty()) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
				ticketItemModifier.setTicketItem(item);
				saveTicketItemModifier(session, ticketItemModifier, existingItemsIdMap);
			}

			item.getTicketItemModifiers().addAll(ticketItemModifiers);
		}

		saveOrUpdateSizeModifier(session, item, sizeModifier, existingItemsIdMap);
		saveOrSetVersionTicketItemSeat(session, item, ticketItemSeat, existingItemsIdMap);

		if (!comboItems.isEmpty()) {
			for (TicketItem comboItem : comboItems) {
				comboItem.setTicket(null);
				comboItem.setParentTicketItem(item);

				saveOrUpdateTicketItem(session, ticket, comboItem, existingItemsIdMap, sameItemSeatMap);
			}

			item.getComboItems().addAll(comboItems);
		}
	}

	/**
	 * Returns the first seat object seen for a given seat id. For example, when two items each
	 * carry a separate seat object with id "S1", the first is stored and returned, and the second
	 * item receives that same first object.
	 */
	private TicketItemSeat findSameTicketItemSeat(TicketItem item, Map<String, TicketItemSeat> sameItemSeatMap) {
		TicketItemSeat ticketItemSeat = item.getSeat();

		if (ticketItemSeat != null) {
			TicketItemSeat sameSeat = sameItemSeatMap.get(ticketItemSeat.getId());

			if (sameSeat != null) {
				ticketItemSeat = sameSeat;
			}
			else {
				sameItemSeatMap.put(ticketItemSeat.getId(), ticketItemSeat);
			}
		}

		return ticketItemSeat;
	}

	/**
	 * A null seat leaves the item without a seat. Otherwise the seat is inserted when its id is
	 * not in the map, or given the stored version, and then set back on the item.
	 */
	private void saveOrSetVersionTicketItemSeat(Session session, TicketItem item, TicketItemSeat ticketItemSeat, Map<String, Object> existingItemsIdMap) {
		if (ticketItemSeat == null) {
			return;
		}

		TicketItemSeat existingItemSeat = (TicketItemSeat) existingItemsIdMap.get(ticketItemSeat.getId());

		if (existingItemSeat == null) {
			TicketItemSeatDAO.getInstance().save(ticketItemSeat, session);
		}
		else {
			ticketItemSeat.setVersion(existingItemSeat.getVersion());
		}
		item.setSeat(ticketItemSeat);
	}

	/**
	 * The size modifier is inserted or given the stored version, then linked to the item in both
	 * directions; a null modifier changes nothing.
	 */
	private void saveOrUpdateSizeModifier(Session session, TicketItem item, TicketItemModifier sizeModifier, Map<String, Object> existingItemsIdMap) {
		if (sizeModifier != null) {
			TicketItemModifier existingSizeModifier = (TicketItemModifier) existingItemsIdMap.get(sizeModifier.getId());

			if (existingSizeModifier == null) {
				TicketItemModifierDAO.getInstance().save(sizeModifier, session);
			}
			else {
				sizeModifier.setVersion(existingSizeModifier.getVersion());
			}
			sizeModifier.setTicketItem(item);
			item.setSizeModifier(sizeModifier);
		}
	}

	/**
	 * The caller has already set the modifier's ticket item, so this step only chooses between
	 * insert and copying the stored version.
	 */
	private void saveTicketItemModifier(Session session, TicketItemModifier ticketItemModifier, Map<String, Object> existingItemsIdMap) {
		TicketItemModifier existingModifier = (TicketItemModifier) existingItemsIdMap.get(ticketItemModifier.getId());

		if (existingModifier == null) {
			TicketItemModifierDAO.getInstance().save(ticketItemModifier, session);
		}
		else {
			ticketItemModifier.setVersion(existingModifier.getVersion());
		}
	}

	/**
	 * A gratuity that is null or has an empty id is skipped; it is still set back on the ticket
	 * afterwards. Otherwise it takes the ticket's id and has both timestamp updates turned off
	 * before being inserted or versioned.
	 */
	private void saveOrUpdateGratuity(Session session, Ticket ticket, Gratuity gratuity, Map<String, Object> existingItemsIdMap) {
		if (gratuity == null || StringUtils.isEmpty(gratuity.getId())) {
			return;
		}

		gratuity.setTicketId(ticket.getId());
		gratuity.setUpdateLastUpdateTime(false);
		gratuity.setUpdateSyncTime(false);

		// The key has to be built the same way as in ExistingItemMapBuilder, class plus id, or a
		// stored gratuity would be inserted again.
		Gratuity existinGratuity = (Gratuity) existingItemsIdMap.get(gratuity.getClass() + gratuity.getId());

		if (existinGratuity == null) {
			GratuityDAO.getInstance().save(gratuity, session);
		}
		else {
			gratuity.setVersion(existinGratuity.getVersion());
		}
	}
}
