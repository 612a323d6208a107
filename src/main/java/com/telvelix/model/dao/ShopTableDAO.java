package com.telvelix.model.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

import com.telvelix.floorplan.dao.FloorplanDAO;
import com.telvelix.model.BookingInfo;
import com.telvelix.model.ShopFloor;
import com.telvelix.model.ShopTable;
import com.telvelix.model.ShopTableStatus;
import com.telvelix.model.TableStatus;
import com.telvelix.model.Ticket;

/**
 * Tables, their bookings and the status rows the floor map shows.
 */
public class ShopTableDAO extends BaseShopTableDAO {

	/**
	 * The tables placed on this floor.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopTable> getByFloor(ShopFloor floor) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopTable.class);
			criteria.add(Restrictions.eq(ShopTable.PROP_FLOOR, floor));
			return criteria.list();
		}
	}

	/**
	 * Reads the table's kinds (they are read on demand).
	 */
	public void initializeTypes(ShopTable table) {
		// An unsaved table has no stored kinds.
		if (table.getId() == null) {
			return;
		}
		try (Session session = createNewSession()) {
			ShopTable stored = session.get(ShopTable.class, table.getId());
			// A table no longer stored keeps the kinds it had.
			if (stored != null) {
				Hibernate.initialize(stored.getTypes());
				table.setTypes(stored.getTypes());
			}
		}
	}

	/**
	 * The tables that may be booked: all but the disabled ones.
	 */
	public List<ShopTable> findReservableTables() {
		List<ShopTable> tables = new ArrayList<ShopTable>();
		for (ShopTable table : findAll()) {
			// Only Disable is left out; every other status counts as bookable.
			if (table.getTableStatus() != TableStatus.Disable) {
				tables.add(table);
			}
		}
		return tables;
	}

	/**
	 * The seats free to book from start to end: the capacity of the bookable tables on a floor,
	 * less that of the tables other bookings in force hold then.
	 */
	public Long getTotalCapacity(Date startDate, Date endDate, BookingInfo booking) {
		Set<ShopTable> booked = new HashSet<ShopTable>();
		for (BookingInfo other : FloorplanDAO.getInstance().getBookingsInForce(startDate, endDate)) {
			// The booking being edited does not hold back its own tables.
			if (!other.equals(booking) && other.getTables() != null) {
				booked.addAll(other.getTables());
			}
		}
		long capacity = 0;
		for (ShopTable table : findReservableTables()) {
			// Tables on no floor or without a capacity add nothing. Example: free tables of 4 and
			// 6 seats give 10.
			if (table.getFloorId() != null && !booked.contains(table) && table.getCapacity() != null) {
				capacity += table.getCapacity();
			}
		}
		return capacity;
	}

