/*
 * Saves a whole ticket graph in one Hibernate transaction: items with their modifiers, size
 * modifier, seat and nested combo items, plus transactions and gratuity. A separate session first
 * loads the stored ticket, and ExistingItemMapBuilder fills a map from id to persisted object. For
 * each child, that map decides between a save (absent) and copying the stored version onto the
 * incoming object (present). The ticket is stored with its child collections emptied, each child
 * is then saved or versioned and put back, and a final saveOrUpdate writes the ticket. Any
 * exception rolls the transaction back and is rethrown to the caller.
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
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.TicketItemModifierDAO;
import com.telvelix.model.dao.TicketItemSeatDAO;
import com.telvelix.util.POSUtil;
import com.telvelix.util.TokenNumberGenerator;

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

	public static TicketDataServiceDao get() {
		return getInstance();
	}

	public void saveOrUpdateTicket(Ticket ticket, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		Map<String, Object> existingItemMap = new HashMap<>();

		TicketDAO ticketDAO = TicketDAO.getInstance();

		Ticket existingTicket = null;
		// This lookup session is closed before the write transaction opens; the map is built from
		// both tickets before mergeTicket is called.
		try (Session session = ticketDAO.createNewSession();) {
			existingTicket = ticketDAO.loadFullTicket(ticket.getId(), ticket.getOutletId());
			if (existingTicket != null) {
				ExistingItemMapBuilder.buildExistingItemMap(session, existingItemMap, ticket, existingTicket);
				ticket.mergeTicket(existingTicket);
			}
		}

		Session session = null;
		Transaction tx = null;
		try {
			session = ticketDAO.createNewSession();
			tx = session.beginTransaction();

			Gratuity gratuity = ticket.getGratuity();
			// The copies hold the children while the ticket's own gratuity, item list and
			// transaction set are emptied, so the ticket is saved or versioned on its own first
			// and each child afterwards against the existing-item map.
			List<TicketItem> ticketItemList = POSUtil.copyList(ticket.getTicketItems());
			Set<PosTransaction> transactionList = POSUtil.copySet(ticket.getTransactions());

			ticket.setUpdateLastUpdateTime(updateLastUpdateTime);
			ticket.setUpdateSyncTime(updateSyncTime);

			ticket.setGratuity(null);
			POSUtil.clear(ticket.getTicketItems());
			POSUtil.clear(ticket.getTransactions());

			saveOrUpdateTicket(session, ticket, existingTicket);

			saveOrUpdateTicketItems(session, ticket, ticketItemList, existingItemMap);

			saveOrUpdatePosTransactions(session, ticket, transactionList, existingItemMap);

			saveOrUpdateGratuity(session, ticket, gratuity, existingItemMap);

			List<TicketItem> ticketItems = ticket.getTicketItems();
			if (ticketItems != null) {
				// Restores the held children into the emptied collections and drops any null
				// entries; if a collection is null the copies are not put back.
				ticketItems.addAll(ticketItemList);
				for (Iterator<TicketItem> iterator = ticketItems.iterator(); iterator.hasNext();) {
					TicketItem ticketItem = iterator.next();
					if (ticketItem == null) {
						iterator.remove();
					}
				}
			}

			Set<PosTransaction> transactions = ticket.getTransactions();
			if (transactions != null) {
				ticket.getTransactions().addAll(transactionList);
				for (Iterator<PosTransaction> iterator = transactions.iterator(); iterator.hasNext();) {
					PosTransaction posTransaction = iterator.next();
					if (posTransaction == null) {
						iterator.remove();
					}
				}
			}

			ticket.setGratuity(gratuity);

			// Only a ticket that was not found in the database asks for the table status to be
			// updated.
			ticket.setShouldUpdateTableStatus(existingTicket == null);

			saveCustomerIfNotExists(session, ticket);

			Date currentTime = new Date();
			// One timestamp is shared, so when both flags are set the last-update and last-sync
			// times are equal.
			if (updateLastUpdateTime) {
				ticket.setLastUpdateTime(currentTime);
			}
			if (updateSyncTime) {
				ticket.setLastSyncTime(currentTime);
			}
			session.saveOrUpdate(ticket);

			tx.commit();
		} catch (Exception error) {
			tx.rollback();
			PosLog.error(getClass(), "Error saving ticket: " + ticket.getId(), error);
			throw error;
		} finally {
			ticketDAO.closeSession(session);
		}
	}

	private void saveOrUpdateTicket(Session session, Ticket ticket, Ticket existingTicket) {
		if (existingTicket == null) {
			// A new ticket gets a random 7-digit short id when it has none, and a generated token
			// when its token is 0.
			if (StringUtils.isEmpty(ticket.getShortId()))
				ticket.setShortId(RandomStringUtils.randomNumeric(7));

			if (ticket.getTokenNo() == 0) {
				ticket.setTokenNo(TokenNumberGenerator.generateTokenNo());
			}

			TicketDAO.getInstance().save(ticket, session);
		}
		else {
			// An existing ticket is not saved here; taking the stored version lets the final
			// saveOrUpdate update the current row.
			ticket.setVersion(existingTicket.getVersion());
		}
	}

	private void saveOrUpdateTicketItems(Session session, Ticket ticket, List<TicketItem> ticketItemList, Map<String, Object> existingItemMap) {
		// Shared across all items of the ticket, including nested combo items, so items whose
		// seats have the same id end up with one seat object; two items with separate seat objects
		// both having id "s1" get the first object, and it is saved once.
		Map<String, TicketItemSeat> ticketItemSeatMap = new HashMap<String, TicketItemSeat>();

		for (TicketItem ticketItem : ticketItemList) {
			ticketItem.setTicket(ticket);
			saveOrUpdateTicketItem(session, ticket, ticketItem, existingItemMap, ticketItemSeatMap);
		}
	}

	private void saveOrUpdatePosTransactions(Session session, Ticket ticket, Set<PosTransaction> transactions, Map<String, Object> existingItemMap) {
		PosTransactionDAO dao = PosTransactionDAO.getInstance();

		for (PosTransaction transaction : transactions) {
			transaction.setTicket(ticket);

			// Transactions, items, modifiers and seats are keyed by their plain id; only the
			// gratuity uses a class-plus-id key.
			PosTransaction existingPosTransaction = (PosTransaction) existingItemMap.get(transaction.getId());
			if (existingPosTransaction == null) {
				dao.save(transaction, session);
			}
			else {
				transaction.setVersion(existingPosTransaction.getVersion());
			}
		}
	}

	private void saveCustomerIfNotExists(Session session, Ticket ticket) {
		if (StringUtils.isEmpty(ticket.getCustomerId())) {
			return;
		}

		// The ticket's customer is saved only when no customer with that id exists; an existing
		// customer is never updated here.
		Customer existingCustomer = CustomerDAO.getInstance().get(ticket.getCustomerId(), session);
		if (existingCustomer == null) {
			Customer customer = ticket.getCustomer();
			if (customer != null) {
				CustomerDAO.getInstance().save(customer, session);
			}
		}
	}

	private void saveOrUpdateTicketItem(Session session, Ticket ticket, TicketItem ticketItem, Map<String, Object> existingItemMap, Map<String, TicketItemSeat> ticketItemSeatMap) {
		TicketItemDAO ticketItemDAO = TicketItemDAO.getInstance();

		// The size modifier and seat are taken off the item before it is saved and put back
		// afterwards by saveOrUpdateSizeModifier and saveOrSetVersionTicketItemSeat.
		TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
		TicketItemSeat ticketItemSeat = findSameTicketItemSeat(ticketItem, ticketItemSeatMap);

		List<TicketItemModifier> ticketItemModifierList = POSUtil.copyList(ticketItem.getTicketItemModifiers());
		List<TicketItem> comboItemsList = POSUtil.copyList(ticketItem.getComboItems());

		ticketItem.setSizeModifier(null);
		ticketItem.setSeat(null);

		POSUtil.clear(ticketItem.getTicketItemModifiers());
		POSUtil.clear(ticketItem.getComboItems());

		TicketItem existingTicketItem = (TicketItem) existingItemMap.get(ticketItem.getId());
		if (existingTicketItem == null) {
			ticketItemDAO.save(ticketItem, session);
		}
		else {
			ticketItem.setVersion(existingTicketItem.getVersion());
		}

		if (!ticketItemModifierList.isEmpty()) {
			for (TicketItemModifier ticketItemModifier : ticketItemModifierList) {
				ticketItemModifier.setTicketItem(ticketItem);
				saveTicketItemModifier(session, ticketItemModifier, existingItemMap);
			}

			ticketItem.getTicketItemModifiers().addAll(ticketItemModifierList);
		}

		saveOrUpdateSizeModifier(session, ticketItem, sizeModifier, existingItemMap);

		saveOrSetVersionTicketItemSeat(session, ticketItem, ticketItemSeat, existingItemMap);

		if (!comboItemsList.isEmpty()) {
			for (TicketItem comboTicketItem : comboItemsList) {
				// A combo item hangs off its parent item rather than the ticket, and the recursion
				// reuses the same existing-item map and seat map.
				comboTicketItem.setTicket(null);
				comboTicketItem.setParentTicketItem(ticketItem);
				saveOrUpdateTicketItem(session, ticket, comboTicketItem, existingItemMap, ticketItemSeatMap);
			}

			ticketItem.getComboItems().addAll(comboItemsList);
		}
	}

	/**
	 * Returns the first seat object seen for this seat id, recording it when it is new; a null
	 * seat returns null.
	 */
	private TicketItemSeat findSameTicketItemSeat(TicketItem ticketItem, Map<String, TicketItemSeat> ticketItemSeatMap) {
		TicketItemSeat ticketItemSeat = ticketItem.getSeat();
		if (ticketItemSeat != null) {
			TicketItemSeat seat = ticketItemSeatMap.get(ticketItemSeat.getId());
			if (seat != null) {
				ticketItemSeat = seat;
			}
			else {
				ticketItemSeatMap.put(ticketItemSeat.getId(), ticketItemSeat);
			}
		}
		return ticketItemSeat;
	}

	private void saveOrSetVersionTicketItemSeat(Session session, TicketItem ticketItem, TicketItemSeat ticketItemSeat, Map<String, Object> existingItemMap) {
		if (ticketItemSeat == null) {
			return;
		}

		TicketItemSeat existingSeat = (TicketItemSeat) existingItemMap.get(ticketItemSeat.getId());
		if (existingSeat == null) {
			TicketItemSeatDAO.getInstance().save(ticketItemSeat, session);
		}
		else {
			ticketItemSeat.setVersion(existingSeat.getVersion());
		}
		ticketItem.setSeat(ticketItemSeat);
	}

	private void saveOrUpdateSizeModifier(Session session, TicketItem ticketItem, TicketItemModifier sItemModifier, Map<String, Object> existingItemMap) {
		if (sItemModifier != null) {
			TicketItemModifier existingSizeModifier = (TicketItemModifier) existingItemMap.get(sItemModifier.getId());
			if (existingSizeModifier == null) {
				TicketItemModifierDAO.getInstance().save(sItemModifier, session);
			}
			else {
				sItemModifier.setVersion(existingSizeModifier.getVersion());
			}

			sItemModifier.setTicketItem(ticketItem);
			ticketItem.setSizeModifier(sItemModifier);
		}
	}

	private void saveTicketItemModifier(Session session, TicketItemModifier ticketItemModifier, Map<String, Object> existingItemMap) {
		TicketItemModifier existingTicketItemModifier = (TicketItemModifier) existingItemMap.get(ticketItemModifier.getId());
		if (existingTicketItemModifier == null) {
			TicketItemModifierDAO.getInstance().save(ticketItemModifier, session);
		}
		else {
			ticketItemModifier.setVersion(existingTicketItemModifier.getVersion());
		}
	}

	private void saveOrUpdateGratuity(Session session, Ticket ticket, Gratuity gratuity, Map<String, Object> existingTicketItemMap) {
		// A gratuity without an id is not saved here, although the caller still puts it back on
		// the ticket.
		if (gratuity == null || StringUtils.isEmpty(gratuity.getId())) {
			return;
		}

		gratuity.setTicketId(ticket.getId());
		gratuity.setUpdateLastUpdateTime(false);
		gratuity.setUpdateSyncTime(false);

		// The key is the Class's string form plus the id, for example "class
		// com.telvelix.model.Gratuity" + "g1", matching how the builder stores it.
		Gratuity existingItem = (Gratuity) existingTicketItemMap.get(gratuity.getClass() + gratuity.getId());
		if (existingItem == null) {
			GratuityDAO.getInstance().save(gratuity, session);
		}
		else {
			gratuity.setVersion(existingItem.getVersion());
		}
	}

	/**
	 * Collects every stored child reachable from the stored ticket, then looks up by id in the
	 * database each child of the incoming ticket not yet in the map, so rows stored but not
	 * reached through the stored ticket are still updated instead of inserted again.
	 */
	static class ExistingItemMapBuilder {

		private static void buildExistingItemMap(Session session, Map<String, Object> existingItemMap, Ticket newTicket, Ticket existingTicket) {
			List<TicketItem> existingTicketItems = existingTicket.getTicketItems();
			if (existingTicketItems != null) {
				for (TicketItem ticketItem : existingTicketItems) {
					buildExistingItemMap(existingItemMap, ticketItem);
				}
			}

			Set<PosTransaction> transactions = existingTicket.getTransactions();
			for (PosTransaction posTransaction : transactions) {
				existingItemMap.put(posTransaction.getId(), posTransaction);
			}

			Gratuity gratuity = existingTicket.getGratuity();
			if (gratuity != null) {
				existingItemMap.put(gratuity.getClass() + gratuity.getId(), gratuity);
			}
			else {
				// When the stored ticket has no gratuity, the incoming gratuity's id is looked up
				// directly, and a stored row found that way is recorded under the same
				// class-plus-id key.
				gratuity = newTicket.getGratuity();
				if (gratuity != null) {
					gratuity = GratuityDAO.getInstance().get(gratuity.getId(), session);
					if (gratuity != null) {
						existingItemMap.put(gratuity.getClass() + gratuity.getId(), gratuity);
					}
				}
			}

			verifyAllItemsPopulated(session, existingItemMap, newTicket);
			verifyAllTransactionsPopulated(session, newTicket, existingItemMap);
		}

		private static void verifyAllItemsPopulated(Session session, Map<String, Object> existingItemMap, Ticket newTicket) {
			List<TicketItem> ticketItems = newTicket.getTicketItems();
			if (ticketItems != null) {
				for (TicketItem ticketItem : ticketItems) {
					verifyItemsPopulated(session, existingItemMap, ticketItem);
				}
			}
		}

		private static void verifyAllTransactionsPopulated(Session session, Ticket newTicket, Map<String, Object> existingItemMap) {
			Set<PosTransaction> newTransactions = newTicket.getTransactions();
			if (newTransactions != null) {
				for (PosTransaction posTransaction : newTransactions) {
					PosTransaction existingTransaction = (PosTransaction) existingItemMap.get(posTransaction.getId());
					if (existingTransaction == null) {
						existingTransaction = PosTransactionDAO.getInstance().get(posTransaction.getId(), session);
						if (existingTransaction != null) {
							existingItemMap.put(posTransaction.getId(), existingTransaction);
						}
					}
				}
			}
		}

		/**
		 * The item, its size modifier and each modifier are looked up by id when missing from the
		 * map, then combo items are handled recursively.
		 */
		private static void verifyItemsPopulated(Session session, Map<String, Object> existingItemMap, TicketItem ticketItem) {
			TicketItem existingTicketItem = (TicketItem) existingItemMap.get(ticketItem.getId());
			if (existingTicketItem == null) {
				existingTicketItem = TicketItemDAO.getInstance().get(ticketItem.getId(), session);

				if (existingTicketItem != null) {
					existingItemMap.put(ticketItem.getId(), existingTicketItem);
				}
			}

			TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
			if (sizeModifier != null) {
				TicketItemModifier existingSizeModifier = (TicketItemModifier) existingItemMap.get(sizeModifier.getId());
				if (existingSizeModifier == null) {
					existingSizeModifier = TicketItemModifierDAO.getInstance().get(sizeModifier.getId(), session);
					if (existingSizeModifier != null) {
						existingItemMap.put(sizeModifier.getId(), existingSizeModifier);
					}
				}
			}

			List<TicketItemModifier> ticketItemModifiers = ticketItem.getTicketItemModifiers();
			if (ticketItemModifiers != null) {
				for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
					TicketItemModifier existingModifier = (TicketItemModifier) existingItemMap.get(ticketItemModifier.getId());
					if (existingModifier == null) {
						existingModifier = TicketItemModifierDAO.getInstance().get(ticketItemModifier.getId(), session);
						if (existingModifier != null) {
							existingItemMap.put(ticketItemModifier.getId(), existingModifier);
						}
					}
				}
			}

			List<TicketItem> comboItems = ticketItem.getComboItems();
			if (comboItems != null) {
				for (TicketItem comboItem : comboItems) {
					verifyItemsPopulated(session, existingItemMap, comboItem);
				}
			}
		}

		/**
		 * Records the stored item with its size modifier, seat and modifiers, then recurses into
		 * combo items; null items are skipped.
		 */
		private static void buildExistingItemMap(Map<String, Object> existingItemMap, TicketItem existingTicketItem) {
			if (existingTicketItem == null) {
				return;
			}

			existingItemMap.put(existingTicketItem.getId(), existingTicketItem);

			TicketItemModifier sizeModifier = existingTicketItem.getSizeModifier();
			if (sizeModifier != null) {
				existingItemMap.put(sizeModifier.getId(), sizeModifier);
			}

			TicketItemSeat ticketItemSeat = existingTicketItem.getSeat();
			if (ticketItemSeat != null) {
				existingItemMap.put(ticketItemSeat.getId(), ticketItemSeat);
			}

			List<TicketItemModifier> ticketItemModifiers = existingTicketItem.getTicketItemModifiers();
			if (ticketItemModifiers != null) {
				for (TicketItemModifier ticketItemModifier : ticketItemModifiers) {
					existingItemMap.put(ticketItemModifier.getId(), ticketItemModifier);
				}
			}

			List<TicketItem> comboItems = existingTicketItem.getComboItems();
			if (comboItems != null) {
				for (TicketItem comboItem : comboItems) {
					buildExistingItemMap(existingItemMap, comboItem);
				}
			}
		}
	}
}
