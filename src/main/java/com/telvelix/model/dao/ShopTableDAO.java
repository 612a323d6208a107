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
import com.telvelix.model.TableStatus;
import com.telvelix.model.Ticket;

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
		if (table.getId() == null) {
			return;
		}
		try (Session session = createNewSession()) {
			ShopTable stored = (ShopTable) session.get(ShopTable.class, table.getId());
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
			if (!other.equals(booking) && other.getTables() != null) {
				booked.addAll(other.getTables());
			}
		}
		long capacity = 0;
		for (ShopTable table : findReservableTables()) {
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
}
