/*
 * Saves a ticket and its whole object graph (items, size modifiers, item modifiers, combo items,
 * transactions, customer) in one Hibernate transaction. It first loads the stored ticket in a
 * separate read session and records every already stored child in one map keyed by id. Children
 * the loaded ticket lacks are looked up one by one. It then takes the children off the ticket and
 * saves the ticket. Each child not found in the map is saved as new, and each found one only takes
 * over the stored version. The children are then put back, timestamps are set and the ticket is
 * saved or updated before commit.
 */
package com.pelbeno.rest.service.server;

import com.telvelix.PosLog;
import com.telvelix.model.Customer;
import com.telvelix.model.PosTransaction;
import com.telvelix.model.Ticket;
import com.telvelix.model.TicketItem;
import com.telvelix.model.TicketItemModifier;
import com.telvelix.model.dao.CustomerDAO;
import com.telvelix.model.dao.PosTransactionDAO;
import com.telvelix.model.dao.TicketDAO;
import com.telvelix.model.dao.TicketItemDAO;
import com.telvelix.model.dao.TicketItemModifierDAO;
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

	/**
	 * Created on the first call to getInstance; the class keeps no other state.
	 */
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
	 * Same instance as getInstance, under a shorter name.
	 */
	public static TicketDataServiceDao get() {
		return getInstance();
	}

	/**
	 * One map, filled only when a stored ticket exists, decides for every child whether it is
	 * inserted or updated. For a new ticket the map stays empty, so every child is saved as new.
	 * Any exception rolls back, is logged with the ticket id and is rethrown.
	 */
	public void saveOrUpdateTicket(Ticket ticket, boolean updateLastUpdateTime, boolean updateSyncTime) throws Exception {
		Map<String, Object> existingItemMap = new HashMap<>();
		TicketDAO ticketDAO = TicketDAO.getInstance();
		Ticket existingTicket = null;
		// This session only reads and is closed before the write transaction opens. The map must
		// be complete before mergeTicket and the saves below run.
		try (Session session = ticketDAO.createNewSession()) {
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

			// Copies are taken before clearing, so the ticket is first written without children
			// and each child is then handled on its own against the map.
			List<TicketItem> ticketItemList = POSUtil.copyList(ticket.getTicketItems());
			Set<PosTransaction> transactionList = POSUtil.copySet(ticket.getTransactions());
			ticket.setUpdateLastUpdateTime(updateLastUpdateTime);
			ticket.setUpdateSyncTime(updateSyncTime);

			POSUtil.clear(ticket.getTicketItems());
			POSUtil.clear(ticket.getTransactions());
			saveOrUpdateTicket(session, ticket, existingTicket);
			saveOrUpdateTicketItems(session, ticket, ticketItemList, existingItemMap);
			saveOrUpdatePosTransactions(session, ticket, transactionList, existingItemMap);

			// Restores the copied items on the ticket and drops null entries, so the final
			// saveOrUpdate sees the full list.
			List<TicketItem> ticketItems = ticket.getTicketItems();
			if (ticketItems != null) {
				ticketItems.addAll(ticketItemList);

				Iterator<TicketItem> iterator = ticketItems.iterator();
				while (iterator.hasNext()) {
					TicketItem ticketItem = iterator.next();
					if (ticketItem == null) {
						iterator.remove();
					}
				}
			}

			// Same restore for transactions, again removing null entries.
			Set<PosTransaction> transactions = ticket.getTransactions();
			if (transactions != null) {
				ticket.getTransactions().addAll(transactionList);

				Iterator<PosTransaction> iterator = transactions.iterator();
				while (iterator.hasNext()) {
					PosTransaction posTransaction = iterator.next();
					if (posTransaction == null) {
						iterator.remove();
					}
				}
			}

			// True only when no stored ticket was found, i.e. on first save.
			ticket.setShouldUpdateTableStatus(existingTicket == null);

			saveCustomerIfNotExists(session, ticket);

			// One Date is shared, so when both flags are set the update and sync times are equal.
			Date currentTime = new Date();
			if (updateLastUpdateTime) {
				ticket.setLastUpdateTime(currentTime);
			}

			if (updateSyncTime) {
				ticket.setLastSyncTime(currentTime);
			}

			session.saveOrUpdate(ticket);

			tx.commit();

		} catch (Exception e) {
			tx.rollback();
			PosLog.error(getClass(), "Error saving ticket: " + ticket.getId(), e);
			throw e;
		} finally {
			ticketDAO.closeSession(session);
		}
	}

	/**
	 * A new ticket gets a 7-digit random short id if it has none and a generated token number if
	 * the token is 0, then is saved. An existing ticket instead copies the stored version, so the
	 * final saveOrUpdate lines up with the stored row.
	 */
	private void saveOrUpdateTicket(Session session, Ticket ticket, Ticket existingTicket) {
		if (existingTicket == null) {
			if (StringUtils.isEmpty(ticket.getShortId())) {
				ticket.setShortId(RandomStringUtils.randomNumeric(7));
			}
			if (ticket.getTokenNo() == 0) {
				ticket.setTokenNo(TokenNumberGenerator.generateTokenNo());
			}
			TicketDAO.getInstance().save(ticket, session);
		}
		else {
			ticket.setVersion(existingTicket.getVersion());
		}
	}

	/**
	 * The back-reference to the ticket is set before each item is saved.
	 */
	private void saveOrUpdateTicketItems(Session session, Ticket ticket, List<TicketItem> ticketItemList, Map<String, Object> existingItemMap) {
		for (TicketItem ticketItem : ticketItemList) {
			ticketItem.setTicket(ticket);
			saveOrUpdateTicketItem(session, ticket, ticketItem, existingItemMap);
		}
	}

	/**
	 * A transaction whose id is in the map is not saved here. It only takes the stored version and
	 * is written through the ticket's final saveOrUpdate.
	 */
	private void saveOrUpdatePosTransactions(Session session, Ticket ticket, Set<PosTransaction> transactions, Map<String, Object> existingItemMap) {
		PosTransactionDAO dao = PosTransactionDAO.getInstance();

		for (PosTransaction transaction : transactions) {
			transaction.setTicket(ticket);

			PosTransaction existingPosTransaction = (PosTransaction) existingItemMap.get(transaction.getId());
			if (existingPosTransaction == null) {
				dao.save(transaction, session);
			}
			else {
				transaction.setVersion(existingPosTransaction.getVersion());
			}
		}
	}

	/**
	 * Does nothing when the ticket has no customer id. The customer object is saved only if no row
	 * with that id exists and the ticket carries one.
	 */
	private void saveCustomerIfNotExists(Session session, Ticket ticket) {
		if (StringUtils.isEmpty(ticket.getCustomerId()))
			return;

		Customer existingCustomer = CustomerDAO.getInstance().get(ticket.getCustomerId(), session);
		if (existingCustomer == null) {
			Customer customer = ticket.getCustomer();
			if (customer != null) {
				CustomerDAO.getInstance().save(customer, session);
			}
		}
	}

	/**
	 * Recursive over combo items. The size modifier, modifiers and combo items are taken off
	 * before the item is saved and put back after each has been handled. For example, item A with
	 * combo item B: A is saved or versioned, then A's modifiers, then its size modifier, then B
	 * with A as its parent.
	 */
	private void saveOrUpdateTicketItem(Session session, Ticket ticket, TicketItem ticketItem, Map<String, Object> existingItemMap) {
		TicketItemDAO ticketItemDAO = TicketItemDAO.getInstance();
		TicketItemModifier sizeModifier = ticketItem.getSizeModifier();
		List<TicketItemModifier> ticketItemModifierList = POSUtil.copyList(ticketItem.getTicketItemModifiers());
		List<TicketItem> comboItemsList = POSUtil.copyList(ticketItem.getComboItems());

		ticketItem.setSizeModifier(null);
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

		if (!comboItemsList.isEmpty()) {
			for (TicketItem comboTicketItem : comboItemsList) {
				// Combo items point to their parent item, not to the ticket, so only top-level
				// items hang off the ticket.
				comboTicketItem.setTicket(null);
				comboTicketItem.setParentTicketItem(ticketItem);
				saveOrUpdateTicketItem(session, ticket, comboTicketItem, existingItemMap);
			}

			ticketItem.getComboItems().addAll(comboItemsList);
		}
	}

	/**
	 * A null size modifier leaves the item's size modifier null, since it was cleared before the
	 * item was saved.
	 */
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

	/**
	 * Same insert-or-take-version rule as for items, keyed by the modifier id.
	 */
	private void saveTicketItemModifier(Session session, TicketItemModifier ticketItemModifier, Map<String, Object> existingItemMap) {
		TicketItemModifier existingTicketItemModifier = (TicketItemModifier) existingItemMap.get(ticketItemModifier.getId());
		if (existingTicketItemModifier == null) {
			TicketItemModifierDAO.getInstance().save(ticketItemModifier, session);
		}
		else {
			ticketItemModifier.setVersion(existingTicketItemModifier.getVersion());
		}
	}

	/**
	 * Fills the shared id map from the stored ticket and from direct lookups, before any save
	 * runs.
	 */
	static class ExistingItemMapBuilder {

		/**
		 * The map is seeded from the loaded ticket's items and transactions. Then each child of
		 * the incoming ticket still missing is fetched by id. This way children stored but not
		 * reachable from the loaded ticket are still treated as existing.
		 */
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

			verifyAllItemsPopulated(session, existingItemMap, newTicket);

			verifyAllTransactionsPopulated(session, newTicket, existingItemMap);
		}

		/**
		 * Returns at once when the incoming ticket has no item list.
		 */
		private static void verifyAllItemsPopulated(Session session, Map<String, Object> existingItemMap, Ticket newTicket) {
			List<TicketItem> ticketItems = newTicket.getTicketItems();
			if (ticketItems == null) {
				return;
			}

			for (TicketItem ticketItem : ticketItems) {
				verifyItemsPopulated(session, existingItemMap, ticketItem);
			}
		}

		/**
		 * Only ids missing from the map cost a query, and only found rows are added. Ids still
		 * absent are later saved as new.
		 */
		private static void verifyAllTransactionsPopulated(Session session, Ticket newTicket, Map<String, Object> existingItemMap) {
			Set<PosTransaction> newTransactions = newTicket.getTransactions();
			if (newTransactions == null) {
				return;
			}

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

		/**
		 * For one incoming item, checks its own id, its size modifier, each of its modifiers and
		 * then, recursively, each of its combo items. Each id not yet in the map is looked up once
		 * in the session.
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
		 * Walks one stored item and its combo items depth first. It records the item, its size
		 * modifier and each modifier under their ids, and skips null items.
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