	/**
	 * The tables the booking holds now (their current booking).
	 */
	@SuppressWarnings("unchecked")
	public List<ShopTable> findByBookingInfo(String bookingId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopTable.class);
			criteria.add(Restrictions.eq(ShopTable.PROP_CURRENT_BOOKING_ID, bookingId));
			return criteria.list();
		}
	}

	/**
	 * The tables placed on no floor.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopTable> getAllUnassigned() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopTable.class);
			criteria.add(Restrictions.isNull(ShopTable.PROP_FLOOR));
			return criteria.list();
		}
	}

	/**
	 * The tables the ticket is served at (a table's id is its number); null when it names none.
	 */
	@SuppressWarnings("unchecked")
	public List<ShopTable> getTables(Ticket ticket) {
		List<Integer> tableNumbers = ticket.getTableNumbers();
		if (tableNumbers == null || tableNumbers.isEmpty()) {
			// Null, not an empty list, for a ticket without tables.
			return null;
		}
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(ShopTable.class);
			criteria.add(Restrictions.in(ShopTable.PROP_ID, tableNumbers));
			return criteria.list();
		}
	}

	/**
	 * Stores the ShopTable rows received from the cloud (see _RootDAO.saveOrUpdateList).
	 */
	public void saveOrUpdateShoptables(java.util.List<com.telvelix.model.ShopTable> list, boolean updateLastUpdateTime, boolean updateSyncTime) {
		saveOrUpdateList(list, updateLastUpdateTime, updateSyncTime);
	}

	/**
	 * Stores the table; a numbered table gets its status row (Available) when it has none yet, so
	 * the floor map can follow it.
	 */
	@Override
	public void saveOrUpdate(ShopTable shopTable) {
		// Only a numbered table with no status yet; one already holding a status keeps it.
		if (shopTable.getId() != null && shopTable.getShopTableStatus() == null) {
			ShopTableStatus stored = ShopTableStatusDAO.getInstance().get(shopTable.getId());
			if (stored != null) {
				shopTable.setShopTableStatus(stored);
			}
			else {
				// No stored status either: the table starts Available.
				shopTable.setTableStatus(TableStatus.Available);
			}
		}
		super.saveOrUpdate(shopTable);
	}

	/**
	 * The table of this number (its id) with its status; null when there is none.
	 */
	public ShopTable getByNumber(int tableNumber) {
		// The table number is its id.
		return get(Integer.valueOf(tableNumber));
	}

	/**
	 * Gives each of the tables the status (Available where none is given) and the ticket served at
	 * them: the ticket is added to the table's tickets; with no ticket, the tables' tickets are
	 * cleared. When saveTicket, the ticket is stored in the same transaction.
	 */
	public void updateTableStatus(List<Integer> tableNumbers, TableStatus status, Ticket ticket, boolean saveTicket) {
		if (tableNumbers == null || tableNumbers.isEmpty()) {
			return;
		}
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			for (Integer tableNumber : tableNumbers) {
				// Status rows are keyed by table number; a missing one is created.
				ShopTableStatus tableStatus = session.get(ShopTableStatus.class, tableNumber);
				if (tableStatus == null) {
					tableStatus = new ShopTableStatus(tableNumber);
				}
				// A null status means Available.
				tableStatus.setTableStatus(status == null ? TableStatus.Available : status);
				// No ticket frees the tables: their ticket list and last ticket time are cleared.
				if (ticket == null) {
					if (tableStatus.getTicketNumbers() != null) {
						tableStatus.getTicketNumbers().clear();
					}
					tableStatus.setLastTicketCreateTime(null);
				}
				else {
					tableStatus.addToTicketNumbers(ticket.getId());
					tableStatus.setLastTicketCreateTime(ticket.getCreateDate());
				}
				session.saveOrUpdate(tableStatus);
			}
			// The ticket is stored in the same transaction, so tables and ticket change together.
			if (saveTicket && ticket != null) {
				session.saveOrUpdate(ticket);
			}
			tx.commit();
		}
	}

	/**
	 * Moves the stored ticket to the tables: it leaves its old tables (each left with no ticket
	 * becomes Available), takes the new ones (Serving) and is saved with their numbers.
	 */
	public void transferTickets(Ticket ticket, List<Integer> tableNumbers) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			// A copy, since the ticket's list is replaced below.
			List<Integer> oldTables = ticket.getTableNumbers() == null ? new ArrayList<Integer>() : new ArrayList<Integer>(ticket.getTableNumbers());
			for (Integer tableNumber : oldTables) {
				ShopTableStatus tableStatus = session.get(ShopTableStatus.class, tableNumber);
				if (tableStatus == null || tableStatus.getTicketNumbers() == null) {
					continue;
				}
				// Removes only this ticket's entries; other tickets at the table stay.
				tableStatus.getTicketNumbers().removeIf(t -> ticket.getId().equals(t.getTicketId()));
				// A table becomes Available only when no ticket is left on it.
				if (tableStatus.getTicketNumbers().isEmpty()) {
					tableStatus.setTableStatus(TableStatus.Available);
				}
				session.saveOrUpdate(tableStatus);
			}
			// New tables are set after old ones, so a table in both lists ends up Serving.
			for (Integer tableNumber : tableNumbers) {
				ShopTableStatus tableStatus = session.get(ShopTableStatus.class, tableNumber);
				if (tableStatus == null) {
					tableStatus = new ShopTableStatus(tableNumber);
				}
				tableStatus.setTableStatus(TableStatus.Serving);
				tableStatus.addToTicketNumbers(ticket.getId());
				session.saveOrUpdate(tableStatus);
			}
			// A new list, so the ticket does not share the caller's list.
			ticket.setTableNumbers(new ArrayList<Integer>(tableNumbers));
			session.saveOrUpdate(ticket);
			tx.commit();
		}
	}
}
