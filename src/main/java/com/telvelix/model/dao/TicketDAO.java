package com.telvelix.model.dao;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

import com.telvelix.model.Ticket;

/**
 * DAO of tickets. Every ticket saved through saveOrUpdate(Object, Session) also stamps
 * DataUpdateInfo.
 */
public class TicketDAO extends BaseTicketDAO {

	public TicketDAO() {
	}

	/**
	 * The ticket of the id at the outlet (any outlet for a blank outlet id); null when none.
	 */
	public Ticket get(String id, String outletId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(Ticket.PROP_ID, id));
			if (org.apache.commons.lang.StringUtils.isNotBlank(outletId)) {
				criteria.add(Restrictions.eq(Ticket.PROP_OUTLET_ID, outletId));
			}
			return (Ticket) criteria.uniqueResult();
		}
	}

	/**
	 * The tickets created in the time range that hold an item of the menu item.
	 */
	@SuppressWarnings("unchecked")
	public List<Ticket> findTicketsForUpSell(java.util.Date startDate, java.util.Date endDate, String menuItemId) {
		try (Session session = createNewSession()) {
			// HQL between includes both ends. The exists subquery yields each ticket once, however
			// many matching items it holds.
			Query query = session.createQuery("from Ticket t where t.createDate between :startDate and :endDate and exists (from t.ticketItems i where i.menuItemId = :menuItemId)"); //$NON-NLS-1$
			query.setParameter("menuItemId", menuItemId); //$NON-NLS-1$
			query.setParameter("startDate", startDate); //$NON-NLS-1$
			query.setParameter("endDate", endDate); //$NON-NLS-1$
			return query.list();
		}
	}

	/**
	 * Whether no ticket of the id is stored yet (a null id is new).
	 */
	public boolean isNewTicket(String id) {
		if (id == null) {
			return true;
		}
		try (Session session = createNewSession()) {
			// session.get gives null for a missing row instead of throwing.
			return session.get(getReferenceClass(), id) == null;
		}
	}

	/**
	 * Whether any ticket is stored at all (the dashboard shows sample figures until one is).
	 */
	public boolean hasAnyTicket() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// Only the id of at most one row is read, so no ticket body is loaded.
			criteria.setProjection(org.hibernate.criterion.Projections.id());
			criteria.setMaxResults(1);
			return !criteria.list().isEmpty();
		}
	}

	/**
	 * The ticket sold for the outdoor (OPD) ticket of the id; null when none.
	 */
	public Ticket getOutdoorTicket(String outdoorTicketId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.eq(Ticket.PROP_OUTDOOR_TICKET_ID, outdoorTicketId));
			// Only the first match is read, so uniqueResult cannot throw should two tickets carry
			// the same outdoor id.
			criteria.setMaxResults(1);
			return (Ticket) criteria.uniqueResult();
		}
	}

	/**
	 * Tickets not closed yet, oldest first.
	 */
	@SuppressWarnings("unchecked")
	public List<Ticket> findOpenTickets() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			// closed may be null on a ticket never closed, and "closed = false" does not match
			// null in SQL, so both are tested.
			criteria.add(Restrictions.or(Restrictions.isNull(Ticket.PROP_CLOSED), Restrictions.eq(Ticket.PROP_CLOSED, Boolean.FALSE)));
			criteria.addOrder(Order.asc(Ticket.PROP_CREATE_DATE));
			return criteria.list();
		}
	}

	/**
	 * The user's tickets not closed yet (everyone's when the user is null), oldest first.
	 */
	@SuppressWarnings("unchecked")
	public List<Ticket> findOpenTicketsForUser(com.telvelix.model.User user) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.or(Restrictions.isNull(Ticket.PROP_CLOSED), Restrictions.eq(Ticket.PROP_CLOSED, Boolean.FALSE)));
			if (user != null) {
				criteria.add(Restrictions.eq(Ticket.PROP_OWNER_ID, user.getId()));
			}
			criteria.addOrder(Order.asc(Ticket.PROP_CREATE_DATE));
			return criteria.list();
		}
	}

	public int countOpenTicketsForUser(com.telvelix.model.User user) {
		// Loads every open ticket of the user just to count them. hasOpenTickets(User) goes
		// through this too.
		return findOpenTicketsForUser(user).size();
	}

	public boolean hasOpenTickets(com.telvelix.model.User user) {
		return countOpenTicketsForUser(user) > 0;
	}

	/**
	 * Whether any ticket is not closed yet.
	 */
	public boolean hasOpenTickets() {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.or(Restrictions.isNull(Ticket.PROP_CLOSED), Restrictions.eq(Ticket.PROP_CLOSED, Boolean.FALSE)));
			// One row is enough to answer.
			criteria.setMaxResults(1);
			return !criteria.list().isEmpty();
		}
	}

	/**
	 * The open, not voided tickets due for delivery within the given minutes (or overdue), soonest
	 * first: the kitchen starts on them now.
	 */
	@SuppressWarnings("unchecked")
	public List<Ticket> findTicketsToSendToKitchen(int minutesBeforeDelivery) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.or(Restrictions.isNull(Ticket.PROP_CLOSED), Restrictions.eq(Ticket.PROP_CLOSED, Boolean.FALSE)));
			// voided, like closed, may be null, and null counts as not voided.
			criteria.add(Restrictions.or(Restrictions.isNull(Ticket.PROP_VOIDED), Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE)));
			// The long factor keeps the product out of int range. For example, 30 minutes is
			// 1,800,000 ms from now. Tickets without a delivery date never match.
			criteria.add(Restrictions.le(Ticket.PROP_DELIVERY_DATE, new java.util.Date(System.currentTimeMillis() + minutesBeforeDelivery * 60000L)));
			criteria.addOrder(Order.asc(Ticket.PROP_DELIVERY_DATE));
			return criteria.list();
		}
	}

	/**
	 * The open ticket served at the table, null when the table is free.
	 */
	public Ticket findTicketByTableNumber(int tableNumber) {
		try (Session session = createNewSession()) {
			// tableNumbers is a collection, since a ticket can hold several tables.
			Query query = session.createQuery("select t from Ticket t join t.tableNumbers n where n = :tableNumber " //$NON-NLS-1$
					+ "and (t.closed is null or t.closed = false)"); //$NON-NLS-1$
			query.setParameter("tableNumber", tableNumber); //$NON-NLS-1$
			// Only the first match is read, so uniqueResult cannot throw if two open tickets share
			// a table.
			query.setMaxResults(1);
			return (Ticket) query.uniqueResult();
		}
	}

	/**
	 * The ticket with its items and their modifiers (mapped eagerly), readable after the session
	 * closes.
	 */
	public Ticket loadFullTicket(String id) {
		// a new ticket (no id yet) is stored nowhere
		return id == null ? null : get(id);
	}

	/**
	 * Reads the ticket's items (and their parts) into the given ticket, which may come from a
	 * closed session.
	 */
	public void loadFullTicket(Ticket ticket) {
		try (Session session = createNewSession()) {
			// refresh reads the stored state over the ticket, dropping its unsaved changes. The
			// items are initialized while the session is still open.
			session.refresh(ticket);
			Hibernate.initialize(ticket.getTicketItems());
		}
	}

	/**
	 * The ticket of the given id (taken at the given outlet), with its items and payments.
	 */
	public Ticket loadFullTicket(String id, String outletId) {
		try (Session session = createNewSession()) {
			return loadFullTicket(id, outletId, session);
		}
	}

	public Ticket loadFullTicket(String id, String outletId, Session session) {
		Ticket ticket = get(id, outletId, session);
		if (ticket != null) {
			// Both collections are read now, so they stay readable after the session is closed.
			Hibernate.initialize(ticket.getTicketItems());
			Hibernate.initialize(ticket.getTransactions());
		}
		return ticket;
	}

	/**
	 * The ticket of the given id in the session; the id alone is the key, so a ticket stored under
	 * another outlet is found too (the cloud sends a ticket back under the outlet of the database
	 * that sent it).
	 */
	public Ticket get(String id, String outletId, Session session) {
		return get(id, session);
	}

	public Ticket load(String id, Session session) {
		// load returns a proxy without querying. If no ticket of the id exists, it throws only
		// when the proxy is first used.
		return session.load(Ticket.class, id);
	}

	/**
	 * Updates the ticket in the session, with the actions done on it (its events).
	 */
	public void update(Ticket ticket, Session session) {
		super.update(ticket, session);
		// Stamps the tickets' last change so that polling screens see the update.
		DataUpdateInfoDAO.getInstance().updateLastUpdateTime(session);
		// Events are saved after the ticket. They are then cleared so a later save does not write
		// them again.
		for (com.telvelix.model.ActionHistory event : ticket.getEvents().values()) {
			session.saveOrUpdate(event);
		}
		ticket.getEvents().clear();
	}

	/**
	 * Saves (or updates) the ticket in the session, with its payments and its events.
	 */
	@Override
	public void saveOrUpdate(Ticket ticket, Session session) {
		// The cast calls the overridden saveOrUpdate(Object, Session) below, which stamps
		// DataUpdateInfo, instead of this method again.
		saveOrUpdate((Object) ticket, session);
		for (com.telvelix.model.ActionHistory event : ticket.getEvents().values()) {
			// The id is read after the ticket's save above. An event that already has a ticket id
			// keeps it.
			if (event.getTicketId() == null) {
				event.setTicketId(ticket.getId());
			}
			session.saveOrUpdate(event);
		}
		ticket.getEvents().clear();
	}

	/**
	 * The tickets of the store session that are not yet sent to the cloud.
	 */
	@SuppressWarnings("unchecked")
	public List<Ticket> findAllUnSyncTicket(com.telvelix.model.StoreSession storeSession) {
		try (Session session = createNewSession()) {
			org.hibernate.Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(org.hibernate.criterion.Restrictions.eq("storeSessionId", storeSession.getId())); //$NON-NLS-1$
			// Not yet sent means never synced, or changed after the last sync. A row with a null
			// lastUpdateTime and a set lastSyncTime does not match.
			criteria.add(org.hibernate.criterion.Restrictions.or(org.hibernate.criterion.Restrictions.isNull("lastSyncTime"), //$NON-NLS-1$
					org.hibernate.criterion.Restrictions.gtProperty("lastUpdateTime", "lastSyncTime"))); //$NON-NLS-1$ //$NON-NLS-2$
			return criteria.list();
		}
	}
	/**
	 * Whether a ticket was already made for the reservation order of this id (an imported order's
	 * ticket takes the order's id).
	 */
	public boolean hasTicketByReservationId(String reservationId) {
		try (Session session = createNewSession()) {
			// An imported order's ticket takes the order's id, so a lookup by key answers.
			return session.get(Ticket.class, reservationId) != null;
		}
	}

	/**
	 * The ticket of this customer due at exactly this delivery time, or null.
	 */
	public Ticket findByCustomerAndDeliveryDate(String customerId, java.util.Date deliveryDate) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Ticket.class);
			criteria.add(Restrictions.eq(Ticket.PROP_CUSTOMER_ID, customerId));
			criteria.add(Restrictions.eq(Ticket.PROP_DELIVERY_DATE, deliveryDate));
			// Only the first match is read, so uniqueResult cannot throw when several tickets
			// share the customer and time.
			criteria.setMaxResults(1);
			return (Ticket) criteria.uniqueResult();
		}
	}

	/** The customer's tickets, newest first. */
	@SuppressWarnings("unchecked")
	public java.util.List<Ticket> findByCustomer(String customerId) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Ticket.class);
			criteria.add(Restrictions.eq(Ticket.PROP_CUSTOMER_ID, customerId));
			criteria.addOrder(org.hibernate.criterion.Order.desc(Ticket.PROP_CREATE_DATE));
			return criteria.list();
		}
	}

	/**
	 * The model's current page of tickets, newest first, of the customers whose name contains the
	 * text (all tickets without text); the model's row count is set to all that match.
	 */
	@SuppressWarnings("unchecked")
	public java.util.List<Ticket> loadAllTickets(com.telvelix.swing.BeanTableModel<Ticket> tableModel, String customerName) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Ticket.class);
			if (customerName != null && !customerName.isBlank()) {
				criteria.add(Restrictions.ilike(Ticket.PROP_CUSTOMER_NAME, customerName.trim(), org.hibernate.criterion.MatchMode.ANYWHERE));
			}
			// The same criteria first counts every match for the model's row count.
			criteria.setProjection(org.hibernate.criterion.Projections.rowCount());
			Number rowCount = (Number) criteria.uniqueResult();
			tableModel.setNumRows(rowCount == null ? 0 : rowCount.intValue());
			// setProjection had switched the result to projected values. Clearing it and restoring
			// ROOT_ENTITY makes the query return tickets again.
			criteria.setProjection(null);
			criteria.setResultTransformer(Criteria.ROOT_ENTITY);
			// The order is added only after the count, which needs none.
			criteria.addOrder(org.hibernate.criterion.Order.desc(Ticket.PROP_CREATE_DATE));
			criteria.setFirstResult(tableModel.getCurrentRowIndex());
			criteria.setMaxResults(tableModel.getPageSize());
			java.util.List<Ticket> tickets = criteria.list();
			tableModel.setRows(tickets);
			return tickets;
		}
	}

	/**
	 * The delivery summary's rows: one per item (not voided) of each ticket made in the period, not
	 * voided, that has a driver (the given one; any with none given), by ticket.
	 */
	public List<com.telvelix.report.DeliverySummaryReportData> findTicketsItemForDeliverySummaryReport(java.util.Date startDate, java.util.Date endDate,
			com.telvelix.model.User driver) {
		List<com.telvelix.report.DeliverySummaryReportData> rows = new java.util.ArrayList<>();
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(Ticket.class);
			criteria.add(Restrictions.between(Ticket.PROP_CREATE_DATE, startDate, endDate));
			criteria.add(Restrictions.or(Restrictions.isNull(Ticket.PROP_VOIDED), Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE)));
			// With no driver given, only tickets with some driver match. This keeps
			// getAssignedDriver() non-null below.
			criteria.add(driver == null ? Restrictions.isNotNull(Ticket.PROP_ASSIGNED_DRIVER) : Restrictions.eq(Ticket.PROP_ASSIGNED_DRIVER, driver));
			criteria.addOrder(Order.asc(Ticket.PROP_CREATE_DATE));
			// The items are read inside the open session, so this loop has to stay within the try.
			for (Object object : criteria.list()) {
				Ticket ticket = (Ticket) object;
				for (com.telvelix.model.TicketItem item : ticket.getTicketItems()) {
					// isVoided may be null, and only an explicit true skips the item.
					if (Boolean.TRUE.equals(item.isVoided())) {
						continue;
					}
					com.telvelix.report.DeliverySummaryReportData data = new com.telvelix.report.DeliverySummaryReportData();
					data.setTicketId(ticket.getId());
					// The driver fills both the driver and the employee columns.
					data.setAssignedDriverId(ticket.getAssignedDriver().getId());
					data.setEmployeeId(ticket.getAssignedDriver().getId());
					data.setEmployeeName(ticket.getAssignedDriver().getFullName());
					data.setCustomerId(ticket.getCustomerId());
					data.setCustomerName(ticket.getCustomerName());
					// Dates go to the report as Timestamps; a null date stays null.
					data.setCreatedDate(ticket.getCreateDate() == null ? null : new java.sql.Timestamp(ticket.getCreateDate().getTime()));
					data.setDeliveryDate(ticket.getDeliveryDate() == null ? null : new java.sql.Timestamp(ticket.getDeliveryDate().getTime()));
					data.setDeliveryCharge(ticket.getDeliveryCharge());
					data.setTicketItemId(item.getId());
					data.setTicketItemName(item.getName());
					data.setTicketItemQuantity(item.getQuantity());
					data.setSubTotalAmount(com.telvelix.util.POSUtil.getDoubleAmount(item.getSubtotalAmount()));
					data.setDiscount(com.telvelix.util.POSUtil.getDoubleAmount(item.getDiscountAmount()));
					data.setAdjustedTaxAmount(com.telvelix.util.POSUtil.getDoubleAmount(item.getAdjustedTax()));
					data.setTotalAmount(com.telvelix.util.POSUtil.getDoubleAmount(item.getTotalAmount()));
					rows.add(data);
				}
			}
		}
		return rows;
	}

	/**
	 * Stores the ticket and stamps the tickets' last change (DataUpdateInfo), which the screens that
	 * poll for changes read.
	 */
	@Override
	protected void saveOrUpdate(Object obj, Session s) {
		super.saveOrUpdate(obj, s);
		// Only tickets stamp DataUpdateInfo; other objects saved here do not.
		if (obj instanceof Ticket) {
			DataUpdateInfoDAO.getInstance().updateLastUpdateTime(s);
		}
	}

	public int getNumTickets() {
		// Counts every ticket, with no filter.
		return rowCount();
	}

	/** How many tickets are due for delivery from the start (inclusive) to the end (exclusive); all without dates. */
	public int getNumTickets(java.util.Date startDate, java.util.Date endDate) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			addDeliveryDateRange(criteria, startDate, endDate);
			return rowCount(criteria);
		}
	}

	/**
	 * The start is inclusive and the end exclusive, so back-to-back ranges never count a ticket
	 * twice. A null bound leaves that side open.
	 */
	private static void addDeliveryDateRange(Criteria criteria, java.util.Date startDate, java.util.Date endDate) {
		if (startDate != null) {
			criteria.add(Restrictions.ge(Ticket.PROP_DELIVERY_DATE, startDate));
		}
		if (endDate != null) {
			criteria.add(Restrictions.lt(Ticket.PROP_DELIVERY_DATE, endDate));
		}
	}

	/** The model's current page of all tickets, newest first. */
	@SuppressWarnings("unchecked")
	public void loadTickets(com.telvelix.swing.PaginationSupport model) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.addOrder(Order.desc(Ticket.PROP_CREATE_DATE));
			// The offset is the model's first row on its current page.
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}

	/**
	 * The model's current page of the open tickets of the order type (all delivery order types
	 * without one), soonest delivery first: of the customer when given; due from the start to the
	 * end date when given; with the day after tomorrow, all later days (future) or earlier days
	 * (past) added; only those not yet given to a driver when pendingOnly.
	 */
	@SuppressWarnings("unchecked")
	public void findTicketForDeliveryDispath(com.telvelix.swing.PaginationSupport model, com.telvelix.model.OrderType orderType, String customerId,
			java.util.Date startDate, java.util.Date endDate, boolean dayAfterTomorrow, boolean future, boolean past, boolean pendingOnly) {
		try (Session session = createNewSession()) {
			Criteria criteria = session.createCriteria(getReferenceClass());
			criteria.add(Restrictions.or(Restrictions.isNull(Ticket.PROP_CLOSED), Restrictions.eq(Ticket.PROP_CLOSED, Boolean.FALSE)));
			criteria.add(Restrictions.or(Restrictions.isNull(Ticket.PROP_VOIDED), Restrictions.eq(Ticket.PROP_VOIDED, Boolean.FALSE)));
			if (orderType != null) {
				criteria.add(Restrictions.eq(Ticket.PROP_ORDER_TYPE_ID, orderType.getId()));
			}
			if (customerId != null) {
				criteria.add(Restrictions.eq(Ticket.PROP_CUSTOMER_ID, customerId));
			}
			// Run on day D, this is midnight starting D+2, and startOfToday is midnight starting
			// D, both in the JVM's default zone.
			org.joda.time.DateTime startOfDayAfterTomorrow = org.joda.time.DateTime.now().plusDays(2).withTimeAtStartOfDay();
			org.joda.time.DateTime startOfToday = org.joda.time.DateTime.now().withTimeAtStartOfDay();
			// The chosen day filters are ORed, so a ticket matches any one of them. With none
			// chosen there is no date filter, and tickets without a delivery date show too.
			org.hibernate.criterion.Disjunction days = Restrictions.disjunction();
			boolean anyDay = false;
			if (startDate != null || endDate != null) {
				org.hibernate.criterion.Conjunction range = Restrictions.conjunction();
				if (startDate != null) {
					range.add(Restrictions.ge(Ticket.PROP_DELIVERY_DATE, startDate));
				}
				if (endDate != null) {
					range.add(Restrictions.lt(Ticket.PROP_DELIVERY_DATE, endDate));
				}
				days.add(range);
				anyDay = true;
			}
			if (dayAfterTomorrow) {
				// The day after tomorrow runs from midnight of D+2 up to, but not including,
				// midnight of D+3.
				days.add(Restrictions.and(Restrictions.ge(Ticket.PROP_DELIVERY_DATE, startOfDayAfterTomorrow.toDate()),
						Restrictions.lt(Ticket.PROP_DELIVERY_DATE, startOfDayAfterTomorrow.plusDays(1).toDate())));
				anyDay = true;
			}
			if (future) {
				// Future starts at D+3, where dayAfterTomorrow ends, so the two never overlap.
				days.add(Restrictions.ge(Ticket.PROP_DELIVERY_DATE, startOfDayAfterTomorrow.plusDays(1).toDate()));
				anyDay = true;
			}
			if (past) {
				// Past means before midnight of D. Today and tomorrow come only through the start
				// and end dates.
				days.add(Restrictions.lt(Ticket.PROP_DELIVERY_DATE, startOfToday.toDate()));
				anyDay = true;
			}
			if (anyDay) {
				criteria.add(days);
			}
			if (pendingOnly) {
				// pendingOnly keeps the tickets no driver has been given yet.
				criteria.add(Restrictions.isNull(Ticket.PROP_ASSIGNED_DRIVER));
			}
			criteria.addOrder(Order.asc(Ticket.PROP_DELIVERY_DATE));
			criteria.setFirstResult(model.getCurrentRowIndex());
			criteria.setMaxResults(model.getPageSize());
			model.setRows(criteria.list());
		}
	}

	/** Closes the tickets (closing date now), in one transaction. */
	public static void closeOrders(Ticket... tickets) {
		TicketDAO dao = getInstance();
		try (Session session = dao.createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			// All the tickets share one closing time.
			java.util.Date now = new java.util.Date();
			for (Ticket ticket : tickets) {
				ticket.setClosed(true);
				ticket.setClosingDate(now);
				// Saving through saveOrUpdate(Ticket, Session) writes the events and stamps
				// DataUpdateInfo.
				dao.saveOrUpdate(ticket, session);
			}
			tx.commit();
		}
	}

	/**
	 * Sends the tickets out for delivery with their drivers, in one transaction: each is marked out
	 * (OUT_AT, the time it left) and driving; its driver is added to the drivers, once.
	 */
	public void doDriverOut(List<Ticket> tickets, List<com.telvelix.model.User> drivers) {
		try (Session session = createNewSession()) {
			org.hibernate.Transaction tx = session.beginTransaction();
			// One formatted time for all the tickets, stored as text in the OUT_AT property.
			String outAt = com.telvelix.model.util.DateUtil.formatDateWithTime(new java.util.Date());
			for (Ticket ticket : tickets) {
				ticket.addProperty("OUT_AT", outAt); //$NON-NLS-1$
				ticket.setStatus("Driving"); //$NON-NLS-1$
				saveOrUpdate(ticket, session);
				com.telvelix.model.User driver = ticket.getAssignedDriver();
				// contains relies on User.equals. drivers is changed in place, so the caller must
				// pass a modifiable list.
				if (driver != null && !drivers.contains(driver)) {
					drivers.add(driver);
				}
			}
			tx.commit();
		}
	}
}
